package com.brameto.common.utils;

/**
 * Big-endian reads and writes in frame buffers. Positions outside the buffer throw
 * ArrayIndexOutOfBoundsException.
 */
public final class FrameUtils {

    private static final FrameUtils INSTANCE = new FrameUtils();

    private FrameUtils() {
    }

    public static FrameUtils getInstance() {
        return INSTANCE;
    }

    /** Unsigned 16-bit value (0..65535) at position, most significant byte first. */
    public int getUnsignedShortBigEndian(int position, byte[] buf) {
        return ((buf[position] & 0xFF) << 8) | (buf[position + 1] & 0xFF);
    }

    /** Writes the low 16 bits of value at position, most significant byte first. */
    public void setShortBigEndian(int position, int value, byte[] buf) {
        buf[position] = (byte) (value >> 8);
        buf[position + 1] = (byte) value;
    }

    /** Writes value into 8 bytes at position, most significant byte first. */
    public void setLongBigEndian(int position, long value, byte[] buf) {
        for (int i = 0; i < 8; i++) {
            buf[position + i] = (byte) (value >> (56 - 8 * i));
        }
    }

    /** The current epoch milliseconds as 8 big-endian bytes. */
    public byte[] createSystemTimeToBuffer() {
        byte[] buf = new byte[8];
        setLongBigEndian(0, System.currentTimeMillis(), buf);
        return buf;
    }
}
