package com.brameto.common.decoder;

import org.jboss.netty.channel.Channel;

/**
 * Decoder of one frame command. getName() is "FrameCmd-0xNN" (NN = the command byte in upper-case
 * hex); doDecode receives the whole frame as byte[], header and ender included.
 */
public interface Decoder {

    String getName();

    void doDecode(Channel channel, Object message);
}
