/*
 * A BaseServer whose pipeline starts with a new TwoBFrameDecoder for each channel, so each channel
 * buffers its own partial frame; it accepts only a FrameChannelHandler.
 */
package com.brameto.common.frameserver;

import com.brameto.common.BaseServer;

import org.jboss.netty.channel.ChannelHandler;

/**
 * TCP server of the sorter frames (see TwoBFrameDecoder).
 */
public class TwoBFrameServer extends BaseServer {

    public TwoBFrameServer(String address, int port, int ioPoolSize, int eventPoolSize, FrameChannelHandler handler) {
        super(address, port, ioPoolSize, eventPoolSize, handler);
    }

    @Override
    protected ChannelHandler newFramer() {
        return new TwoBFrameDecoder();
    }
}
