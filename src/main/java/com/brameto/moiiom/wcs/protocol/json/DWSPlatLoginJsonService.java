/*
 * Handles JSON requests named DWSPlatLogin by passing the request object to the PDAClientHandler
 * bean's HandlerPDALogin method and sending its AjaxResult back over the same Netty channel. The
 * reply is built from the AjaxResult plus a ServiceName field set to DWSPlatLogin, and is
 * delivered through the SendManager bean. The request is logged only after that reply has been
 * handed off.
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

@NetJsonHandler
public class DWSPlatLoginJsonService implements JsonHandler {

    private static final Logger log = LoggerFactory.getLogger(DWSPlatLoginJsonService.class);

    public static final String NAME="DWSPlatLogin";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void handleRequest(Channel channel, Object jsonData) {

        try{
            JSONObject request = (JSONObject) jsonData;
            // Beans are looked up through SpringUtils on every request rather than held in fields.
            AjaxResult ajaxResult = SpringUtils.getBean(PDAClientHandler.class).HandlerPDALogin(request);
            sendResponse(channel, ajaxResult);

            //记录日志
            log.debug("[DWSPlatLoginJsonService] Received Message! [ip:{}],[request:{}]", channel.getRemoteAddress(), request);
            log.info("[DWSPlatLoginJsonService] Received Message! [ip:{}],[request:{}]", channel.getRemoteAddress(), request);

        }catch(JSONException ex) {
            // Only JSONException is caught; any other exception thrown by the cast, the login
            // handler or the send leaves this method.
            log.error("[DWSPlatLoginJsonService] Scanned Json Request Service Error : exception info : " + ex.getMessage());
        }
    }

    private void sendResponse(Channel connection, AjaxResult ajaxResult){

        JSONObject jsonObject = new JSONObject(ajaxResult);
        jsonObject.put("ServiceName",NAME);
        SpringUtils.getBean(SendManager.class).sendJsonClient(jsonObject, connection);
    }
}
