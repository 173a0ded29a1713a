/*
 * Registers a retention rule for tt_record_cache_secondary_slot, then inserts one row dated two
 * days back and one dated now. doHandle must purge only when the private isNightTime says so, and
 * the private doClearData must purge whatever the hour. In both cases the new row stays. Both
 * private methods are reached through ReflectionTestUtils.
 */
package com.brameto.moiiom.wcs.svc;

import com.brameto.moiiom.AppTestBase;
import com.brameto.moiiom.wcs.task.SyncOldDataBaseTask;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Rows older than the retention of tt_config_data_save are purged, only in the night window. */
class SyncOldDataBaseTaskTest extends AppTestBase {

    @Autowired
    private SyncOldDataBaseTask task;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void oldRowsArePurgedAtNight() {
        // Separate nanoTime suffixes give each row its own WaveID, so each count and the cleanup
        // address one row.
        String old = "SVC-OLD-" + System.nanoTime();
        String young = "SVC-NEW-" + System.nanoTime();
        String count = "SELECT COUNT(*) FROM tt_record_cache_secondary_slot WHERE WaveID=?";
        try {
            // The rule names recordDate as the time column with tableSaveTime 1 and tableSaveType
            // 'd'. The test expects a row two days old to fall outside it and a row made now to
            // stay.
            jdbc.update("INSERT INTO tt_config_data_save (tableName, tableTimeName, tableSaveTime, tableSaveType) VALUES ('tt_record_cache_secondary_slot', 'recordDate', 1, 'd')");
            // The date comes from the database clock through NOW() - INTERVAL 2 DAY, not from the
            // JVM clock.
            jdbc.update("INSERT INTO tt_record_cache_secondary_slot (WaveID, slot, freeType, recordDate) VALUES (?, 351, 'Finish', NOW() - INTERVAL 2 DAY)", old);
            jdbc.update("INSERT INTO tt_record_cache_secondary_slot (WaveID, slot, freeType, recordDate) VALUES (?, 351, 'Finish', NOW())", young);

            task.doHandle();
            // The expected count follows whatever isNightTime answers now: 0 rows at night and 1
            // otherwise. This makes the test pass at any hour.
            boolean night = ReflectionTestUtils.invokeMethod(task, "isNightTime");
            assertEquals(night ? 0 : 1, jdbc.queryForObject(count, Integer.class, old));

            // the purge itself, whatever the hour
            ReflectionTestUtils.invokeMethod(task, "doClearData");
            // Whether or not doHandle purged, the old row must be gone after the direct
            // doClearData call.
            assertEquals(0, jdbc.queryForObject(count, Integer.class, old));
            assertEquals(1, jdbc.queryForObject(count, Integer.class, young));
        } finally {
            // Removing the rule keeps later purge runs from applying it to this table.
            jdbc.update("DELETE FROM tt_config_data_save WHERE tableName='tt_record_cache_secondary_slot'");
            jdbc.update("DELETE FROM tt_record_cache_secondary_slot WHERE WaveID IN (?, ?)", old, young);
        }
    }
}
