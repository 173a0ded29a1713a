package com.brameto.common;

import com.brameto.common.frameserver.TwoBFrameDecoder;
import com.brameto.common.jsonserver.JsonObjectDecoder;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The stream framers of the frame and JSON servers: where one message ends.
 */
class FramerTest {

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    private static void offer(DecoderEmbedder<Object> e, byte[] all, int from, int to) {
        e.offer(ChannelBuffers.wrappedBuffer(all, from, to - from));
    }

    @Test
    void frameWithEnderInsidePayloadStaysWholeAcrossReads() {
        // 0x09 slot id 3338 = 0D 0A; 0x03 car 3338, barcode "AB", plcId "P", weight 3338.
        byte[] slot = bytes(0x01, 0x02, 0x09, 0x0D, 0x0A, 0x0D, 0x0A);
        byte[] packetOn = bytes(0x01, 0x02, 0x03, 0x0D, 0x0A, 0x01, 0x02, 0x02, 'A', 'B', 0x01, 'P', 0x0D, 0x0A, 0x0D, 0x0A);
        byte[] stream = new byte[2 + slot.length + packetOn.length];
        stream[0] = 0x55; // noise before a header is dropped
        stream[1] = 0x0A;
        System.arraycopy(slot, 0, stream, 2, slot.length);
        System.arraycopy(packetOn, 0, stream, 2 + slot.length, packetOn.length);

        DecoderEmbedder<Object> e = new DecoderEmbedder<>(new TwoBFrameDecoder());
        offer(e, stream, 0, 7);             // ends right after the 0D 0A of the slot id
        assertNull(e.peek());
        offer(e, stream, 7, 17);            // ends right after the 0D 0A of the car id
        assertArrayEquals(slot, (byte[]) e.poll());
        assertNull(e.peek());
        offer(e, stream, 17, stream.length);
        assertArrayEquals(packetOn, (byte[]) e.poll());
        assertNull(e.poll());
    }

    @Test
    void jsonObjectsAreSplitAtTheirBoundaries() {
        byte[] stream = "{\"ServiceName\":\"Test\",\"A\":{\"b\":\"}{\\\"\"}}\r\n\0{\"ServiceName\":\"AutoEcho\"}".getBytes();
        DecoderEmbedder<Object> e = new DecoderEmbedder<>(new JsonObjectDecoder());
        offer(e, stream, 0, 30);
        assertNull(e.peek());
        offer(e, stream, 30, stream.length - 3);
        assertEquals("{\"ServiceName\":\"Test\",\"A\":{\"b\":\"}{\\\"\"}}", e.poll());
        assertNull(e.peek());
        offer(e, stream, stream.length - 3, stream.length);
        assertEquals("{\"ServiceName\":\"AutoEcho\"}", e.poll());
    }
}
