/*
 * Answers the 0xFF heartbeat frame by sending the received message back on the same connection.
 * The message is wrapped in a JSON object whose ServiceName is EchoFrame and whose Content is the
 * message.
 */
package com.brameto.moiiom.wcs.protocol.decoder;

import com.alibaba.fastjson.JSONObject;
import com.brameto.common.decoder.Decoder;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.JsonResponseProxy;
import com.brameto.moiiom.framework.business.annotation.NetFrameDecoder;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 心跳检测
 *
 */
@NetFrameDecoder
public class EchoTestDecoder implements Decoder {

    private static final Logger log = LoggerFactory.getLogger(EchoTestDecoder.class);

    @Override
    public void doDecode(Channel connection, Object message) {

        // The true argument makes fastjson keep insertion order, so ServiceName is written before
        // Content.
        JSONObject echoObj = new JSONObject(true);
        echoObj.put("ServiceName", "EchoFrame");
        echoObj.put("Content", message);
        SpringUtils.getBean(JsonResponseProxy.class).commitResponse(connection, echoObj);
    }

    @Override
    public String getName() {
        return "FrameCmd-0xFF";
    }

}
