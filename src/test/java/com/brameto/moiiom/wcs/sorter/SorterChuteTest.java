/*
 * Drives chute jobs by opening a loopback SorterLink to the frame port, sending sorter frames and
 * then checking three things: the echoed or reply frames, rows in the record and config tables,
 * and the JSON that SortingServiceStub captured. Tables keep rows between tests, so each test
 * first takes baselines (MAX(id), summed efficiency totals, per-box mis-sort counts) and asserts
 * only on what changes after them. The drop tests go through sortAndDrop, which always gets the
 * 0x07 chute answer before sending 0x08, so the car already holds sort info when it drops. Waits
 * use SorterScanAndSortTest.await, which polls every 100 ms for up to 8 seconds and yields null on
 * timeout.
 */
package com.brameto.moiiom.wcs.sorter;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.AppTestBase;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.handler.manager.EfficiencyManager;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;
import com.brameto.moiiom.wcs.handler.manager.SortInfoManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;
import com.brameto.moiiom.wcs.handler.task.SyncEfficiencyTask;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.SortingServiceStub;

import static com.brameto.moiiom.wcs.sorter.SorterLink.*;
import static com.brameto.moiiom.wcs.sorter.SorterScanAndSortTest.await;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Chute jobs through real frames on the frame port: drop (0x08), bag close (0x09 → 0x12),
 * unlock (0x0A → 0x13) and mis-sort (0xF2), with the upstream calls to the sorting-service stand-in.
 */
class SorterChuteTest extends AppTestBase {

    static {
        // Runs once, when the class is initialised, so the upstream stub is listening before any
        // test sends a frame that leads to an upstream call.
        SortingServiceStub.start();
    }

    @Autowired
    private DataSource dataSource;
    @Autowired
    private SyncEfficiencyTask efficiencyTask;
    @Autowired
    private SlotManager slotManager;
    @Autowired
    private EfficiencyManager efficiencyManager;
    @Autowired
    private SortInfoManager sortInfoManager;
    @Autowired
    private SorterManager sorterManager;

    /**
     * A fresh template on every call is only a thin wrapper over the injected DataSource, so no
     * template state carries over between queries.
     */
    private JdbcTemplate jdbc() {
        return new JdbcTemplate(dataSource);
    }

    /**
     * MAX(id) is null on an empty table, which gives baseline 0; later queries filter on id >
     * baseline so that they see only rows this test produced.
     */
    private long maxId(String table) {
        Long id = jdbc().queryForObject("SELECT MAX(id) FROM " + table, Long.class);
        return id == null ? 0 : id;
    }

    /**
     * Polls until the query returns a row and gives back the first one; on timeout it returns
     * null, so a later get(...) fails with a NullPointerException instead of a clear assertion
     * message.
     */
    private Map<String, Object> row(String sql, Object... args) throws Exception {
        return await(() -> jdbc().queryForList(sql, args).stream().findFirst().orElse(null));
    }

    /**
     * Runs the efficiency task synchronously first so that counts the program still holds in
     * memory are written out before the sum; SUM over no rows is null and is read as 0.
     */
    private int sortedTotal() {
        efficiencyTask.doHandle();
        Integer total = jdbc().queryForObject("SELECT SUM(sortingTotal) FROM tt_record_efficiency_info_total WHERE sorterCode = '1'", Integer.class);
        return total == null ? 0 : total;
    }

    /** the car gets its chute (0x06 → 0x07), then drops into the slot (0x08, echoed) */
    private void sortAndDrop(SorterLink plc, int car, String barcode, int slot) throws Exception {
        // Waiting for the 0x07 answer before the drop ensures the car has been given its chute;
        // obr is 2 and turn is 0.
        plc.send(sortRequest(car, 2, 0, barcode));
        assertNotNull(plc.next(0x07, 8000));
        // Error code 0 in the drop frame, so any error value stored later comes from the program,
        // not from the frame.
        byte[] drop = drop(car, slot, 0);
        plc.send(drop);
        assertTrue(plc.echoed(drop, 8000), "echo of 0x08");
    }

