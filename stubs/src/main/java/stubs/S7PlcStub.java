// Stand-in for the Siemens S7 PLC (plc.yml): an S7 server on loopback holding the configured data blocks, not a PLC.
package stubs;

import com.github.xingshuangs.iot.protocol.s7.service.S7PLCServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the site's Siemens S7 PLC: an S7 (ISO-on-TCP) server on 127.0.0.1:1102 that holds every data block
 * named in src/main/resources/plc.yml (each database-number there; 64 KiB per DB, all zero at start). The S7 protocol
 * is served by iot-communication's S7PLCServer; this class only binds it to loopback and lists the DBs.
 * Tests read and write DB bytes with the same library's client, e.g.
 * {@code new S7PLC(EPlcType.S1200, "127.0.0.1", S7PlcStub.PORT).writeUInt16("DB201.0", 7)} / {@code readUInt16("DB251.0")}.
 * {@link #stop()} drops the listener and every open link, as a PLC restart does; the blocks keep their bytes.
 */
public class S7PlcStub {

    public static final int PORT = 1102;

    private static Server server;

    public static synchronized void start() {
        if (server == null) {
            server = new Server();
            server.addDBArea(dbNumbers());
        }
        if (!server.isAlive()) {
            server.start(PORT);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
        }
    }

    public static void main(String[] a) throws InterruptedException {
        start();
        // the server threads are daemons: keep the stand-in up until the process is stopped
        Thread.currentThread().join();
    }

    /** Every database-number of plc.yml, so the stand-in stays in step with the settings. */
    static int[] dbNumbers() {
        try (InputStream in = S7PlcStub.class.getResourceAsStream("/plc.yml")) {
            Matcher m = Pattern.compile("database-number:\\s*(\\d+)")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return m.results().mapToInt(r -> Integer.parseInt(r.group(1))).toArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static class Server extends S7PLCServer {
        private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

        /** As the library's start, but on loopback only and with a thread for each client. */
        @Override
        public void start(int port) {
            this.port = port;
            this.executorService = Executors.newCachedThreadPool();
            try {
                setServerSocket(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Thread accept = new Thread(this::waitForClients, "S7PlcStub-accept");
            accept.setDaemon(true);
            accept.start();
        }

        @Override
        public void stop() {
            super.stop();
            clients.forEach(s -> {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // already gone
                }
            });
        }

        @Override
        protected void clientConnected(Socket socket) {
            clients.add(socket);
        }

        @Override
        protected void clientDisconnected(Socket socket) {
            clients.remove(socket);
        }
    }
}
