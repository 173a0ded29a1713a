/*
 * Checks the program's S7 PLC link against S7PlcStub's loopback server, which the static block
 * starts before any test runs. The first test waits for the first configured device to connect and
 * keep its keep-alive time fresh. It then captures SiemensManager log events to see every
 * read-repeat block read, and adds a device on port 1103 whose failed reconnect must be logged
 * while the first stays polled. Last, it stops and restarts the server to see the link drop and
 * return. The second test writes heartbeats through its own S7PLC client and waits for each echo,
 * and both tests poll through await.
 */
package com.brameto.moiiom.wcs.plc;

import com.brameto.moiiom.AppTestBase;
import com.brameto.moiiom.wcs.manager.BasicConfigManger;
import com.brameto.moiiom.wcs.plc.config.PLCSetting;
import com.github.xingshuangs.iot.protocol.s7.enums.EPlcType;
import com.github.xingshuangs.iot.protocol.s7.service.S7PLC;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import stubs.S7PlcStub;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The PLC link (connect, poll, refused link, restart) and the heartbeat echo, against the S7 stand-in.
 */
class PlcLinkTest extends AppTestBase {

    static {
        S7PlcStub.start();
    }

    @Autowired
    PLCSetting plcSetting;

    @Autowired
    BasicConfigManger basicConfigManger;

    @Test
    void pollsEveryBlockSurvivesARefusedLinkAndReconnectsAfterRestart() throws Exception {
        // Takes the first configured device, so plc.yml must list at least one.
        PLCSetting.Device plc = plcSetting.getDevices().get(0);
        // Being marked connected is not enough; fresh also needs a keep-alive update within the
        // last 2 seconds.
        await("link to the stand-in", 20, () -> plc.getS7IsConnected() && fresh(plc));

        // every read-repeat block is read and handed on by its simple class name
        Set<String> polled = plc.getDataBlock().stream().filter(PLCSetting.DataBlock::isReadRepeat)
                .map(db -> db.getEntityClassName().substring(db.getEntityClassName().lastIndexOf('.') + 1))
                .collect(Collectors.toSet());
        // The appender stays attached until the outer finally detaches it, so every later check
        // sees all events since this point.
        ListAppender<ILoggingEvent> log = capture(SiemensManager.class);
        try {
            await("a read of each of " + polled, 10, () -> {
                basicConfigManger.setPrintReadMessageStatus(true);
                // Matches the raw message pattern and takes its first argument as the block name.
                // An entity class name "a.b.LoopLineReadInfo" must then appear as
                // "LoopLineReadInfo".
                return events(log).stream().filter(e -> "{}: [{}]".equals(e.getMessage()))
                        .map(e -> String.valueOf(e.getArgumentArray()[0])).collect(Collectors.toSet()).containsAll(polled);
            });
            basicConfigManger.setPrintReadMessageStatus(false);

            // a second PLC that refuses the link is logged, the stand-in keeps being polled
            List<PLCSetting.Device> configured = plcSetting.getDevices();
            // The extra device gets only an ip, a port and linkSwitch, which is enough for the
            // manager to try linking to it.
            PLCSetting.Device refused = new PLCSetting.Device();
            refused.setIp("127.0.0.1");
            refused.setPort(1103);
            refused.setLinkSwitch(true);
            // A copy is set, so the configured list itself stays unchanged and can be restored as
            // it was.
            List<PLCSetting.Device> withRefused = new ArrayList<>(configured);
            withRefused.add(refused);
            plcSetting.setDevices(withRefused);
            try {
                // The port check keeps failures of any other device from satisfying the wait.
                await("refused link logged", 10, () -> events(log).stream().anyMatch(e ->
                        e.getMessage().startsWith("[SiemensManager] Reconnect Failed!")
                                && e.getFormattedMessage().contains("[Port:1103]")));
                // Three seconds outlast the 2-second freshness window, so passing the next check
                // needs a keep-alive refreshed during the sleep.
                Thread.sleep(3000);
                assertTrue(plc.getS7IsConnected() && fresh(plc), "stand-in still polled");
                assertTrue(events(log).stream().noneMatch(e -> e.getMessage().startsWith(
                        "[SiemensManager.readMessage] Read failure")), "no read of the stand-in broken off");
            } finally {
                plcSetting.setDevices(configured);
            }
        } finally {
            // Repeated here because a timeout in the first wait would skip the earlier reset.
            basicConfigManger.setPrintReadMessageStatus(false);
            ((Logger) LoggerFactory.getLogger(SiemensManager.class)).detachAppender(log);
        }

        // restart of the PLC: the link drops and comes back
        S7PlcStub.stop();
        try {
            // S7PlcStub.stop closes every open client socket, which makes the drop visible to the
            // program.
            await("link dropped", 20, () -> !plc.getS7IsConnected());
        } finally {
            // Restarting in finally brings the server back even if the drop is never seen.
            S7PlcStub.start();
        }
        await("link back", 20, () -> plc.getS7IsConnected() && fresh(plc));
    }

    @Test
    void heartbeatOfEachScanBlockIsEchoedToItsAnswerBlock() throws Exception {
        // LoopLineReadInfo, LoopLineReadInfoG, ShelvesReadInfoCPA..CPF -> their answer blocks (plc.yml)
        int[][] pairs = {{101, 151}, {111, 161}, {201, 251}, {202, 252}, {203, 253}, {204, 254}, {205, 255}, {206, 256}};
        S7PLC s7 = new S7PLC(EPlcType.S1200, "127.0.0.1", S7PlcStub.PORT);
        try {
            for (int[] pair : pairs) {
                // For example, a nanoTime/1000 of 1_234_567 with block 101 gives 1_234_668 % 60000
                // = 34_668, plus 1 = 34_669. Each block and each run thus gets a different value,
                // which a stale echo is unlikely to match.
                int heartbeat = 1 + (int) ((System.nanoTime() / 1000 + pair[0]) % 60000);
                s7.writeUInt16("DB" + pair[0] + ".0", heartbeat);
                await("heartbeat " + heartbeat + " echoed from DB" + pair[0] + " to DB" + pair[1], 20,
                        () -> s7.readUInt16("DB" + pair[1] + ".0") == heartbeat);
            }
        } finally {
            s7.close();
        }
    }

    /**
     * For example, now = 10_000 with a keep-alive of 8_500 gives 1_500 < 2000, so the device
     * counts as fresh.
     */
    private static boolean fresh(PLCSetting.Device plc) {
        return System.currentTimeMillis() - plc.getKeepLivedTime() < 2000;
    }

    private static ListAppender<ILoggingEvent> capture(Class<?> source) {
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        // Logback's appender base drops events while the appender is not started, so it must be
        // started before it is attached.
        appender.start();
        ((Logger) LoggerFactory.getLogger(source)).addAppender(appender);
        return appender;
    }

    private static List<ILoggingEvent> events(ListAppender<ILoggingEvent> appender) {
        // The appender's append is synchronized on the appender, so copying under the same lock
        // keeps logging threads from changing the list mid-copy.
        synchronized (appender) {
            return new ArrayList<>(appender.list);
        }
    }

    private static void await(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is tested before each 100 ms sleep, and the deadline assertion fails the
        // test once a false result comes after the time is up.
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(100);
        }
    }
}
