/*
 * Keeps an in-memory, thread-safe registry of Netty channels, keyed by the decimal string of each
 * channel's id. commitResponse does not write to the network. It either passes the reply to an
 * AsyncChannel or stores it as the channel's attachment. The close flag is ignored, and the method
 * always returns null.
 */
package com.brameto.moiiom.framework.business.channel;

import com.alibaba.fastjson.JSONObject;
import com.brameto.common.ChannelManager;

import java.util.concurrent.ConcurrentHashMap;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("InteriorChannelManager")
public class InteriorChannelManager implements ChannelManager
{
    private static final Logger log = LoggerFactory.getLogger(InteriorChannelManager.class);
    private final ConcurrentHashMap<String, Channel> channelList = new ConcurrentHashMap<>();

    @Override
    public void addChannel(Channel channel)
    {
        // Null channels are ignored. A channel with an id that is already registered replaces the
        // earlier entry; for example, id 42 is stored under "42".
        if (channel != null)
            channelList.put(String.valueOf(channel.getId()), channel);
    }

    public void clearChannelList()
    {
        channelList.clear();
    }

    public ChannelFuture commitResponse(Channel channel, Object response, boolean close)
    {
        if (channel instanceof AsyncChannel)
        {
            AsyncChannel asyncChannel = (AsyncChannel)channel;
            // For an AsyncChannel the response must be a JSONObject, otherwise the cast throws
            // ClassCastException.
            asyncChannel.receivedMessage((JSONObject)response);
        }
        else
        {
            // Replaces any attachment already set on the channel.
            channel.setAttachment(response);
        }

        return null;
    }



    public boolean containsChannel(String key)
    {
        return channelList.containsKey(key);
    }

    public Channel getChannel(String key)
    {
        // Only this lookup lowercases the key. Keys built from numeric ids contain no letters, so
        // the lookup matches the same keys as containsChannel and removeChannel.
        return channelList.get(key.toLowerCase());
    }

    public boolean isNeedClose(Object response, boolean close)
    {
        return close;
    }

    @Override
    public Channel removeChannel(String key)
    {
        Channel tmpChannel = null;
        tmpChannel = channelList.remove(key);
        return tmpChannel;
    }

    @Override
    public int getChannelCount()
    {
        return channelList.size();
    }

    public Channel[] getChannelList()
    {
        // Returns a new array that is a snapshot, so later additions or removals do not change it.
        return channelList.values().toArray(new Channel[0]);
    }
}
