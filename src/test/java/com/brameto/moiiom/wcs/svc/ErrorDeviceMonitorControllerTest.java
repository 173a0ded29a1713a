/*
 * Starts the error-device and WB stub HTTP servers, then drives the error-device controller over
 * HTTP. A manual trigger must post each recent error device to WB, a scheduled method named
 * monitorAndReportErrors must be registered, and the query endpoints must return the devices of
 * the time range asked. WB reports are read from WbStub.errors, which every test in the JVM
 * appends to, so the trigger test looks only at entries added after a size it records first.
 */
package com.brameto.moiiom.wcs.svc;

import com.brameto.moiiom.AppTestBase;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.scheduling.support.ScheduledMethodRunnable;

import stubs.ErrorDeviceStub;
import stubs.WbStub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Error devices are queried from the error-device service and reported to WB, on demand and on a schedule. */
class ErrorDeviceMonitorControllerTest extends AppTestBase {

    static {
        // ErrorDeviceStub.start returns at once once its server exists, so several test classes
        // can run this block in one JVM. Device start times are fixed relative to the moment of
        // the first start.
        ErrorDeviceStub.start();
        WbStub.start();
    }

    @Autowired
    private TestRestTemplate rest;
    /**
     * Collects every ScheduledTaskHolder bean in the context, so the scheduling test can search
     * all registered tasks without knowing which holder owns them.
     */
    @Autowired
    private List<ScheduledTaskHolder> schedules;

    @Test
    void recentErrorDevicesAreReportedToWb() {
        // Entries left by earlier tests stay in WbStub.errors, so this size marks where this
        // trigger's reports begin.
        int before = WbStub.errors.size();
        Map<?, ?> r = rest.postForObject("/api/v1/error-device/manual-trigger", null, Map.class);
        assertEquals(true, r.get("success"));
        List<String> reported = WbStub.errors.subList(before, WbStub.errors.size()).stream()
                .map(e -> e.getString("error") + "@" + e.getString("location")).collect(Collectors.toList());
        // The comparison is order-sensitive and covers everything appended during the call. A
        // third report, or the same two in reverse order, fails it.
        assertEquals(List.of("E-OVERLOAD@L3-1", "E-JAM@L3-9"), reported);
    }

    @Test
    void errorDevicesAreReportedOnASchedule() {
        // Matches on the runnable's method name only. This shows the method is registered with the
        // scheduler, not that it runs or how often.
        assertTrue(schedules.stream().flatMap(holder -> holder.getScheduledTasks().stream())
                .map(task -> task.getTask().getRunnable())
                .anyMatch(run -> run instanceof ScheduledMethodRunnable
                        && ((ScheduledMethodRunnable) run).getMethod().getName().equals("monitorAndReportErrors")));
    }

    @Test
    void queriesReturnTheDevicesOfTheRangeAsked() {
        // ErrorDeviceStub keeps a device only when its start time is at or after the startTime
        // asked. Widening the window to three hours therefore adds device 3, which started earlier
        // than the recent query reaches.
        assertEquals(List.of(1, 2), ids(rest.getForObject("/api/v1/error-device/test-query-recent", Map.class)));
        // 3 * 3600_000L is 10,800,000 ms, and the L keeps the product in long arithmetic.
        long threeHoursAgo = System.currentTimeMillis() - 3 * 3600_000L;
        Map<?, ?> r = rest.getForObject("/api/v1/error-device/test-query/" + threeHoursAgo, Map.class);
        assertEquals(List.of(1, 2, 3), ids(r));
        assertTrue(((List<?>) r.get("data")).stream().allMatch(d -> ((Map<?, ?>) d).get("statusName") != null));
        assertEquals(0, rest.getForObject("/api/v1/error-device/test-query", Map.class).get("count"));
    }

    /**
     * Maps each element of "data" to its "id" in reply order. Jackson turns small JSON numbers
     * into Integer, so the result compares equal to List.of(1, 2).
     */
    private static List<Object> ids(Map<?, ?> reply) {
        return ((List<?>) reply.get("data")).stream().map(d -> ((Map<?, ?>) d).get("id")).collect(Collectors.toList());
    }
}
