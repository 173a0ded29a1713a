/*
 * Plays sorter 1 through SorterLink on the frame port and checks reply frames byte by byte,
 * database rows and requests captured by SortingServiceStub; one test also connects to the
 * platform JSON port 20002. Tests take MAX(id) baselines first so that record lookups only match
 * rows written during the test. The static await helper is shared with SorterChuteTest: a probe
 * returns null for "not yet", and a boolean condition is written as cond ? true : null. Expected
 * chutes and exception chutes depend on the seeded sort data and routes named below.
 */
package com.brameto.moiiom.wcs.sorter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.AppTestBase;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.SortingServiceStub;

import static com.brameto.moiiom.wcs.sorter.SorterLink.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Sorter jobs up to the sort decision, through real frames on the frame port: machine status
 * (0x01), platform scan (0x05 → 0x04), induction (0x03), OBR sort decision (0x06 → 0x07),
 * exception chutes (0xF0) and the recheck / over-height alert (0xF3 → JSON client).
 * Chutes, exception chutes and routes: db/data-sort.sql, stubs/data/sorting-routes.json.
 */
class SorterScanAndSortTest extends AppTestBase {

    static {
        // Started when the class is initialised, before any test sends a scan that is forwarded
        // upstream.
        SortingServiceStub.start();
    }

    @Autowired
    private DataSource dataSource;

    private JdbcTemplate jdbc() {
        return new JdbcTemplate(dataSource);
    }

    /**
     * Calls the probe once right away, then every 100 ms until it gives a non-null value or 8
     * seconds have passed. It returns null on timeout, so callers wrap it in assertNotNull or use
     * the row directly.
     */
    static <T> T await(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        T value = probe.call();
        while (value == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            value = probe.call();
        }
        return value;
    }

    /**
     * Empty table gives 0, so id > baseline matches every row the test adds.
     */
    private long maxId(String table) {
        Long id = jdbc().queryForObject("SELECT MAX(id) FROM " + table, Long.class);
        return id == null ? 0 : id;
    }

    /**
     * The table name is concatenated into the SQL, while id and barcode are bound parameters; the
     * first newer row with that barcode is returned, or null after the wait.
     */
    private Map<String, Object> rowAfter(String table, long id, String barcode) throws Exception {
        return await(() -> jdbc().queryForList("SELECT * FROM " + table + " WHERE id > ? AND barcode = ?", id, barcode)
                .stream().findFirst().orElse(null));
    }

    @Test
    void machineStatusOfSorter1IsKeptInRunStatus() throws Exception {
        try (SorterLink plc = new SorterLink()) {
            plc.send(machineStatus(5));
            // Status byte 5 is expected to show as "running" and, below, 2 as "stopped".
            assertNotNull(await(() -> "running".equals(runStatus()) ? true : null));
            plc.send(machineStatus(2));
            assertNotNull(await(() -> "stopped".equals(runStatus()) ? true : null));
        }
    }

    private String runStatus() {
        return jdbc().queryForObject("SELECT basicValue FROM tt_config_basic WHERE basicKey = 'runStatus'", String.class);
    }

    @Test
    void platformScanGetsItsChutesAs0x04AndIsRecordedInvalidBarcodeIsDropped() throws Exception {
        long scans = maxId("tt_record_scanned_info");
        try (SorterLink plc = new SorterLink()) {
            plc.send(machineStatus(4)); // the 0x04 goes to the channel the sorter reports on
            plc.send(platScan(1, "SPXVN0000000003", 250));

            byte[] f = plc.next(0x04, 8000);
            assertNotNull(f, "0x04 sort result");
            // f[3] is the platform, and f[5] is the barcode length, with the text from byte 6.
            assertEquals(1, f[3]);
            assertEquals("SPXVN0000000003", new String(f, 6, f[5], StandardCharsets.UTF_8));
            // After the barcode come the slot count at 8+len and then 2-byte slots, so the low
            // bytes sit at at+2 and at+4 and the error byte at at+2+2n. With the 15-character
            // barcode, at = 23 and the error is at 29.
            int at = 8 + f[5];
            assertEquals(2, f[at]);
            assertEquals(3, f[at + 2]);
            assertEquals(4, f[at + 4]);
            assertEquals(0, f[at + 6], "errorCodeSVR");

            Map<String, Object> row = rowAfter("tt_record_scanned_info", scans, "SPXVN0000000003");
            assertNotNull(row);
            assertEquals("PLC", row.get("scannedMode"));
            assertEquals("[C03, C04]", row.get("chuteCodeList"));
            assertEquals("1", row.get("sorterId"));
            JSONObject sent = SortingServiceStub.receives.get(SortingServiceStub.receives.size() - 1);
            assertEquals("sorter", sent.getString("service"));
            assertEquals(3, sent.getIntValue("entrance_type"));

            // not a barcode of the site: no request upstream, no 0x04, no record
            int receives = SortingServiceStub.receives.size();
            plc.send(platScan(1, "ABC123", 250));
            // The wait is shorter here because a timeout, returning null, is the expected outcome.
            assertNull(plc.next(0x04, 1500));
            assertEquals(receives, SortingServiceStub.receives.size());
            // Counts the literal 'Invalid_Barcode' too, so the scan must not be recorded under
            // either the raw or a replaced barcode.
            assertEquals(0, jdbc().queryForObject("SELECT COUNT(*) FROM tt_record_scanned_info WHERE id > ? AND barcode IN ('ABC123', 'Invalid_Barcode')",
                    Integer.class, scans));
        }
    }

