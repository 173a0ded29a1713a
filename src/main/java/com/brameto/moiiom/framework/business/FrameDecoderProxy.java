/*
 * Routes raw binary frames to decoders. At startup, init collects every NetFrameDecoder-annotated
 * bean that implements Decoder into a map keyed by the decoder's own name. handleRequest then
 * builds a name from the frame's third byte and calls the matching decoder. The map is filled once
 * in @PostConstruct, which relies on SpringUtils already holding the bean factory; after that it
 * is only read.
 */
package com.brameto.moiiom.framework.business;

import com.brameto.common.RequestHandler;
import com.brameto.common.decoder.Decoder;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetFrameDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Hands each received frame to the decoder named after its command byte (byte 2).
 */
@Component("FrameDecoderProxy")
public class FrameDecoderProxy implements RequestHandler
{
    private static final Logger log = LoggerFactory.getLogger(FrameDecoderProxy.class);

    /**
     * Keyed by Decoder.getName(); if two decoders return the same name, only the one put last is
     * kept.
     */
    private final ConcurrentHashMap<String, Decoder> frameDecoderDict = new ConcurrentHashMap<>();


    @PostConstruct
    public void init()
    {
        Map<String, Object> beans = SpringUtils.getBeansWithAnnotation(NetFrameDecoder.class);
        log.info("[NetFrameDecoder] Bean Count : [" + beans.size() + "]");
        beans.forEach((key, value) -> {
            if (value instanceof Decoder)
            {
                Decoder decoder = (Decoder)value;
                frameDecoderDict.put(decoder.getName(), decoder);
            }
        });
    }



    @Override
    public void handleRequest(Channel channel, Object request)
    {
        byte[] content = (byte[])request;
        // Byte 2 is read below, so frames shorter than three bytes are dropped.
        if (content.length < 3)
        {
            log.warn("[FrameDecoderProxy] Frame too short : " + content.length);
            return;
        }

        // The byte is masked to 0..255 and printed as two upper-case hex digits, so a command byte
        // of 10 gives FrameCmd-0x0A; a decoder is reached only if its getName returns exactly that
        // text.
        String name = String.format("FrameCmd-0x%02X", content[2] & 0xFF);
        Decoder decoder = frameDecoderDict.get(name);
        if (decoder == null)
        {
            log.debug("[FrameDecoderProxy] No decoder for " + name);
            return;
        }

        try
        {
            // Exceptions from a decoder are logged here and not rethrown, so a failing frame does
            // not propagate out of handleRequest.
            decoder.doDecode(channel, content);
        }
        catch (Exception ex)
        {
            log.error("[FrameDecoderProxy] " + name + " : " + ex.getMessage(), ex);
        }
    }
}
