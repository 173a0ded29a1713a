/*
 * BaseChannelHandler calls one of these for each Netty event and catches and logs whatever it
 * throws. Implementations may therefore throw any Exception without it reaching the rest of the
 * pipeline.
 */
package com.brameto.common.processor;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 * Channel events a server's channel handler passes on.
 */
public interface MessageProcessor {

    void onChannelConnected(Channel channel) throws Exception;

    void onChannelDisconnected(Channel channel) throws Exception;

    void onChannelIdle(Channel channel, IdleStateEvent e) throws Exception;

    void onExceptionCaught(Channel channel, Throwable cause) throws Exception;

    void onMessageReceived(Channel channel, Object message) throws Exception;

    void onWriteComplete(Channel channel) throws Exception;
}
