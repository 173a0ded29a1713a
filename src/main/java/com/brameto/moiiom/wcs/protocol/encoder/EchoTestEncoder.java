/*
 * Encodes outgoing frames for the protocol named EchoFrame by returning the raw bytes stored under
 * the Content key of a JSONObject.
 */
package com.brameto.moiiom.wcs.protocol.encoder;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.framework.business.annotation.NetFrameEncoder;
import com.brameto.moiiom.framework.business.frame.Encoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NetFrameEncoder
public class EchoTestEncoder implements Encoder {

    private static final Logger log = LoggerFactory.getLogger(EchoTestEncoder.class);

    @Override
    public String getName() {
        return "EchoFrame"; // 返回你的协议处理器对应的协议名
    }

    @Override
    public byte[] encodeFrame(Object toEncodeObj) {
        // Non-JSONObject input raises ClassCastException; the Content bytes go out with no header
        // or length added.
        JSONObject echoObj = (JSONObject) toEncodeObj;
        byte[] echoContent = echoObj.getBytes("Content");
        return echoContent;
    }
}
