/*
 * Process-wide registry of Netty channels for the frame server, keyed by the channel id as a
 * string. getInstance always returns the single instance made by the holder class. commitResponse
 * copies a byte-array response into a buffer, writes it, and can close the channel once the write
 * completes.
 */
package com.brameto.moiiom.framework.transport.frameserver;

import com.brameto.GlobalParam;
import com.brameto.common.ChannelManager;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

/**
 * Channel registry for the frame server, whose instance comes from getInstance. StationChannelHolder
 * extends it with a channel list of its own.
 */
public class FrameChannelHolder implements ChannelManager {

    private final ConcurrentHashMap<String, Channel> channelList = new ConcurrentHashMap<String, Channel>();

    protected FrameChannelHolder() {
    }

    @Override
    public void addChannel(Channel channel) {
        if (channel != null) {
            // The key is the decimal text of the id, e.g. id 42 becomes "42", so removal and
            // lookup must pass the same form.
            this.channelList.put(String.valueOf(channel.getId()), channel);
        }
    }

    public void clearChannelList() {
        this.channelList.clear();
    }

    public ChannelFuture commitResponse(Channel channel, Object response, boolean close) {

        ChannelFuture writeFuture = null;

        try {
            // Only byte arrays are written; any other type returns null, the same result the
            // caller gets on an exception.
            if (!(response instanceof byte[])) {
                return null;
            }

            byte[] msg = (byte[]) response;

            int limit = msg.length;
            // The bytes go into a fresh heap buffer; rewind resets position to 0 so the wrapped
            // buffer reads all of them, e.g. a 10-byte array yields 10 readable bytes.
            ByteBuffer returnBuffer = ByteBuffer.allocate(limit);
            returnBuffer.put(msg, 0, limit);
            returnBuffer.rewind();

            ChannelBuffer duplicateBuffer = ChannelBuffers.wrappedBuffer(returnBuffer);
            writeFuture = channel.write(duplicateBuffer);
            // ChannelFutureListener.CLOSE closes the channel when the write finishes, whether it
            // succeeded or failed.
            if (isNeedClose(response, close)) {
                writeFuture.addListener(ChannelFutureListener.CLOSE);
            }

        } catch (Exception ex) {
            // The stack trace is printed unless LOG_MODE is 3; either way null is returned.
            if (GlobalParam.LOG_MODE != 3) {
                ex.printStackTrace();
            }
            writeFuture = null;
        }
        return writeFuture;
    }

    public boolean containsChannel(String key) {
        return this.channelList.containsKey(key);
    }

    public Channel getChannel(String key) {
        // Keys made by addChannel are digits and possibly a minus sign, so lowercasing leaves them
        // unchanged.
        return this.channelList.get(key.toLowerCase());
    }

    @Override
    public int getChannelCount() {
        return this.channelList.size();
    }

    public Channel[] getChannelList() {
        // Returns a snapshot; channels added or removed afterwards do not appear in the array.
        return this.channelList.values().toArray(new Channel[0]);
    }

    /**
     * Ignores the response and returns the caller's flag; subclasses may override it to decide per
     * response.
     */
    public boolean isNeedClose(Object response, boolean close) {
        return close;
    }

    @Override
    public Channel removeChannel(String key) {
        Channel tmpChannel = null;
        tmpChannel = this.channelList.remove(key);
        return tmpChannel;
    }

    public static FrameChannelHolder getInstance() {
        return ClassHolder.INSTANCE;
    }

    /**
     * The holder class initializes on the first getInstance call, and JVM class initialization
     * creates the instance exactly once.
     */
    private static class ClassHolder {
        private static final FrameChannelHolder INSTANCE = new FrameChannelHolder();
    }
}
