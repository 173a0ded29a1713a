/*
 * Handles JSON requests named DWSPlatScan by passing the request object to the PDAClientHandler
 * bean's HandlerPDAScan method and sending the returned AjaxResult back over the channel it
 * arrived on. The reply is the AjaxResult turned into a JSON object with ServiceName set to
 * DWSPlatScan, sent through the SendManager bean, and the request is logged only after that send.
 */
package com.brameto.moiiom.wcs.protocol.json;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.common.core.domain.AjaxResult;
import com.brameto.moiiom.framework.business.annotation.NetJsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandler;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.shopee.PDAClientHandler;

import org.jboss.netty.channel.Channel;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理手持的发生请求
 * @description DWSPlatScan
 */
@NetJsonHandler
public class DWSPlatScanJsonService implements JsonHandler {

    private static final Logger log = LoggerFactory.getLogger(DWSPlatScanJsonService.class);

    public static final String NAME="DWSPlatScan";

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 处理来自手持的指令
     * @param channel
     * @param jsonData
     */
    @Override
    public void handleRequest(Channel channel, Object jsonData) {

        try{
            JSONObject request = (JSONObject) jsonData;
            // A payload that is not a JSONObject fails at the cast above with ClassCastException,
            // which the JSONException catch below does not handle.
            AjaxResult ajaxResult = SpringUtils.getBean(PDAClientHandler.class).HandlerPDAScan(request);
            sendResponse(channel, ajaxResult);

            //记录日志
            log.debug("[DWSPlatScanJsonService] Received Message! [ip:{}],[request:{}]", channel.getRemoteAddress(), request);
            // Both debug and info carry the same message, and neither runs if handling or sending
            // throws first.
            log.info("[DWSPlatScanJsonService] Received Message! [ip:{}],[request:{}]", channel.getRemoteAddress(), request);

        }catch(JSONException ex) {
            log.error("[DWSPlatScanJsonService] Scanned Json Request Service Error : exception info : " + ex.getMessage());
        }
    }

    private void sendResponse(Channel connection, AjaxResult ajaxResult){

        JSONObject jsonObject = new JSONObject(ajaxResult);
        jsonObject.put("ServiceName",NAME);
        SpringUtils.getBean(SendManager.class).sendJsonClient(jsonObject, connection);
    }

}
