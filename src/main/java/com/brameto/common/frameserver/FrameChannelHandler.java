package com.brameto.common.frameserver;

import com.brameto.common.BaseChannelHandler;
import com.brameto.common.processor.MessageProcessor;

import org.jboss.netty.channel.ChannelHandler;

/**
 * Channel handler of the frame server; messages are whole frames as byte[].
 */
@ChannelHandler.Sharable
public class FrameChannelHandler extends BaseChannelHandler {

    public FrameChannelHandler(MessageProcessor processor) {
        super(processor);
    }
}
