/*
 * Runs the slot sync to fill the secondary slot queue, takes one slot out, and syncs again. The
 * queue must return to its full count, so a taken slot is put back.
 */
package com.brameto.moiiom.wcs.svc;

import com.brameto.moiiom.AppTestBase;
import com.brameto.moiiom.wcs.manager.SecondarySlotInfoManger;
import com.brameto.moiiom.wcs.task.SyncSecondarySlotTask;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The secondary slot queue is filled from tt_config_secondary_slot and a taken slot is renewed. */
class SecondarySlotTaskTest extends AppTestBase {

    @Autowired
    private SecondarySlotInfoManger manager;
    @Autowired
    private SyncSecondarySlotTask task;

    @Test
    void takenSlotIsRenewed() {
        task.doHandle();
        int full = manager.getQueueCount();
        // At least 8, because slots 351 to 358 are seeded; the >= allows for further configured
        // rows.
        assertTrue(full >= 8, "seeded slots 351-358 queued");
        int slot = manager.getSlotIDByQueue();
        assertTrue(slot >= 351 && slot <= 358);
        task.doHandle();
        // Equal rather than at least. A sync that re-added slots still queued would push the count
        // above full, and one that skipped the taken slot would leave it one short.
        assertEquals(full, manager.getQueueCount());
    }
}
