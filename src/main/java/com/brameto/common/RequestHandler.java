package com.brameto.common;

import org.jboss.netty.channel.Channel;

/**
 * Receives every message a processor reads from a channel.
 */
public interface RequestHandler {

    void handleRequest(Channel channel, Object request);
}
