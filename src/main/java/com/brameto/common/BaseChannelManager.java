package com.brameto.common;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

/**
 * The channels of one server kind, keyed by String.valueOf(channel.getId()).
 */
public abstract class BaseChannelManager implements ChannelManager {

    private final ConcurrentHashMap<String, Channel> channelList = new ConcurrentHashMap<>();

    @Override
    public void addChannel(Channel channel) {
        if (channel != null) {
            channelList.put(String.valueOf(channel.getId()), channel);
        }
    }

    @Override
    public Channel removeChannel(String key) {
        return channelList.remove(key);
    }

    @Override
    public int getChannelCount() {
        return channelList.size();
    }

    public boolean containsChannel(String key) {
        return channelList.containsKey(key);
    }

    public Channel[] getChannelList() {
        return channelList.values().toArray(new Channel[0]);
    }

    /**
     * Writes a byte[] response verbatim to the given channel, registered here or not, and closes
     * the channel after the write when close is set. Any other response type, or any failure,
     * returns null without writing.
     */
    public ChannelFuture commitResponse(Channel channel, Object response, boolean close) {
        try {
            if (!(response instanceof byte[])) {
                return null;
            }
            byte[] msg = (byte[]) response;
            // A copy is sent, so later changes to the caller's array do not alter it.
            ByteBuffer buffer = ByteBuffer.allocate(msg.length);
            buffer.put(msg).rewind();
            ChannelFuture writeFuture = channel.write(ChannelBuffers.wrappedBuffer(buffer));
            if (close) {
                writeFuture.addListener(ChannelFutureListener.CLOSE);
            }
            return writeFuture;
        } catch (Exception ex) {
            return null;
        }
    }
}
