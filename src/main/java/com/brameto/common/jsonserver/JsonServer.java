package com.brameto.common.jsonserver;

import com.brameto.common.BaseServer;

import org.jboss.netty.channel.ChannelHandler;

/**
 * TCP server of JSON messages (see JsonObjectDecoder). Replies are written as the bare JSON text.
 */
public class JsonServer extends BaseServer {

    public JsonServer(String address, int port, int ioPoolSize, int eventPoolSize, JsonChannelHandler handler) {
        super(address, port, ioPoolSize, eventPoolSize, handler);
    }

    @Override
    protected ChannelHandler newFramer() {
        return new JsonObjectDecoder();
    }
}
