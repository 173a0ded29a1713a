/*
 * Writes three different values into tt_config_basic, runs syncBasicConfig, and checks that each
 * getter returns its own key's value. Because 371, 372 and 9 all differ, a key wired to the wrong
 * field fails an assertion. The finally block writes 377, 0 and 15 and syncs again, so the shared
 * BasicConfigManger ends on those values for later tests.
 */
package com.brameto.moiiom.wcs.svc;

import com.brameto.moiiom.AppTestBase;
import com.brameto.moiiom.wcs.manager.BasicConfigManger;
import com.brameto.moiiom.wcs.task.SyncBasicConfigTask;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The tt_config_basic keys reach the conveyor side's BasicConfigManger, each into its own field. */
class SyncBasicConfigTaskTest extends AppTestBase {

    @Autowired
    private SyncBasicConfigTask task;
    @Autowired
    private BasicConfigManger config;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void keysAreAppliedToTheirOwnFields() {
        // An UPDATE changes only rows that already exist. If a key is missing from
        // tt_config_basic, nothing is written and its assertion fails.
        String sql = "UPDATE tt_config_basic SET basicValue=? WHERE basicKey=?";
        try {
            jdbc.update(sql, "371", "cacheLineOutboundSlot");
            jdbc.update(sql, "372", "cacheLineOutboundTrashSlot");
            jdbc.update(sql, "9", "cacheLineMaxCount");
            task.syncBasicConfig();
            assertEquals(371, config.getCacheLineOutboundSlot());
            assertEquals(372, config.getCacheLineOutboundTrashSlot());
            assertEquals(9, config.getCacheLineMaxCount());
        } finally {
            jdbc.update(sql, "377", "cacheLineOutboundSlot");
            jdbc.update(sql, "0", "cacheLineOutboundTrashSlot");
            jdbc.update(sql, "15", "cacheLineMaxCount");
            // Updating the table alone would leave the manager on the test values. This second
            // sync loads the values just written back.
            task.syncBasicConfig();
        }
    }
}
