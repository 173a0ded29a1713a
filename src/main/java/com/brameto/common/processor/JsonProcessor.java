/*
 * On connect it attaches a ProcessorAttachInfo and registers the channel in the given
 * ChannelManager. On disconnect it removes the channel under String.valueOf(channel.getId()), the
 * same key BaseChannelManager stores it under. Received messages are logged, then handed to the
 * RequestHandler. An IO exception is only logged. Any other exception also drops the channel, but
 * only once the channel is no longer connected.
 */
package com.brameto.common.processor;

import com.brameto.common.ChannelManager;
import com.brameto.common.RequestHandler;

import java.io.IOException;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Channel lifecycle of a JSON server, as FrameProcessor does it for the frame server. Each
 * message is the text of one JSON object. Idle channels are kept open: plat clients are pushed to
 * later through their stored channel.
 */
public class JsonProcessor extends BaseProcessor {

    private static final Logger log = LoggerFactory.getLogger(JsonProcessor.class);

    private final RequestHandler requestHandler;
    private final ChannelManager channelManager;

    public JsonProcessor(RequestHandler requestHandler, ChannelManager channelManager) {
        this.requestHandler = requestHandler;
        this.channelManager = channelManager;
    }

    @Override
    public void onChannelConnected(Channel channel) throws Exception {
        ProcessorAttachInfo attachInfo = new ProcessorAttachInfo();
        attachInfo.setConnectedTime(System.currentTimeMillis());
        attachInfo.setProcessorType("JsonProcessor");
        // The attachment is set before addChannel, so the info is in place by the time the channel
        // can be reached through the manager.
        channel.setAttachment(attachInfo);

        channelManager.addChannel(channel);

        // The count already includes the channel just added.
        log.info("[JsonProcessor] Connection opened [{}], Current json connection count is : {}",
                channel.getRemoteAddress(), channelManager.getChannelCount());
    }

    @Override
    public void onChannelDisconnected(Channel channel) throws Exception {
        // With BaseChannelManager, removing a key that is absent just returns null, so removing
        // the channel here after onExceptionCaught has already removed it does no harm.
        channelManager.removeChannel(String.valueOf(channel.getId()));
        logOnChannelDisconnected(channel);
    }

    @Override
    public void onChannelIdle(Channel channel, IdleStateEvent e) throws Exception {
        logOnChannelIdel(channel, e);
    }

    @Override
    public void onExceptionCaught(Channel channel, Throwable cause) throws Exception {
        if (cause instanceof IOException) {
            logOnIOExceptionCaught(channel, cause);
        } else {
            logOnExceptionCaught(channel, cause);
            // A channel that is still connected stays registered after a non-IO exception.
            if (!channel.isConnected()) {
                channelManager.removeChannel(String.valueOf(channel.getId()));
            }
        }
    }

    @Override
    public void onMessageReceived(Channel channel, Object message) throws Exception {
        logOnMessageReceived(channel, message);
        // With a null handler, messages are logged and then dropped.
        if (requestHandler != null) {
            requestHandler.handleRequest(channel, message);
        }
    }

    @Override
    public void onWriteComplete(Channel channel) throws Exception {
    }
}