    @Test
    void dropIsReportedRecordedAndCounted() throws Exception {
        long offs = maxId("tt_record_packet_off_info");
        long history = maxId("tt_record_packet_off_info_history");
        // Baseline for the efficiency total; the assertion below expects exactly one more sorted
        // parcel.
        int total = sortedTotal();
        try (SorterLink plc = new SorterLink()) {
            sortAndDrop(plc, 601, "SPXVN0000000007", 8);
            Map<String, Object> off = row("SELECT * FROM tt_record_packet_off_info WHERE id > ? AND barcode = 'SPXVN0000000007'", offs);
            assertEquals(8, off.get("droppedSlot"));
            assertEquals(1, off.get("uploadFlag"));
            assertEquals(2, off.get("obrNo"));
            assertTrue(((String) off.get("boxCode")).startsWith("C08-"));
            assertNotNull(row("SELECT * FROM tt_record_packet_off_info_history WHERE id > ? AND barcode = 'SPXVN0000000007'", history));
            JSONObject reported = SortingServiceStub.drops.get(SortingServiceStub.drops.size() - 1);
            assertEquals("SPXVN0000000007", reported.getString("scan_order_id"));
            assertEquals("C08", reported.getString("target_entrance_id"));
            // The probe reruns the flush on each poll and returns true only when the total equals
            // the baseline + 1, otherwise null, so await keeps polling.
            assertNotNull(await(() -> sortedTotal() == total + 1 ? true : null), "efficiency total");

            // a parcel without a chute drops into the no-info chute: reported as a rejection
            sortAndDrop(plc, 602, "SPXVN0000000099", 20);
            // Uses the same baseline offs as the first drop; the barcode is what tells the two
            // rows apart.
            Map<String, Object> rejected = row("SELECT * FROM tt_record_packet_off_info WHERE id > ? AND barcode = 'SPXVN0000000099'", offs);
            // The drop frame was sent with error code 0, so this 1 must be set by the program for
            // a drop into the no-info chute.
            assertEquals(1, rejected.get("errorCodePLC"));
            assertEquals(1, rejected.get("uploadFlag"));
            JSONObject rejection = SortingServiceStub.rejections.get(SortingServiceStub.rejections.size() - 1);
            assertEquals("SPXVN0000000099", rejection.getString("package_id"));
            assertEquals("No Assigned Chute", rejection.getString("reject_reason"));
        }
    }

    @Test
    void dropIntoAnUnknownChuteIsEchoedAndReleasesTheCar() throws Exception {
        // Sort info is keyed by the sorter's car group, a dash and the car number, as in
        // "<group>-621".
        String car = sorterManager.getCrossSorterByIP("127.0.0.1").getSorterCarGroup() + "-621";
        try (SorterLink plc = new SorterLink()) {
            sortAndDrop(plc, 621, "SPXVN0000000021", 999);
            // Slot 999 matches no configured chute, yet the car's sort info must be gone
            // afterwards.
            assertNull(sortInfoManager.getSortInfo(car));
        }
    }

    @Test
    void bagCloseReportsThePackageStoresItsPrintDataRenewsTheBoxAndLocksTheChute() throws Exception {
        long offs = maxId("tt_record_packet_off_info");
        try (SorterLink plc = new SorterLink()) {
            sortAndDrop(plc, 611, "SPXVN0000000009", 10);
            // Box code at the time of the drop, kept so it can be compared with the renewed box
            // code after the close.
            String box = (String) row("SELECT * FROM tt_record_packet_off_info WHERE id > ? AND barcode = 'SPXVN0000000009'", offs).get("boxCode");

            byte[] close = slotFrame(0x09, 10);
            plc.send(close);
            assertTrue(plc.echoed(close, 8000), "echo of 0x09");
            byte[] lock = plc.next(0x12, 8000);
            assertNotNull(lock, "0x12 soft lock");
            // In the 17-byte 0x12 frame the slot is in bytes 3–4 (big-endian), so byte 4 holds 10.
            // Byte 5 is the lock flag, here 1.
            assertEquals(10, lock[4]);
            assertEquals(1, lock[5]);

            Map<String, Object> pack = row("SELECT * FROM tt_record_slot_pack_info WHERE boxCode = ?", box);
            String order = (String) pack.get("ackBoxCode");
            assertTrue(order.startsWith("TOC10"), order);
            assertTrue(((String) pack.get("printZPL")).contains("SPXVN0000000009"));
            assertTrue(((String) pack.get("printJson")).contains("SHP240000000009"));
            assertEquals(0, pack.get("printFlag"));
            assertEquals(order, jdbc().queryForObject("SELECT ackBoxCode FROM tt_record_packet_off_info WHERE id > ? AND barcode = 'SPXVN0000000009'", String.class, offs));
            String renewed = jdbc().queryForObject("SELECT slotBoxCode FROM tt_config_slot_info WHERE slotId = 10", String.class);
            // After the close, the slot's configured box code must differ from the one the parcel
            // dropped into, while keeping the chute prefix C10-.
            assertNotEquals(box, renewed);
            assertTrue(renewed.startsWith("C10-"));
            assertEquals("C10", SortingServiceStub.packages.get(SortingServiceStub.packages.size() - 1).getString("entrance_id"));
        }
    }

