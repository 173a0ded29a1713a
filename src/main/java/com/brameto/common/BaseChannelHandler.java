/*
 * Forwards six Netty 3 upstream events to the matching MessageProcessor method. It catches any
 * Exception that method throws, so a failing processor only produces a log line. The handler sits
 * last in BaseServer's pipeline, behind the ordered event pool, so no override calls
 * ctx.sendUpstream and nothing is passed on. channelIdle is reached because
 * IdleStateAwareChannelUpstreamHandler routes to it the IdleStateEvents from the pipeline's
 * IdleStateHandler.
 */
package com.brameto.common;

import com.brameto.common.processor.MessageProcessor;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.WriteCompletionEvent;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelUpstreamHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes a server's channel events to its processor. One instance serves all channels of a
 * server and keeps no state.
 */
@ChannelHandler.Sharable
public abstract class BaseChannelHandler extends IdleStateAwareChannelUpstreamHandler {

    private static final Logger log = LoggerFactory.getLogger(BaseChannelHandler.class);

    /**
     * Every channel of the server shares this processor. The event pool keeps order within one
     * channel but runs different channels in parallel, so the processor must bear concurrent
     * calls.
     */
    private final MessageProcessor processor;

    protected BaseChannelHandler(MessageProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
        try {
            processor.onChannelConnected(e.getChannel());
        } catch (Exception ex) {
            // Because ex is passed last with no placeholder for it, SLF4J logs its stack trace;
            // getClass() names the concrete subclass, not this base class.
            log.error("[{}] channelConnected failed", getClass().getSimpleName(), ex);
        }
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
        try {
            processor.onChannelDisconnected(e.getChannel());
        } catch (Exception ex) {
            log.error("[{}] channelDisconnected failed", getClass().getSimpleName(), ex);
        }
    }

    @Override
    public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) {
        try {
            processor.onChannelIdle(e.getChannel(), e);
        } catch (Exception ex) {
            log.error("[{}] channelIdle failed", getClass().getSimpleName(), ex);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        try {
            processor.onExceptionCaught(e.getChannel(), e.getCause());
        } catch (Exception ex) {
            log.error("[{}] exceptionCaught failed", getClass().getSimpleName(), ex);
        }
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        try {
            // The message is whatever the framer emitted: a whole frame as byte[] from
            // TwoBFrameDecoder, or the String of one object from JsonObjectDecoder.
            processor.onMessageReceived(e.getChannel(), e.getMessage());
        } catch (Exception ex) {
            log.error("[{}] messageReceived failed", getClass().getSimpleName(), ex);
        }
    }

    @Override
    public void writeComplete(ChannelHandlerContext ctx, WriteCompletionEvent e) {
        try {
            processor.onWriteComplete(e.getChannel());
        } catch (Exception ex) {
            log.error("[{}] writeComplete failed", getClass().getSimpleName(), ex);
        }
    }
}
