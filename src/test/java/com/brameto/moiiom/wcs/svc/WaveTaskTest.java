package com.brameto.moiiom.wcs.svc;

import com.brameto.moiiom.AppTestBase;
import com.brameto.moiiom.wcs.task.SyncWaveClearTask;
import com.brameto.moiiom.wcs.task.SyncWaveTask;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** SyncWaveTask releases a cache-line wave on its clear button, SyncWaveClearTask releases the rest. */
class WaveTaskTest extends AppTestBase {

    @Autowired
    private SyncWaveTask syncWaveTask;
    @Autowired
    private SyncWaveClearTask syncWaveClearTask;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void wavesAreReleasedAndRecorded() {
        // the 2 s timer may release the same wave beside the call here, so a release may be recorded twice
        String w1 = "SVC-W1-" + System.nanoTime();
        String w2 = "SVC-W2-" + System.nanoTime();
        try {
            jdbc.update("DELETE FROM tt_config_cache_zone_info WHERE lineID='357'");
            // The line holds 3 barcodes against a target of 15 with clearButton 1, so it is not
            // full when the button is set.
            jdbc.update("INSERT INTO tt_config_cache_zone_info (waveID, lineID, lineStatus, lineFlag, barcodeCount, barcodeTargetCount, clearButton, lastUpdateTime)"
                    + " VALUES (?, '357', 1, 1, 3, 15, 1, NOW())", w1);
            jdbc.update("INSERT INTO tt_task_sort_info (TaskID, TaskType, TaskStatus, WaveID, OrderType, BoxID) VALUES ('T1', 2, 1, ?, '4', 'B1')", w1);

            syncWaveTask.doHandle();
            Map<String, Object> zone = jdbc.queryForMap("SELECT waveID, barcodeCount, clearButton FROM tt_config_cache_zone_info WHERE lineID='357'");
            assertEquals("Waiting", zone.get("waveID"));
            assertEquals(0, ((Number) zone.get("barcodeCount")).intValue());
            assertEquals(0, ((Number) zone.get("clearButton")).intValue());
            // DISTINCT folds a release recorded twice into one value. queryForObject still needs
            // both records to carry the same freeType.
            assertEquals("MANUAL", jdbc.queryForObject("SELECT DISTINCT freeType FROM tt_record_cache_secondary_slot WHERE WaveID=? AND slot=357", String.class, w1));
            // The task inserted with TaskStatus 1 must read 6 after the release.
            assertEquals(6, jdbc.queryForObject("SELECT TaskStatus FROM tt_task_sort_info WHERE WaveID=?", Integer.class, w1));

            // a young, empty wave is left alone by the 2 s check and released by the daily clear
            jdbc.update("UPDATE tt_config_cache_zone_info SET waveID=?, lastUpdateTime=NOW() WHERE lineID='357'", w2);
            // The first release left barcodeCount and clearButton at 0. With lastUpdateTime just
            // set to now, this call sees a young, empty wave with no button pressed, and the wave
            // must stay.
            syncWaveTask.doHandle();
            assertEquals(w2, jdbc.queryForObject("SELECT waveID FROM tt_config_cache_zone_info WHERE lineID='357'", String.class));
            // Called directly instead of waiting for its daily run.
            syncWaveClearTask.doHandle();
            assertEquals("Waiting", jdbc.queryForObject("SELECT waveID FROM tt_config_cache_zone_info WHERE lineID='357'", String.class));
            // No slot filter here, so any release record for w2 must carry "overTime".
            assertEquals("overTime", jdbc.queryForObject("SELECT DISTINCT freeType FROM tt_record_cache_secondary_slot WHERE WaveID=?", String.class, w2));
        } finally {
            jdbc.update("DELETE FROM tt_config_cache_zone_info WHERE lineID='357'");
            jdbc.update("DELETE FROM tt_task_sort_info WHERE WaveID IN (?, ?)", w1, w2);
            jdbc.update("DELETE FROM tt_record_cache_secondary_slot WHERE WaveID IN (?, ?)", w1, w2);
        }
    }
}
