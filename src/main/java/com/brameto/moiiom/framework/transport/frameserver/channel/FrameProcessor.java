/*
 * Handles Netty channel events for frame connections. On connect it attaches a ProcessorAttachInfo
 * with the connect time and a type tag, then registers the channel with the injected
 * ChannelManager; on disconnect it removes the channel by its id string. Each received byte array
 * is logged and then passed to the RequestHandler. Debug logging of a payload happens only when
 * the payload's hex text starts with one of the prefixes set through setLogHeaders.
 */
package com.brameto.moiiom.framework.transport.frameserver.channel;

import com.brameto.GlobalParam;
import com.brameto.common.ChannelManager;
import com.brameto.common.RequestHandler;
import com.brameto.common.processor.BaseProcessor;
import com.brameto.common.processor.ProcessorAttachInfo;
import com.brameto.common.utils.StringUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FrameProcessor extends BaseProcessor {

    private final static Logger log =
            LoggerFactory.getLogger(FrameProcessor.class);

    private final ChannelManager channelManager;
    private final RequestHandler frameContentDecoder;

    /**
     * Prefixes are compared with the text from StringUtil.byteToHexString, so they must use that
     * exact format; while the list is empty no payload is logged at debug here.
     */
    private final List<String> headerFilters = new LinkedList<String>();

    public FrameProcessor(RequestHandler requestHandler, ChannelManager chManager) {
        this.frameContentDecoder = requestHandler;
        this.channelManager = chManager;
    }

    public void onChannelConnected(Channel channel) throws Exception {

        long connectedTime = System.currentTimeMillis();

        ProcessorAttachInfo attachInfo = new ProcessorAttachInfo();
        attachInfo.setConnectedTime(connectedTime);
        attachInfo.setProcessorType("FrameProcessor");

        // The attachment is set before registration, so any channel found in the manager already
        // carries its connect time.
        channel.setAttachment(attachInfo);

        addChannel(channel);

        logOnChannelConnected(channel);
    }

    public void onChannelDisconnected(Channel channel) throws Exception {

        removeChannel(channel);

        logOnChannelDisconnected(channel);
    }

    public void onChannelIdle(Channel channel, IdleStateEvent e) throws Exception {

        logOnChannelIdel(channel, e);
    }

    public void onExceptionCaught(Channel channel, Throwable cause) throws Exception {

        // IO errors are only logged and the channel stays registered until its disconnect event;
        // other errors also remove the channel, but only if it is no longer connected.
        if (cause instanceof IOException) {
            logOnIOExceptionCaught(channel, cause);
        } else {
            logOnExceptionCaught(channel, cause);

            if (!channel.isConnected()) {
                removeChannel(channel);
            }
        }
    }

    public void onMessageReceived(Channel channel, Object message) throws Exception {

        // A message that is not a byte array fails this cast and never reaches the decoder.
        byte[] contentMsg = (byte[]) message;

        logOnMessageReceived(channel, contentMsg);

        // With no RequestHandler, messages are only logged.
        if (this.frameContentDecoder != null) {
            this.frameContentDecoder.handleRequest(channel, message);
        }
    }

    public void onWriteComplete(Channel channel) throws Exception {
    }

    protected void addChannel(Channel channel) {
        channelManager.addChannel(channel);
    }

    protected void logOnChannelConnected(Channel channel) {

        log.info("[FrameProcessor.logOnChannelConnected] Connection opened [" + channel.getRemoteAddress() + "], "
                + "Current frame content connection count is : "
                + String.valueOf(this.channelManager.getChannelCount()));
    }

    @Override
    protected void logOnMessageReceived(Channel channel, Object message) {
        try {
            // With LOG_MODE 3 the hex conversion and prefix check are skipped, but the superclass
            // logging below still runs.
            if (GlobalParam.LOG_MODE != 3) {
                byte[] content = (byte[]) message;
                String contentStr = StringUtil.byteToHexString(content);

                Boolean checkHeader = false;
                for (String header : this.headerFilters) {
                    if (contentStr.startsWith(header)) {
                        checkHeader = true;
                        break;
                    }
                }

                if (checkHeader) {
                    String info = "[FrameProcessor] Received from [ip:" + channel.getRemoteAddress() + "] -- " + contentStr;
                    log.debug(info);
                }
            }
        } catch (Exception e) {
            // A failure while building the hex log is logged and does not stop the superclass
            // logging or the dispatch to the handler.
            log.error("[FrameProcess] Catch an exception " + e.getMessage());
        }

        super.logOnMessageReceived(channel, message);
    }

    protected void removeChannel(Channel channel) {
        // This key must match the form the manager used in addChannel; FrameChannelHolder also
        // uses String.valueOf(getId()).
        String id = String.valueOf(channel.getId());
        channelManager.removeChannel(id);
    }

    public void setLogHeaders(List<String> toHeaderFilters) {
        try {
            // Null or empty lists are ignored; filters add up over repeated calls and duplicates
            // are kept.
            if (null != toHeaderFilters && toHeaderFilters.size() > 0)
                this.headerFilters.addAll(toHeaderFilters);
        } catch (Exception e) {
        }
    }
}
