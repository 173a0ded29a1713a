package com.brameto.common.frameserver;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Cuts the sorter's byte stream into frames {@code 01 02 | cmd | payload | 0D 0A} and emits each
 * one whole (header and ender included) as byte[].
 * <p>
 * Payloads are binary, so a car id, slot id, weight or length of 0x0D0A can hold the ender. The
 * ender is therefore searched only after the fields the command's layout implies (fixed fields
 * and length-prefixed barcodes / PLC ids, as the decoders read them); commands without such a
 * layout end at the first 0D 0A. Bytes before a header are dropped; a frame that finds no ender
 * within MAX_FRAME_LENGTH bytes is dropped up to the next header.
 */
public class TwoBFrameDecoder extends FrameDecoder {

    static final int MAX_FRAME_LENGTH = 4096;

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buf) {
        int start = buf.readerIndex();
        int end = buf.writerIndex();
        int head = start;
        while (head + 1 < end && !(buf.getByte(head) == 0x01 && buf.getByte(head + 1) == 0x02)) {
            head++;
        }
        // Resynchronise on the header; a last lone 0x01 may be the start of the next one.
        buf.readerIndex(head + 1 < end || (head < end && buf.getByte(head) == 0x01) ? head : end);
        if (end - head < 3) {
            return null;
        }
        int enderFrom = head + Math.max(3, fieldsEnd(buf, head, end - head));
        for (int i = enderFrom; i + 1 < end && i + 2 - head <= MAX_FRAME_LENGTH; i++) {
            if (buf.getByte(i) == 0x0D && buf.getByte(i + 1) == 0x0A) {
                byte[] frame = new byte[i + 2 - head];
                buf.readBytes(frame);
                return frame;
            }
        }
        if (end - head >= MAX_FRAME_LENGTH) {
            buf.skipBytes(2);
        }
        return null;
    }

    /**
     * Offset (from the header) where the command's known fields end, so the ender can only start
     * there; the result may lie beyond the bytes received so far. 3 when the layout is unknown.
     */
    private static int fieldsEnd(ChannelBuffer buf, int head, int available) {
        switch (buf.getUnsignedByte(head + 2)) {
            case 0x01: // machine status
                return 4;
            case 0x09: // slot pack, slot unlock, slot mis-sort: slot id u16
            case 0x0A:
            case 0xF2:
                return 5;
            case 0xF3: // packet-on check: flags up to byte 7
                return 8;
            case 0x03: // packet on: car, plat, mode, barcode(len), plcId(len), weight u16
                return lengthPrefixedEnd(buf, head, available, 7, 2, 2);
            case 0x05: // plat scanned: plat, mode, barcode(len), plcId(len), weight u16
                return lengthPrefixedEnd(buf, head, available, 5, 2, 2);
            case 0x08: // packet off: car, .., slot, error, plcId(len), turn
                return lengthPrefixedEnd(buf, head, available, 11, 1, 1);
            case 0x06: // sort info: car, status, trigger, obr, count K, K barcodes(len), plcId(len), turn
                return available <= 8 ? 9
                        : lengthPrefixedEnd(buf, head, available, 9, buf.getUnsignedByte(head + 8) + 1, 1);
            default:
                return 3;
        }
    }

    /**
     * End of count length-prefixed fields starting at offset position, plus tail fixed bytes;
     * while a length byte has not arrived yet, the offset just past the bytes received.
     */
    private static int lengthPrefixedEnd(ChannelBuffer buf, int head, int available, int position, int count, int tail) {
        for (int i = 0; i < count; i++) {
            if (position >= available) {
                return available + 1;
            }
            position += 1 + buf.getUnsignedByte(head + position);
        }
        return position + tail;
    }
}
