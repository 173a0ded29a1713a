/*
 * Callback contract for a JSON message received on a given Netty channel.
 */
package com.brameto.moiiom.framework.business.channel;

import com.alibaba.fastjson.JSONObject;

import org.jboss.netty.channel.Channel;

public interface AsyncChannelListener
{
    void onReceivedMessage(Channel channel, JSONObject result);
}
