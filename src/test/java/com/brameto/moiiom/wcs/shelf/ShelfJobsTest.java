package com.brameto.moiiom.wcs.shelf;

import com.brameto.moiiom.AppTestBase;
import com.github.xingshuangs.iot.protocol.s7.enums.EPlcType;
import com.github.xingshuangs.iot.protocol.s7.service.S7PLC;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.S7PlcStub;
import stubs.WbStub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Shelf-area scans and arrivals, buffer fill levels and empty-box calls, driven through the S7 stand-in
 * (DB numbers of plc.yml) with the WB stand-in answering.
 */
class ShelfJobsTest extends AppTestBase {

    static {
        S7PlcStub.start();
        WbStub.start();
    }

    static final S7PLC s7 = new S7PLC(EPlcType.S1200, "127.0.0.1", S7PlcStub.PORT);

    @Autowired
    JdbcTemplate jdbc;

    @AfterAll
    static void close() {
        s7.close();
    }

    @Test
    void shelfScanGetsItsDestinationAndIsStored() throws Exception {
        // CPB BCR-09 (point 9, scanner BCR-9): request DB202 serial @10 barcode @100, answer DB252 serial @10 dest @60
        String barcode = "TE" + System.nanoTime() % 1_000_000_000L; // WB routes "TE…" to L3-5
        s7.writeByte("DB202.100", text(barcode));
        int serial = raise("DB202.10", "DB252.10");
        Integer slot = jdbc.queryForObject("SELECT slotId FROM tt_config_loop_line_slot WHERE slotCode = 'L3-5@@BCR-9'", Integer.class);
        await("destination " + slot, () -> s7.readUInt16("DB252.60") == slot);
        await("scan stored", () -> !jdbc.queryForList("SELECT 1 FROM tt_record_line_scan WHERE barcode = ? AND serialNumber = ? AND slot = ?"
                + " AND barcodePoint = 9", barcode, serial, slot).isEmpty());
        await("scan logged as handled", () -> loggedAsHandled("ShelvesDecoderCPB", barcode));
    }

    @Test
    void cpbArrivalIsConfirmedAndLoggedAsHandled() throws Exception {
        // CPB BCR-09 arrival: record DB212 @0 serial, @4 barcode; answer DB262 bcr09AcrCfmSerial @0
        String barcode = "TE" + System.nanoTime() % 1_000_000_000L;
        s7.writeByte("DB212.4", text(barcode));
        raise("DB212.0", "DB262.0");
        await("arrival logged as handled", () -> loggedAsHandled("ShelvesInPlaceDecoderCPB", barcode));
    }

    @Test
    void cpdArrivalAtBcr2IsConfirmedInTheCpdBlockAndReportedToWb() throws Exception {
        // CPD BCR-2 (point 99): record DB214 @936 serial, @938 station, @940 barcode; answer DB264 bcr2AcrCfmSerial @18
        String barcode = "TE" + System.nanoTime() % 1_000_000_000L;
        s7.writeUInt16("DB214.938", 5); // station 5 = L3-5
        s7.writeByte("DB214.940", text(barcode));
        raise("DB214.936", "DB264.18");
        await("arrival reported to WB", () -> WbStub.arrivals.stream()
                .anyMatch(a -> barcode.equals(a.getString("tareSticker")) && "L3-5".equals(a.getString("dstPlaceId"))));
    }

    @Test
    void cpdArrivalAtBcr66IsConfirmedInTheCpdBlockNotTheCpeBlock() throws Exception {
        // CPD BCR-66: record DB214 @832; CPD answer DB264 @16, the CPE answer of its own BCR-66 is DB265 @12
        int cpe = s7.readUInt16("DB265.12");
        s7.writeByte("DB214.836", text("TE" + System.nanoTime() % 1_000_000_000L));
        raise("DB214.832", "DB264.16");
        assertEquals(cpe, s7.readUInt16("DB265.12"));
    }

    @Test
    void bufferFillLevelIsStoredAndSentToWb() throws Exception {
        // RR1 (ShelvesCacheZoneReadInfo, DB311): lane 5 current count @8, max count @56
        jdbc.update("DELETE FROM tt_config_cache_zone_info WHERE lineID = 'RR1-5'");
        WbStub.locationStates.remove("RR1-5");
        int count = s7.readUInt16("DB311.8") % 6 + 1;
        s7.writeUInt16("DB311.56", 6);
        s7.writeUInt16("DB311.8", count);
        await("RR1-5 stored", () -> {
            List<Map<String, Object>> rows = jdbc.queryForList(
                    "SELECT barcodeCount, barcodeTargetCount FROM tt_config_cache_zone_info WHERE lineID = 'RR1-5'");
            return rows.size() == 1 && Integer.valueOf(count).equals(rows.get(0).get("barcodeCount"))
                    && Integer.valueOf(6).equals(rows.get(0).get("barcodeTargetCount"));
        });
        await("RR1-5 sent to WB", () -> WbStub.locationStates.containsKey("RR1-5")
                && count == WbStub.locationStates.get("RR1-5").getIntValue("size"));
    }

    @Test
    void emptyBoxCallIsConfirmedWithItsRequestValue() throws Exception {
        // CPE (RR2): request DB405, confirm DB455; lane pair RR2-6&RR2-8 @6
        int request = s7.readUInt16("DB405.6") % 60000 + 1;
        s7.writeUInt16("DB405.6", request);
        await("confirm " + request, () -> s7.readUInt16("DB455.6") == request);
    }

    /**
     * Sets a new request serial and waits for its confirmation; areas that take the first value seen after start only
     * as a baseline get the next serial until one is confirmed. Returns the confirmed serial.
     */
    private int raise(String request, String confirm) throws InterruptedException {
        int serial = s7.readUInt16(request);
        for (int attempt = 0; attempt < 5; attempt++) {
            serial = serial % 60000 + 1;
            s7.writeUInt16(request, serial);
            long end = System.currentTimeMillis() + 6000;
            while (System.currentTimeMillis() < end) {
                if (s7.readUInt16(confirm) == serial) {
                    return serial;
                }
                Thread.sleep(100);
            }
        }
        throw new AssertionError("serial at " + request + " never confirmed at " + confirm);
    }

    private boolean loggedAsHandled(String decoder, String barcode) {
        return !jdbc.queryForList("SELECT 1 FROM http_interface_call_log WHERE interface_name = ? AND call_status = 1"
                + " AND request_params LIKE ?", "Decoder_" + decoder + "_SerialNumberChange", "%" + barcode + "%").isEmpty();
    }

    private static byte[] text(String s) {
        return Arrays.copyOf(s.getBytes(StandardCharsets.US_ASCII), 100);
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(100);
        }
    }
}
