/*
 * Smoke-tests the started program. It opens a loopback socket to the random HTTP port and to the
 * three fixed server ports. It then checks that six expected timers are among the registered
 * scheduled tasks. A timer counts as present when its name appears anywhere in the text of a
 * scheduled runnable.
 */
package com.brameto.moiiom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.scheduling.config.ScheduledTaskHolder;

import java.net.Socket;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertTrue;

class SimbaApplicationTest extends AppTestBase {

    @LocalServerPort
    int httpPort;

    @Autowired
    ScheduledTaskHolder scheduledTasks;

    @Test
    void startsWithItsServersAndTimers() throws Exception {
        // HTTP, the frame server and both JSON servers accept connections
        for (int port : new int[]{httpPort, 20001, 20002, 20003}) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                assertTrue(socket.isConnected(), "port " + port);
            }
        }
        // Turns each scheduled task's runnable into text, so a timer is found by substring rather
        // than by type.
        Set<String> timers = scheduledTasks.getScheduledTasks().stream()
                .map(task -> task.getTask().getRunnable().toString())
                .collect(Collectors.toSet());
        // Two classes are named SyncBasicConfigTask, so their entries add a package fragment to
        // tell them apart.
        for (String timer : new String[]{"handler.task.SyncBasicConfigTask", "wcs.task.SyncBasicConfigTask",
                "PacketReadMessageTask", "DatabaseFlushTask", "SyncEfficiencyTask", "AsyncTaskChecker"}) {
            assertTrue(timers.stream().anyMatch(name -> name.contains(timer)), timer + " in " + timers);
        }
    }
}
