/*
 * Answers JSON requests named Test with a fixed success reply, logging the caller's address and
 * request and then committing the reply through the JsonResponseProxy bean.
 */
package com.brameto.moiiom.wcs.protocol.json;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.JsonResponseProxy;
import com.brameto.moiiom.framework.business.annotation.NetJsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandler;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;

@NetJsonHandler
public class JsonTestHandler implements JsonHandler {

    private static final Logger log = LoggerFactory.getLogger(JsonTestHandler.class);

    public static final String NAME = "Test";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void handleRequest(Channel channel, Object jsonData) {
        try {
            JSONObject request = (JSONObject) jsonData;
            log.debug("[JsonTestHandler] Received Message [ip:{}],[request:{}]", channel.getRemoteAddress(), request);
            log.info("[JsonTestHandler] Received Message [ip:{}],[request:{}]", channel.getRemoteAddress(), request);

            // The true argument makes the object keep insertion order, so the reply serializes as
            // ServiceName, Result, Code regardless of the request content.
            JSONObject resultObj = new JSONObject(true);
            resultObj.put("ServiceName", NAME);
            resultObj.put("Result", "Success");
            resultObj.put("Code", 200);
            SpringUtils.getBean(JsonResponseProxy.class).commitResponse(channel, resultObj);
        } catch (BeansException e) {
            log.error("[JsonTestHandler] Catch On Exception : " + e.getMessage());
        }

    }
}
