/*
 * Gives printers one POST endpoint that passes the JSON body, without logging it, to the
 * PDAClientHandler bean, the same handler the PDA endpoints use.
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
@RequestMapping("/server/print/")
public class PrintController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(PrintController.class);

    /**
     * 打印机获取Token
     */
    @PostMapping("/getToken")
    public AjaxResult getToken(@RequestBody JSONObject jsonObject) {
        // Any exception from the bean lookup or the token handling is replaced by a bare
        // AjaxResult.error(), so the caller cannot tell what went wrong.
        try {
            return SpringUtil.getBean(PDAClientHandler.class).HandlerPrinterGetToken(jsonObject);
        }catch (Exception e) {
            return AjaxResult.error();
        }
    }
}