    @Test
    void inductionBindsTheScannedParcelToItsCar() throws Exception {
        long scans = maxId("tt_record_scanned_info");
        long inductions = maxId("tt_record_packet_on_info");
        try (SorterLink plc = new SorterLink()) {
            plc.send(platScan(1, "SPXVN0000000005", 300));
            // Waits for the scan record first so that the induction can find the scan it binds to
            // the car.
            assertNotNull(rowAfter("tt_record_scanned_info", scans, "SPXVN0000000005"));
            byte[] on = packetOn(301, 1, "SPXVN0000000005", 300);
            plc.send(on);

            assertTrue(plc.echoed(on, 8000), "echo of 0x03");
            Map<String, Object> row = rowAfter("tt_record_packet_on_info", inductions, "SPXVN0000000005");
            assertNotNull(row);
            assertEquals("301", row.get("carId"));
            assertEquals("1", row.get("platId"));
            // Platform 1 in the frame is expected to be stored as the client platform id P01.
            assertEquals("P01", row.get("clientPlatID"));
            assertEquals("300", row.get("packageWeight"));

            // the car carries the scan's chutes into the sort decision
            plc.send(sortRequest(301, 1, 0, "SPXVN0000000005"));
            byte[] f = plc.next(0x07, 8000);
            // Slot 6 follows from the chutes that the scan left on car 301.
            assertArrayEquals(new int[]{6}, slotsOf07(f));
        }
    }

    @Test
    void sortDecisionGivesTheUpstreamChuteOrTheExceptionChuteTheCodePicks() throws Exception {
        try (SorterLink plc = new SorterLink()) {
            // car, barcodes, turn → slots, errorCodeSVR
            Object[][] cases = {
                    {401, new String[]{"SPXVN0000000002"}, 0, new int[]{2}, 0},
                    {402, new String[]{}, 0, new int[]{19}, 3},                         // NoRead
                    {403, new String[]{"SPXVN0000000099"}, 0, new int[]{20}, 1},        // unknown upstream
                    {404, new String[]{"SPXVN0000000014"}, 0, new int[]{20}, 1},        // chute of no slot
                    {405, new String[]{"SPXVN0000000002", "SPXVN0000000004"}, 0, new int[]{18}, 4},
                    {406, new String[]{"SPXVN0000000002"}, 3, new int[]{17}, 5},        // max turns
            };
            for (Object[] c : cases) {
                int car = (int) c[0];
                // obr is always 2 here, and each case gives the turn count and barcode list; for
                // example, car 402 with no barcodes must get slot 19 and error code 3.
                plc.send(sortRequest(car, 2, (int) c[2], (String[]) c[1]));
                byte[] f = plc.next(0x07, 8000);
                assertNotNull(f, "0x07 for car " + car);
                assertEquals(car, carOf07(f));
                // In a 0x07 frame the car is in bytes 3–4 and the OBR number in byte 5.
                assertEquals(2, f[5], "obr");
                assertArrayEquals((int[]) c[3], slotsOf07(f), "slots of car " + car);
                assertEquals((int) c[4], errorOf07(f), "error code of car " + car);
            }
        }
    }

    @Test
    void exceptionChutesAreSentOneFramePerType() throws Exception {
        try (SorterLink plc = new SorterLink()) {
            // A single 0xF0 request is expected to yield six reply frames, each carrying type at
            // byte 3, slot count at byte 4 (always 1) and the slot at bytes 5–6.
            plc.send(frame(0xF0, b(0)));
            int[][] expected = {{1, 20}, {3, 19}, {5, 17}, {7, 17}, {11, 16}, {8, 16}};
            for (int[] e : expected) {
                byte[] f = plc.next(0xF0, 8000);
                assertNotNull(f, "0xF0 of type " + e[0]);
                assertEquals(e[0], f[3] & 0xFF);
                assertEquals(1, f[4]);
                assertEquals(e[1], ((f[5] & 0xFF) << 8) | (f[6] & 0xFF));
            }
            // After the six frames, nothing more may arrive within half a second.
            assertNull(plc.next(0xF0, 500));
        }
    }

    @Test
    void recheckAndOverHeightAlertsReachThePlatformClient() throws Exception {
        try (Socket client = new Socket("127.0.0.1", 20002); SorterLink plc = new SorterLink()) {
            // The read timeout makes readUntil fail with a SocketTimeoutException instead of
            // blocking forever when an expected message never comes.
            client.setSoTimeout(8000);
            // the platform's client makes itself known by its plat id
            client.getOutputStream().write("{\"ServiceName\":\"PlatClearJson\",\"PlatId\":\"P01\",\"WorkUser\":\"simba\"}"
                    .getBytes(StandardCharsets.UTF_8));
            // Waits for the server's PlatClear reply before sending 0xF3, so the client is known
            // before the alerts are routed to P01.
            readUntil(client.getInputStream(), "PlatClear");

            // Car 501 with trailing bytes 1,0,1 should come out as the over-height message; car
            // 502 with 1,1,0 as the recheck message.
            plc.send(frame(0xF3, u16(501), b(1, 0, 1)));
            JSONObject overHeight = readUntil(client.getInputStream(), "PacketOnCheckOverSizeOne");
            assertEquals("1", overHeight.getString("checkStatus"));
            assertEquals("P01", overHeight.getString("ClientPlatID"));

            plc.send(frame(0xF3, u16(502), b(1, 1, 0)));
            JSONObject recheck = readUntil(client.getInputStream(), "PacketOnCheckOne");
            assertEquals("1", recheck.getString("checkStatus"));
        }
    }

    /** Reads the JSON objects the server pushes until one with this ServiceName. */
    private static JSONObject readUntil(InputStream in, String serviceName) throws IOException {
        while (true) {
            // Messages for other services are skipped; the loop ends only on a match or when the
            // read throws.
            JSONObject json = JSON.parseObject(readJsonObject(in));
            if (serviceName.equals(json.getString("ServiceName"))) return json;
        }
    }
}
