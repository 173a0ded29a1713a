/*
 * Processors call these from their event methods. Each log line names the concrete subclass and
 * the peer's remote address.
 */
package com.brameto.common.processor;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logging shared by the processors. The methods only log and never throw.
 */
public abstract class BaseProcessor implements MessageProcessor {

    private static final Logger log = LoggerFactory.getLogger(BaseProcessor.class);

    protected void logOnMessageReceived(Channel channel, Object message) {
        if (log.isDebugEnabled()) {
            // A byte[] frame gives its byte count, anything else the character count of its string
            // form, so a JSON String is measured in chars, not UTF-8 bytes. The debug check skips
            // this work when debug is off.
            int size = message instanceof byte[] ? ((byte[]) message).length : String.valueOf(message).length();
            log.debug("[{}] Message received [{}], size: {}", getClass().getSimpleName(), channel.getRemoteAddress(), size);
        }
    }

    protected void logOnChannelDisconnected(Channel channel) {
        log.info("[{}] Connection closed [{}]", getClass().getSimpleName(), channel.getRemoteAddress());
    }

    protected void logOnChannelIdel(Channel channel, IdleStateEvent e) {
        log.debug("[{}] Channel idle [{}] : {}", getClass().getSimpleName(), channel.getRemoteAddress(), e.getState());
    }

    protected void logOnIOExceptionCaught(Channel channel, Throwable cause) {
        // Logs at info with only the cause's text and no stack trace, unlike logOnExceptionCaught.
        log.info("[{}] IO exception [{}] : {}", getClass().getSimpleName(), channel.getRemoteAddress(), cause.toString());
    }

    protected void logOnExceptionCaught(Channel channel, Throwable cause) {
        // The cause comes after both placeholders are filled, so SLF4J logs it with its stack
        // trace.
        log.error("[{}] Exception [{}]", getClass().getSimpleName(), channel.getRemoteAddress(), cause);
    }
}
