package com.brameto.common;

import org.jboss.netty.channel.Channel;

/**
 * Registry of the channels connected to a server, keyed by String.valueOf(channel.getId()).
 */
public interface ChannelManager {

    void addChannel(Channel channel);

    Channel removeChannel(String key);

    int getChannelCount();
}
