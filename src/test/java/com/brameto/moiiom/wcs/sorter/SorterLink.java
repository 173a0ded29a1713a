package com.brameto.moiiom.wcs.sorter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A loopback connection to the frame server (20001) playing sorter 1 (machine-config ip
 * 127.0.0.1): builds its frames (01 02 cmd ... 0D 0A) and picks the program's frames (02 01 cmd
 * ...) out of what comes back.
 */
class SorterLink implements AutoCloseable {

    private final Socket socket;
    private final InputStream in;
    private byte[] buffer = new byte[0];

    SorterLink() throws IOException {
        socket = new Socket("127.0.0.1", 20001);
        socket.setSoTimeout(200);
        in = socket.getInputStream();
    }

    void send(byte[] frame) throws IOException {
        socket.getOutputStream().write(frame);
        socket.getOutputStream().flush();
    }

    /** The first frame with this command byte within the timeout (others stay in the buffer), or null. */
    byte[] next(int cmd, long timeoutMs) throws IOException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (int i = 0; i + 2 < buffer.length; i++) {
                if (buffer[i] == 2 && buffer[i + 1] == 1 && (buffer[i + 2] & 0xFF) == cmd) {
                    int len = length(i, cmd);
                    if (len > 0 && i + len <= buffer.length) {
                        return take(i, len);
                    }
                }
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            read();
        }
    }

    /** Whether the echo of this frame (same bytes, header 02 01) arrives within the timeout. */
    boolean echoed(byte[] frame, long timeoutMs) throws IOException {
        byte[] echo = frame.clone();
        echo[0] = 2;
        echo[1] = 1;
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (int i = 0; i + echo.length <= buffer.length; i++) {
                if (Arrays.equals(buffer, i, i + echo.length, echo, 0, echo.length)) {
                    take(i, echo.length);
                    return true;
                }
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            read();
        }
    }

    private byte[] take(int i, int len) {
        byte[] frame = Arrays.copyOfRange(buffer, i, i + len);
        byte[] rest = new byte[buffer.length - len];
        System.arraycopy(buffer, 0, rest, 0, i);
        System.arraycopy(buffer, i + len, rest, i, buffer.length - i - len);
        buffer = rest;
        return frame;
    }

    /** Length of the frame at i by the layouts of SortProtocolCreator; -1 while incomplete. */
    private int length(int i, int cmd) {
        switch (cmd) {
            case 0x07:
                return buffer.length > i + 8 ? 22 + 2 * (buffer[i + 8] & 0xFF) : -1;
            case 0x04:
            case 0x44:
                if (buffer.length <= i + 5) return -1;
                int b = buffer[i + 5] & 0xFF;
                return buffer.length > i + 8 + b ? 22 + b + 2 * (buffer[i + 8 + b] & 0xFF) : -1;
            case 0x12:
            case 0x13:
                return 17;
            case 0xF0:
                return buffer.length > i + 4 ? 16 + 2 * (buffer[i + 4] & 0xFF) : -1;
            default:
                throw new IllegalArgumentException("no layout for " + cmd);
        }
    }

    private void read() throws IOException {
        byte[] chunk = new byte[4096];
        try {
            int n = in.read(chunk);
            if (n < 0) throw new IOException("connection closed");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(buffer);
            out.write(chunk, 0, n);
            buffer = out.toByteArray();
        } catch (SocketTimeoutException ignored) {
            // nothing yet
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    // ---- frames of the sorter ----

    static byte[] frame(int cmd, byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        out.write(2);
        out.write(cmd);
        for (byte[] part : parts) out.writeBytes(part);
        out.write(0x0D);
        out.write(0x0A);
        return out.toByteArray();
    }

    static byte[] u16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    static byte[] b(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    /** length byte + UTF-8 text */
    static byte[] text(String s) {
        byte[] t = s.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[t.length + 1];
        out[0] = (byte) t.length;
        System.arraycopy(t, 0, out, 1, t.length);
        return out;
    }

    static byte[] machineStatus(int status) {
        return frame(0x01, b(status));
    }

    /** 0x05: plat, mode, barcode, plcId, weight */
    static byte[] platScan(int plat, String barcode, int weight) {
        return frame(0x05, b(plat, 3), text(barcode), text("PLC1"), u16(weight));
    }

    /** 0x03: car, plat, mode 3 (scanned), barcode, plcId, weight */
    static byte[] packetOn(int car, int plat, String barcode, int weight) {
        return frame(0x03, u16(car), b(plat, 3), text(barcode), text("PLC1"), u16(weight));
    }

    /** 0x06: car, status 1, trigger 1, obr, barcodes, plcId, turn, one spare byte */
    static byte[] sortRequest(int car, int obr, int turn, String... barcodes) {
        ByteArrayOutputStream codes = new ByteArrayOutputStream();
        for (String code : barcodes) codes.writeBytes(text(code));
        return frame(0x06, u16(car), b(1, 1, obr, barcodes.length), codes.toByteArray(), text("PLC1"), b(turn, 0));
    }

    /** 0x08: car, 3 unread bytes, dropped slot, error code, plcId, turn */
    static byte[] drop(int car, int slot, int errorCode) {
        return frame(0x08, u16(car), b(0, 0, 0), u16(slot), b(errorCode), text("PLC1"), b(1));
    }

    static byte[] slotFrame(int cmd, int slot) {
        return frame(cmd, u16(slot));
    }

    /** slots of a 0x07 frame */
    static int[] slotsOf07(byte[] f) {
        int[] slots = new int[f[8] & 0xFF];
        for (int k = 0; k < slots.length; k++) slots[k] = ((f[9 + 2 * k] & 0xFF) << 8) | (f[10 + 2 * k] & 0xFF);
        return slots;
    }

    static int carOf07(byte[] f) {
        return ((f[3] & 0xFF) << 8) | (f[4] & 0xFF);
    }

    /** server error code byte of a 0x07 frame */
    static int errorOf07(byte[] f) {
        return f[10 + 2 * (f[8] & 0xFF)] & 0xFF;
    }
}