    @Test
    void unlockRecordsTheLockDurationAndUnlocksTheChute() throws Exception {
        long ops = maxId("tt_record_slot_pack_operation");
        try (SorterLink plc = new SorterLink()) {
            byte[] unlock = slotFrame(0x0A, 11);
            plc.send(unlock);
            // next() takes only the 0x13 frame and leaves other frames in the buffer, so the echo
            // checked afterwards is still found even if it arrived first.
            byte[] soft = plc.next(0x13, 8000);
            assertNotNull(soft, "0x13 soft unlock");
            assertEquals(11, soft[4]);
            // Byte 5 is 0 here, the unlock flag, against 1 in the 0x12 lock frame.
            assertEquals(0, soft[5]);
            assertTrue(plc.echoed(unlock, 8000), "echo of 0x0A");
            Map<String, Object> op = row("SELECT * FROM tt_record_slot_pack_operation WHERE id > ? AND slotId = 11", ops);
            assertEquals("C11", op.get("chuteCode"));
            assertNotNull(op.get("endTime"));
            assertTrue((Integer) op.get("duration") >= 0);
        }
    }

    @Test
    void misSortCountOfTheChuteGrows() throws Exception {
        // counting stops at 5 per box: take a chute whose current box has room for three more
        efficiencyTask.doHandle();
        // Starts with base 5 so the loop runs at least once. It checks chutes 12 to 15 and stops
        // at the first whose current box shows at most 2 mis-sorts; the for's increment runs past
        // that chute, hence chute = slot - 1. For example, chute 12 with base 1 leaves slot at 13.
        int slot = 12, base = 5;
        String box = null;
        for (; slot <= 15 && base > 2; slot++) {
            box = slotManager.getSlotInfo(slot).getBoxInfo().getBoxCode();
            base = misSorts(slot, box);
        }
        int chute = slot - 1;
        String chuteBox = box;
        try (SorterLink plc = new SorterLink()) {
            // Two frames, expecting counts base+1 and base+2 in turn.
            for (int count = base + 1; count <= base + 2; count++) {
                byte[] misSort = slotFrame(0xF2, chute);
                plc.send(misSort);
                assertTrue(plc.echoed(misSort, 8000), "echo of 0xF2");
                // Copy of the loop variable so the lambda can capture it.
                int expected = count;
                assertNotNull(await(() -> {
                    efficiencyTask.doHandle();
                    return misSorts(chute, chuteBox) == expected ? true : null;
                }), "mis-sort count " + count);
            }
        }
        // a mis-sort for the chute's next box before the flush keeps the last count of this box
        SlotInfo slotInfo = slotManager.getSlotInfo(chute);
        // A third mis-sort for the current box is counted. Then resetBoxInfo gives the slot a new
        // box and a fourth mis-sort goes to that box; after the flush the old box must read
        // base+3.
        efficiencyManager.handleEfficiencyTotalMisSort("1", slotInfo);
        slotInfo.resetBoxInfo();
        efficiencyManager.handleEfficiencyTotalMisSort("1", slotInfo);
        efficiencyTask.doHandle();
        assertEquals(base + 3, misSorts(chute, chuteBox));
    }

    /**
     * 0 when the chute has no efficiency row yet for that box.
     */
    private int misSorts(int slot, String box) {
        return jdbc().queryForList("SELECT sortingFailed FROM tt_record_efficiency_info_chute WHERE sorterCode = '1' AND slot = ? AND boxCode = ?",
                Integer.class, slot, box).stream().findFirst().orElse(0);
    }
}
