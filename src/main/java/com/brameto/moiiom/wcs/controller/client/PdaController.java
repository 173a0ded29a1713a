/*
 * Receives PDA login and scan requests as JSON, logs each body and passes it to the
 * PDAClientHandler bean, which is fetched from the Spring context on every call. The handler's
 * AjaxResult is returned unchanged. Any exception, including one from the bean lookup, becomes
 * AjaxResult.error() and is not logged.
 */
package com.brameto.moiiom.wcs.controller.client;

import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.core.controller.BaseController;
import com.brameto.moiiom.common.core.domain.AjaxResult;
import com.brameto.moiiom.wcs.handler.shopee.PDAClientHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/server/pda/")
public class PdaController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(PdaController.class);

    /**
     * PDA登录
     */
    @PostMapping("/login")
    public AjaxResult pdaLogin(@RequestBody JSONObject jsonObject) {
        try {
            log.info("[PdaController] received PDA Login. [info:{}]", jsonObject.toString());
            return SpringUtil.getBean(PDAClientHandler.class).HandlerPDALogin(jsonObject);
        }catch (Exception e) {
            return AjaxResult.error();
        }
    }

    /**
     * PDA扫描
     */
    @PostMapping("/scan")
    public AjaxResult pdaScan(@RequestBody JSONObject jsonObject) {
        // The body is logged before the handler runs, so a failed scan still leaves its request
        // content in the log, but the exception detail is lost from both log and response.
        try {
            log.info("[PdaController] received PDA scan. [info:{}]", jsonObject.toString());
            return SpringUtil.getBean(PDAClientHandler.class).HandlerPDAScan(jsonObject);
        }catch (Exception e) {
            return AjaxResult.error();
        }
    }
}
