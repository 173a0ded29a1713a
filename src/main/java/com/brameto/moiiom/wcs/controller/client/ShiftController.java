/*
 * Handles two renewal requests, one for the shift code and one for a single box code. Each logs
 * the JSON body and delegates to the ShiftHandler bean, which is looked up from the Spring context
 * on every call. The handler's AjaxResult is returned unchanged, and any exception becomes
 * AjaxResult.error() without being logged.
 */
package com.brameto.moiiom.wcs.controller.client;

import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.core.controller.BaseController;
import com.brameto.moiiom.common.core.domain.AjaxResult;
import com.brameto.moiiom.wcs.handler.shopee.ShiftHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/server/renew/")
public class ShiftController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(ShiftController.class);

    /**
     * 刷新ShiftCode
     */
    @PostMapping("/shiftCode")
    public AjaxResult renewShiftCode(@RequestBody JSONObject jsonObject) {
        // Logging happens before delegation, so a request that later fails still leaves its body
        // in the log even though the exception itself is not recorded.
        try {
            log.info("[ShiftController] received Renew shiftCode. [info:{}]", jsonObject.toString());
            return SpringUtil.getBean(ShiftHandler.class).HandlerRenewShiftCode(jsonObject);
        }catch (Exception e) {
            return AjaxResult.error();
        }
    }

    /**
     * 刷新OneBoxCode
     */
    @PostMapping("/oneBoxCode")
    public AjaxResult renewOneBoxCode(@RequestBody JSONObject jsonObject) {
        try {
            log.info("[ShiftController] received Renew oneBoxCode. [info:{}]", jsonObject.toString());
            return SpringUtil.getBean(ShiftHandler.class).HandlerRenewOneBoxCode(jsonObject);
        }catch (Exception e) {
            return AjaxResult.error();
        }
    }
}
