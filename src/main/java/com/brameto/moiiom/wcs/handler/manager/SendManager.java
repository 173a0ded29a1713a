/*
 * Sends outgoing messages over two transports: JSON objects go through JsonChannelManager as
 * serialized bytes, while raw byte frames go to PLC stations through StationChannelHolder or
 * FrameChannelManager. Before each send it reads a print switch from BasicConfigManger to decide
 * whether to log the message; JSON sends use the JSON switch and byte sends use the PLC switch.
 * Broadcasts loop over the channel list returned at that moment, while the single-channel methods
 * write only to the channel passed in.
 */
package com.brameto.moiiom.wcs.handler.manager;

import com.alibaba.fastjson.JSONObject;
import com.brameto.common.frameserver.FrameChannelManager;
import com.brameto.common.jsonserver.JsonChannelManager;
import com.brameto.common.utils.StringUtil;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.transport.frameserver.StationChannelHolder;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("SendManager")
public class SendManager {

    private static final Logger log = LoggerFactory.getLogger(SendManager.class);

    /**
     * 向所有客户端推送Json报文
     */
    public void sendAllJsonClient(JSONObject jsonObject) {
        // Read once per broadcast, so either every channel in this call is logged or none is.
        boolean currentStatus = SpringUtils.getBean(BasicConfigManger.class).isSend_json_message_print_switch();

        Channel[] channel = JsonChannelManager.getInstance().getChannelList();
        for (Channel channelTmp : channel) {
            if(currentStatus)
                log.info("[SendManager] Json Message sent [{}] : {}",channelTmp.getRemoteAddress(),jsonObject);
            // The JSON text is turned into bytes with the platform's default charset.
            JsonChannelManager.getInstance().commitResponse(channelTmp, jsonObject.toJSONString().getBytes(), false);
        }
    }

    /**
     * 根据channel向客户端推送Json报文
     */
    public void sendJsonClient(JSONObject jsonObject, Channel channel){
        // A missing channel is logged at both info and error level, and nothing is sent.
        if(channel == null) {
            log.info("[SendManager] Can Not Found Channel! jsonObject: {}", jsonObject);
            log.error("[SendManager] Can Not Found Channel! jsonObject: {}", jsonObject);
            return;
        }

        boolean currentStatus = SpringUtils.getBean(BasicConfigManger.class).isSend_json_message_print_switch();
        if(currentStatus)
            log.info("[SendManager] Json Message sent [{}] : {}",channel.getRemoteAddress(),jsonObject);
        JsonChannelManager.getInstance().commitResponse(channel, jsonObject.toJSONString().getBytes(), false);
    }

    /**
     * 向指定的客户端发送消息
     */
    public void sendJsonClient(Channel channel, JSONObject jsonObject) {
        // Takes its arguments in reverse order and has no null-channel check, so the caller must
        // pass a live channel.
        boolean currentStatus = SpringUtils.getBean(BasicConfigManger.class).isSend_json_message_print_switch();
        if(currentStatus)
            log.info("[SendManager] Json Message sent [{}] : {}",channel.getRemoteAddress(),jsonObject);
        JsonChannelManager.getInstance().commitResponse(channel, jsonObject.toJSONString().getBytes(), false);
    }

    /**
     * 向所有PLC客户端推送消息
     */
    public void sendToAllClient(byte[] sendBuff){
        Channel[] channels = SpringUtils.getBean(StationChannelHolder.class).getChannelList();

        // The hex string is built once before the loop and reused for each channel's log line.
        String contentStr = StringUtil.byteToHexString(sendBuff);
        for(Channel channelTmp: channels){
            // The switch is re-read for each channel here, unlike in the JSON broadcast.
            boolean currentStatus = SpringUtils.getBean(BasicConfigManger.class).isSend_message_print_switch();
            if(currentStatus)
                log.debug("[SendManager] PLC Message sent [{}] : {}",channelTmp.getRemoteAddress(), contentStr);

            // The same buffer array is handed to every channel's send.
            SpringUtils.getBean(StationChannelHolder.class).commitResponse(channelTmp, sendBuff, false);
        }
    }


    public void sendContentEchoToPLC(byte[] content, Channel channel) {
        if (channel == null) {
            log.debug("[SendManager.sendContentEchoToPLC] can not found Channel!");
            return;
        }
        // Content shorter than two bytes is dropped silently, because the first two bytes are
        // overwritten below.
        if (content == null || content.length < 2)
            return;
        //回显内容
        content[0] = 0x02;
        // The first two bytes are set to 0x02 and 0x01 in the caller's own array, so the caller
        // sees the change; the remaining bytes are echoed back unchanged.
        content[1] = 0x01;

        String contentStr = StringUtil.byteToHexString(content);
        boolean currentStatus = SpringUtils.getBean(BasicConfigManger.class).isSend_message_print_switch();
        if(currentStatus)
            log.debug("[SendManager] PLC Message sent [{}] : {}",channel.getRemoteAddress(), contentStr);

        // Echoes go through FrameChannelManager, not the StationChannelHolder that sendToAllClient
        // uses.
        FrameChannelManager.getInstance().commitResponse(channel, content, false);
    }

}
