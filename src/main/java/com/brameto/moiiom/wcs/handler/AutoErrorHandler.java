/*
 * A registered JSON handler named Error whose handling ignores every request, so messages routed
 * to that name get no reply and change no state.
 */
package com.brameto.moiiom.wcs.handler;

import com.brameto.moiiom.framework.business.annotation.NetJsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandler;

import org.jboss.netty.channel.Channel;

/**
 * handler implement for error information
 */
@NetJsonHandler
public class AutoErrorHandler implements JsonHandler {
    public static final String NAME = "Error";


    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void handleRequest(Channel connection, Object jsonData) {
        // do nothing
    }
}
