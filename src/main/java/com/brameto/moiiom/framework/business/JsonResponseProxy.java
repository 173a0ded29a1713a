/*
 * Chooses how a JSON reply leaves the process, based on the kind of channel. An AsyncChannel, or a
 * channel whose id InteriorChannelManager knows, gets the reply through that manager. A channel
 * whose attachment names FrameProcessor gets it encoded by FrameEncoderProxy and sent through
 * FrameChannelManager. Every other channel gets UTF-8 JSON text through JsonChannelManager. The
 * checks run in that order, so an interior channel is never treated as a frame channel.
 */
package com.brameto.moiiom.framework.business;

import com.alibaba.fastjson.JSONObject;
import com.brameto.common.frameserver.FrameChannelManager;
import com.brameto.common.jsonserver.JsonChannelManager;
import com.brameto.common.processor.ProcessorAttachInfo;
import com.brameto.moiiom.framework.business.channel.AsyncChannel;
import com.brameto.moiiom.framework.business.channel.InteriorChannelManager;

import java.nio.charset.StandardCharsets;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Sends a JSON reply the way the channel speaks: in-process channels get the object, frame-server
 * channels the bytes of the frame encoder named by ServiceName, JSON channels the compact JSON text.
 */
@Component("JsonResponseProxy")
public class JsonResponseProxy
{
    private static final Logger log = LoggerFactory.getLogger(JsonResponseProxy.class);

    private final FrameEncoderProxy frameEncoderProxy;
    private final InteriorChannelManager interiorChannelManager;

    public ChannelFuture commitResponse(Channel channel, JSONObject response)
    {
        // With a null channel or response nothing is sent, and null is returned instead of a
        // ChannelFuture.
        if (channel == null || response == null)
        {
            log.warn("[JsonResponseProxy] Null channel or response");
            return null;
        }

        // The interior registry is looked up by the channel id as text; for example, id 42 is
        // looked up as "42".
        if (channel instanceof AsyncChannel || interiorChannelManager.containsChannel(String.valueOf(channel.getId())))
            return interiorChannelManager.commitResponse(channel, response, false);

        Object attachInfo = channel.getAttachment();
        if (attachInfo instanceof ProcessorAttachInfo
                && "FrameProcessor".equals(((ProcessorAttachInfo)attachInfo).getProcessorType()))
            return FrameChannelManager.getInstance().commitResponse(channel, frameEncoderProxy.encodeFrame(response), false);

        // toJSONString writes compact JSON in the JSONObject's own field order.
        return JsonChannelManager.getInstance().commitResponse(channel, response.toJSONString().getBytes(StandardCharsets.UTF_8), false);
    }

    public JsonResponseProxy(FrameEncoderProxy frameEncoderProxy, InteriorChannelManager interiorChannelManager)
    {
        this.frameEncoderProxy = frameEncoderProxy;
        this.interiorChannelManager = interiorChannelManager;
    }
}
