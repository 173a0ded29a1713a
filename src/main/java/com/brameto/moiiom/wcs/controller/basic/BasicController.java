/*
 * Exposes three POST endpoints under the basic config path. Each one may log the JSON body, then
 * looks up the BasicHandler bean from the Spring context and returns the AjaxResult the handler
 * builds. Any exception thrown while logging, looking up the bean or handling is swallowed and
 * turned into a plain AjaxResult.error() without being logged, so a failure shows only in the
 * response.
 */
package com.brameto.moiiom.wcs.controller.basic;

import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.core.controller.BaseController;
import com.brameto.moiiom.common.core.domain.AjaxResult;
import com.brameto.moiiom.wcs.handler.basic.BasicHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/basic/config/")
public class BasicController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(BasicController.class);

    /**
     * 获取基础版本信息
     */
    @PostMapping("/v2/version_info")
    public AjaxResult pdaLogin(@RequestBody JSONObject jsonObject) {
        // The handler bean is fetched on every request, and the catch below covers the lookup as
        // well as the handler call.
        try {
            log.info("[BasicController] received get basic info. [info:{}]", jsonObject.toString());
            return SpringUtil.getBean(BasicHandler.class).HandlerGetBasicInfo(jsonObject);
        }catch (Exception e) {
            return AjaxResult.error();
        }
    }

    /**
     * 接收基础信息请求
     */
    @PostMapping("/v2/receive")
    public AjaxResult receive(@RequestBody JSONObject jsonObject) {
        try {
            // Unlike the other two endpoints, this one passes the body on without logging it, so a
            // failed receive request leaves no trace in the log.
            return SpringUtil.getBean(BasicHandler.class).HandlerReceiveBasicInfo(jsonObject);
        }catch (Exception e) {
            return AjaxResult.error();
        }
    }

    /**
     * 通知刷新面单和重置次数程序请求
     */
    @PostMapping("/v2/resetBoxCode")
    public AjaxResult resetBoxCode(@RequestBody JSONObject jsonObject) {
        try {
            log.info("[BasicController] received receive info. [info:{}]", jsonObject.toString());
            return SpringUtil.getBean(BasicHandler.class).HandlerResetBoxCodeInfo(jsonObject);
        }catch (Exception e) {
            return AjaxResult.error();
        }
    }
}
