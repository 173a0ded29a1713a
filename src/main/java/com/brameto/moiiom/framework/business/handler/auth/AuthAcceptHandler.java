/*
 * Handles JSON messages under the name "AuthAccept". The request content is cast to a JSONObject,
 * logged, and then passed as is, together with the incoming channel, to the JsonResponseProxy
 * given to the constructor.
 */
package com.brameto.moiiom.framework.business.handler.auth;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.framework.business.JsonResponseProxy;
import com.brameto.moiiom.framework.business.annotation.NetJsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandler;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NetJsonHandler
public class AuthAcceptHandler implements JsonHandler
{
    private static final Logger log = LoggerFactory.getLogger(AuthAcceptHandler.class);
    /**
     * getName returns this key, and it must differ from the key returned by AuthRejectHandler.
     */
    public static final String NAME = "AuthAccept";

    private JsonResponseProxy jsonResponseProxy;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void handleRequest(Channel channel, Object content) {
        // The content must be a JSONObject; any other type throws ClassCastException before
        // anything is logged or committed.
        JSONObject jsonObject = (JSONObject) content;
        log.info("======================TestHandler===================");
        log.info(jsonObject.toString());

        jsonResponseProxy.commitResponse(channel, jsonObject);
    }

    /**
     * The proxy is kept for the handler's lifetime and shared by every request it handles.
     */
    public AuthAcceptHandler(JsonResponseProxy jsonResponseProxy){
        this.jsonResponseProxy = jsonResponseProxy;
    }

}
