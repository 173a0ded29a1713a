package com.brameto.moiiom.framework.business.channel;

import com.alibaba.fastjson.JSONObject;

import org.jboss.netty.channel.Channel;

/**
 * In-process channel: a reply committed to it is handed over as the JSON object itself.
 */
public interface AsyncChannel extends Channel
{
    void receivedMessage(JSONObject result);
}
