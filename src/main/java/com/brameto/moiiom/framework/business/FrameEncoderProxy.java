/*
 * Picks a frame encoder by the "ServiceName" field of a JSON object and returns the bytes it
 * produces. At startup, init fills a fixed 128-byte fallback frame, then registers each bean that
 * SpringUtils returns for the NetFrameEncoder annotation and that implements Encoder, keyed by its
 * getName(). encodeFrame looks up that map and returns the fallback frame when no encoder matches.
 * Registration happens only in init, so encoders added to the context later are not picked up.
 */
package com.brameto.moiiom.framework.business;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetFrameEncoder;
import com.brameto.moiiom.framework.business.frame.Encoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("FrameEncoderProxy")
public class FrameEncoderProxy
{
    private static final Logger log = LoggerFactory.getLogger(FrameEncoderProxy.class);

    /**
     * The same array is returned on every miss, so a change made to it by one caller is seen by
     * all later callers.
     */
    private final byte[] errorBuffer = new byte[128];
    private final ConcurrentHashMap<String, Encoder> frameEncoderDict = new ConcurrentHashMap<>();


    @PostConstruct
    public void init()
    {
        try
        {
            initErrorBuffer();
            initFrameEncoderDict();
        }
        catch (Exception ex)
        {
            // Only the message is logged, and startup continues; if registration throws partway,
            // the map keeps only the encoders added before the failure.
            log.error("[FrameEncoderProxy.init] : " + ex.getMessage());
        }
    }



    private void initErrorBuffer()
    {
        // 帧头 = 0x01 0x02
        errorBuffer[0] = (byte)0x01;
        errorBuffer[1] = (byte)0x02;

        // Fills bytes 2 to 125, which is 124 filler bytes, so that 2 head bytes plus 124 plus 2
        // tail bytes give exactly 128.
        for (int i = 2; i < 126; ++i)
            errorBuffer[i] = (byte)0xEE; // Empty !

        // 帧尾 = 0x0D 0x0A
        errorBuffer[126] = (byte)0x0D;
        errorBuffer[127] = (byte)0x0A;
    }



    public byte[] encodeFrame(Object contentObj)
    {
        // The argument must be a JSONObject or the cast throws ClassCastException. A missing
        // ServiceName gives null, and ConcurrentHashMap.get(null) throws NullPointerException.
        JSONObject resultObj = (JSONObject)contentObj;
        String name = resultObj.getString("ServiceName");

        Encoder frameEncoder = frameEncoderDict.get(name);
        if (frameEncoder == null)
            return errorBuffer;

        return frameEncoder.encodeFrame(contentObj);
    }



    private void addEncoder(Encoder encoder)
    {
        // An encoder whose name is already present replaces the earlier one, so the last bean
        // registered wins.
        frameEncoderDict.put(encoder.getName(), encoder);
    }



    private void initFrameEncoderDict()
    {
        Map<String, Object> beans = SpringUtils.getBeansWithAnnotation(NetFrameEncoder.class);
        int beanCount = beans.size();

        // With no beans the map stays empty, and every encodeFrame call returns the fallback
        // frame.
        if (beanCount < 1)
            return;

        log.info("[NetFrameEncoder] Bean Count : [" + beanCount + "]");
        beans.forEach((key, value) -> {
            if (value instanceof Encoder)
            {
                Encoder encoder = (Encoder)value;
                addEncoder(encoder);
            }
        });
    }
}
