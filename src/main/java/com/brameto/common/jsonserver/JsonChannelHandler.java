package com.brameto.common.jsonserver;

import com.brameto.common.BaseChannelHandler;
import com.brameto.common.processor.MessageProcessor;

import org.jboss.netty.channel.ChannelHandler;

/**
 * Channel handler of the JSON servers; messages are the text of one JSON object each.
 */
@ChannelHandler.Sharable
public class JsonChannelHandler extends BaseChannelHandler {

    public JsonChannelHandler(MessageProcessor processor) {
        super(processor);
    }
}
