/*
 * Exercises two background jobs directly instead of waiting for their timers. A line-scan record
 * handed to AsyncDatabaseService must reach tt_record_line_scan once DatabaseFlushTask flushes the
 * queues. PacketDataAliveCheckTask must drop a pushed parcel entry dated a month back and keep one
 * dated now. Each test removes what it added, the row by its unique barcode and the surviving
 * parcel by id, so the shared database and manager are left as found.
 */
package com.brameto.moiiom.wcs.svc;

import com.brameto.moiiom.AppTestBase;
import com.brameto.moiiom.wcs.business.database.PacketInfo.entity.PushPacketInfoEntity;
import com.brameto.moiiom.wcs.manager.WcsPacketInfoManger;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;
import com.brameto.moiiom.wcs.plc.task.PacketDataAliveCheckTask;
import com.brameto.moiiom.wcs.service.AsyncDatabaseService;
import com.brameto.moiiom.wcs.task.DatabaseFlushTask;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/** Queued scan records are flushed to tt_record_line_scan; expired pushed parcel info is evicted. */
class FlushAndAliveTaskTest extends AppTestBase {

    @Autowired
    private AsyncDatabaseService asyncDatabaseService;
    @Autowired
    private DatabaseFlushTask databaseFlushTask;
    @Autowired
    private WcsPacketInfoManger packetInfoManger;
    @Autowired
    private PacketDataAliveCheckTask aliveCheckTask;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void queuedScanIsFlushed() throws InterruptedException {
        // The nanoTime suffix gives a barcode no other row carries, so the count, the read and the
        // delete touch only this test's row.
        String barcode = "SVC-FLUSH-" + System.nanoTime();
        LineBarcodeReadInfo info = new LineBarcodeReadInfo();
        info.setBarcode(barcode);
        info.setSerialNumber(7);
        info.setSlot(5);
        info.setPoint("41");
        long now = System.currentTimeMillis();
        // Start is 40 ms before end, and the assertion below expects sendCostTime 40, the gap in
        // milliseconds between the two dates.
        info.setSendStartTime(new Date(now - 40));
        info.setSendEndTime(new Date(now));
        try {
            asyncDatabaseService.saveLoopLineScanInfoAsync(info);
            // the enqueue may run on the database executor: flush until the row is written
            long end = System.currentTimeMillis() + 3000;
            while (jdbc.queryForObject("SELECT COUNT(*) FROM tt_record_line_scan WHERE barcode=?", Integer.class, barcode) == 0
                    && System.currentTimeMillis() < end) {
                databaseFlushTask.flushDatabaseQueues();
                // Repeats the flush every 50 ms, since one flush can run before the async enqueue
                // has happened. That gives roughly 60 attempts within the deadline.
                Thread.sleep(50);
            }
            Map<String, Object> row = jdbc.queryForMap("SELECT lineType, slot, sendCostTime FROM tt_record_line_scan WHERE barcode=?", barcode);
            // lineType is never set on info, so the 1 read here is supplied by the saving code.
            assertEquals(1, ((Number) row.get("lineType")).intValue());
            assertEquals(5, ((Number) row.get("slot")).intValue());
            assertEquals(40, ((Number) row.get("sendCostTime")).intValue());
        } finally {
            // Runs even when an assertion fails, so a failed run leaves no row behind for the next
            // one.
            jdbc.update("DELETE FROM tt_record_line_scan WHERE barcode=?", barcode);
        }
    }

    @Test
    void expiredParcelInfoIsEvicted() {
        PushPacketInfoEntity old = new PushPacketInfoEntity();
        old.setPacketID("svc-old-parcel");
        // 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE (2,147,483,647). The leading 30L
        // keeps the product from overflowing int.
        old.setRecordDate(new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
        PushPacketInfoEntity young = new PushPacketInfoEntity();
        young.setPacketID("svc-new-parcel");
        young.setRecordDate(new Date());
        packetInfoManger.addPacketInfo(old);
        packetInfoManger.addPacketInfo(young);

        aliveCheckTask.doHandle();
        assertNull(packetInfoManger.getPacketInfo("svc-old-parcel"));
        assertNotNull(packetInfoManger.getPacketInfo("svc-new-parcel"));
        // The old entry is gone through the task; the young one is removed here so it does not
        // linger in the shared manager for other tests.
        packetInfoManger.removePacketInfo("svc-new-parcel");
    }
}
