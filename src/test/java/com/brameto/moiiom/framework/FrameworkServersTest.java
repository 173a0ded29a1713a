/*
 * Exercises the frame server and the two JSON servers of the shared started context over loopback
 * sockets. Each test opens its own sockets through connect, which sets a 5-second read timeout.
 * ask writes one JSON request and reads back the next complete object with readJsonObject, so
 * requests and replies pair up in order on one connection. The frame test checks a raw byte echo.
 * The JSON tests compare exact reply strings or parsed objects.
 */
package com.brameto.moiiom.framework;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameto.common.frameserver.FrameChannelManager;
import com.brameto.moiiom.AppTestBase;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The frame server (20001) and both JSON servers (20002, 20003), over loopback sockets.
 */
class FrameworkServersTest extends AppTestBase {

    /**
     * Reply strings are compared character for character, so key order and spacing in a reply must
     * match exactly.
     */
    private static final String TEST = "{\"ServiceName\":\"Test\"}";
    private static final String TEST_REPLY = "{\"ServiceName\":\"Test\",\"Result\":\"Success\",\"Code\":200}";

    @Test
    void frameServerEchoesHeartbeat() throws Exception {
        // The frame opens with the 01 02 header and ends with 0D 0A. readNBytes blocks until all 7
        // echoed bytes arrive, or the read timeout throws.
        byte[] heartbeat = {0x01, 0x02, (byte) 0xFF, 0x00, 0x01, 0x0D, 0x0A};
        try (Socket socket = connect(20001)) {
            socket.getOutputStream().write(heartbeat);
            assertArrayEquals(heartbeat, socket.getInputStream().readNBytes(heartbeat.length));
            // The count is read while this socket is still open, so this connection is registered.
            // Connections from other tests may be counted too, hence > 0 and not an exact number.
            assertTrue(FrameChannelManager.getInstance().getChannelCount() > 0);
        }
    }

    @Test
    void jsonServerAnswersTestAutoEchoAndSystemReset() throws Exception {
        try (Socket socket = connect(20002)) {
            assertEquals(TEST_REPLY, ask(socket, TEST));
            // The body holds a } inside a string. The reply reader must track string state to
            // return the whole echo rather than stopping at that brace.
            String echo = "{\"ServiceName\":\"AutoEcho\",\"Seq\":7,\"Body\":\"a}b\"}";
            assertEquals(echo, ask(socket, echo));
            assertEquals("{\"ServiceName\":\"SystemReset\",\"Result\":\"Success\"}",
                    ask(socket, "{\"ServiceName\":\"SystemReset\"}"));
        }
    }

    @Test
    void unknownAndMalformedMessagesAreDroppedConnectionStaysOpen() throws Exception {
        try (Socket socket = connect(20002)) {
            // None of these three gets a reply: an unknown service, JSON missing a comma, and an
            // object with no ServiceName. send never reads, so any stray reply would be taken by
            // the next ask and fail its equality check.
            send(socket, "{\"ServiceName\":\"NoSuchService\"}");
            send(socket, "{\"ServiceName\":\"AutoEcho\" \"Seq\":1}");
            send(socket, "{\"Seq\":1}");
            // the next reply on the same connection is the one to this request
            assertEquals(TEST_REPLY, ask(socket, TEST));
        }
    }

    @Test
    void authRequestGetsTokenOnlyForKnownWorkUser() throws Exception {
        // work user simba/simba is seeded by db/data-sort.sql
        JSONObject refused = JSON.parseObject("{\"ServiceName\":\"AuthResult\",\"Result\":\"认证失败,无权限信息\"}");
        try (Socket socket = connect(20002); Socket second = connect(20003)) {
            // The token's value differs on every run, so only its presence is checked.
            JSONObject result = JSON.parseObject(ask(socket,
                    "{\"ServiceName\":\"AuthRequest\",\"UserName\":\"simba\",\"Password\":\"simba\"}"));
            assertEquals("AuthResult", result.getString("ServiceName"));
            assertNotNull(result.getString("Token"));
            assertEquals(refused, JSON.parseObject(ask(socket,
                    "{\"ServiceName\":\"AuthRequest\",\"UserName\":\"simba\",\"Password\":\"wrong\"}")));
            // The empty-credential request goes to the second server, which must refuse it in the
            // same way.
            assertEquals(refused, JSON.parseObject(ask(second,
                    "{\"ServiceName\":\"AuthRequest\",\"UserName\":\"\",\"Password\":\"\"}")));
        }
    }

    @Test
    void authAcceptAndRejectEchoTheRequest() throws Exception {
        try (Socket socket = connect(20002)) {
            String accept = "{\"ServiceName\":\"AuthAccept\",\"Token\":\"t1\"}";
            String reject = "{\"ServiceName\":\"AuthReject\",\"Token\":\"t2\"}";
            assertEquals(accept, ask(socket, accept));
            assertEquals(reject, ask(socket, reject));
        }
    }

    @Test
    void bothJsonServersAnswerOnTheirOwnPorts() throws Exception {
        try (Socket first = connect(20002); Socket second = connect(20003)) {
            // Asks the second server first, so its answer cannot be a leftover from the first
            // connection.
            assertEquals(TEST_REPLY, ask(second, TEST));
            assertEquals(TEST_REPLY, ask(first, TEST));
        }
    }

    /**
     * Without the timeout, a reply that never comes would hang the test instead of failing it with
     * a SocketTimeoutException.
     */
    private static Socket connect(int port) throws IOException {
        Socket socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(5000);
        return socket;
    }

    private static void send(Socket socket, String json) throws IOException {
        socket.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        socket.getOutputStream().flush();
    }

    private static String ask(Socket socket, String json) throws IOException {
        send(socket, json);
        return readJsonObject(socket.getInputStream());
    }
}
