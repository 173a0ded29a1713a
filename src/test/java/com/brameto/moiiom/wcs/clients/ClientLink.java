package com.brameto.moiiom.wcs.clients;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.AppTestBase;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Loopback connections as the program's clients see them: a platform / PDA / DWS client on the
 * JSON port (20002) and sorter 1 (machine-config ip 127.0.0.1) on the frame port (20001).
 */
class ClientLink implements AutoCloseable {

    private final Socket socket;
    private final DataInputStream in;

    private ClientLink(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(8000);
        in = new DataInputStream(socket.getInputStream());
    }

    static ClientLink json() throws IOException {
        return new ClientLink(20002);
    }

    /** A sorter connection that has reported a machine status, so the program sends its frames here. */
    static ClientLink sorter(int status) throws IOException {
        ClientLink link = new ClientLink(20001);
        link.write(new byte[]{1, 2, 1, (byte) status, 0x0D, 0x0A});
        return link;
    }

    void write(byte[] bytes) throws IOException {
        socket.getOutputStream().write(bytes);
        socket.getOutputStream().flush();
    }

    /** Sends the request and returns the first reply with this ServiceName (pushes of other names are skipped). */
    JSONObject ask(String serviceName, Object... keyValues) throws IOException {
        JSONObject request = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            request.put((String) keyValues[i], keyValues[i + 1]);
        }
        write(request.toJSONString().getBytes(StandardCharsets.UTF_8));
        return reply(serviceName);
    }

    JSONObject reply(String serviceName) throws IOException {
        while (true) {
            JSONObject reply = JSON.parseObject(AppTestBase.readJsonObject(in));
            if (serviceName.equals(reply.getString("ServiceName"))) {
                return reply;
            }
        }
    }

    /**
     * Next platform frame (0x04 sort result / 0x44 clear): 02 01 cmd plat mode len barcode
     * siteValue(2) count slots(2 each) droppedMode errorSVR time(8) 01 0D 0A. Returns
     * {cmd, plat, slots...}.
     */
    int[] platFrame() throws IOException {
        while (in.readUnsignedByte() != 2 || in.readUnsignedByte() != 1) {
            // resynchronise on the header
        }
        int cmd = in.readUnsignedByte();
        int plat = in.readUnsignedByte();
        in.readUnsignedByte();
        in.skipNBytes(in.readUnsignedByte() + 2);
        int[] frame = new int[2 + in.readUnsignedByte()];
        frame[0] = cmd;
        frame[1] = plat;
        for (int k = 2; k < frame.length; k++) {
            frame[k] = in.readUnsignedShort();
        }
        in.skipNBytes(13);
        return frame;
    }

    static <T> T await(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        T value = probe.call();
        while (value == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            value = probe.call();
        }
        return value;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
