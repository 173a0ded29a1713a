/*
 * A registered JSON handler named AutoEcho that sends each request object back unchanged on the
 * channel it arrived on. It replies through the JsonResponseProxy supplied at construction.
 */
package com.brameto.moiiom.wcs.handler;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.framework.business.JsonResponseProxy;
import com.brameto.moiiom.framework.business.annotation.NetJsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandler;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * handler that echo all received data
 *
 */
@NetJsonHandler
public class AutoEchoHandler implements JsonHandler {
    private static final Logger log = LoggerFactory.getLogger(AutoEchoHandler.class);
    private static final String NAME = "AutoEcho";

    @Override
    public String getName() {
        return NAME;
    }

    private final JsonResponseProxy responseProxy;

    @Override
    public void handleRequest(Channel channel, Object content) {
        // The content is assumed to be a fastjson JSONObject; any other type makes this cast throw
        // a ClassCastException before anything is sent.
        final JSONObject requestObj = (JSONObject) content;

        responseProxy.commitResponse(channel, requestObj);

    }

    public AutoEchoHandler(JsonResponseProxy responseProxy) {
        this.responseProxy = responseProxy;
    }
}
