/*
 * Inserts one row into each of the two slot tables and forces reloadSlotConfig. It then reads the
 * rows back through three manager lookups: packet slot by code, loop-line slot by code, and
 * loop-line code by slot id. Both rows are deleted in finally whatever the outcome.
 */
package com.brameto.moiiom.wcs.svc;

import com.brameto.moiiom.AppTestBase;
import com.brameto.moiiom.wcs.business.SlotInfoManger;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The slot tables are cached at start and re-read by the reload timer. */
class SlotInfoMangerTest extends AppTestBase {

    @Autowired
    private SlotInfoManger slotInfoManger;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void reloadPicksUpNewSlotRows() {
        // The nanoTime suffix keeps the code clear of seeded rows and earlier runs.
        String code = "SVC-" + System.nanoTime();
        try {
            jdbc.update("INSERT INTO tt_config_packet_slot (slotCode, slotId, chuteCode) VALUES (?, ?, ?)", code, 611, "C611");
            // The loop-line row uses code + "@@9" and slot 612, distinct from the packet row's
            // code and 611. A lookup served from the wrong table therefore returns a different
            // value.
            jdbc.update("INSERT INTO tt_config_loop_line_slot (slotCode, slotId, chuteCode) VALUES (?, ?, ?)", code + "@@9", 612, "C612");
            // Called directly so the test does not depend on the reload timer firing.
            slotInfoManger.reloadSlotConfig();
            assertEquals(611, slotInfoManger.getPacketSlotBySlotCode(code));
            assertEquals(612, slotInfoManger.getLoopLineSlotBySlotCode(code + "@@9"));
            // The reverse lookup takes the slot id as the string "612" and must return the full
            // code with its "@@9" suffix.
            assertEquals(code + "@@9", slotInfoManger.getSlotCodeByLoopLineSlotId("612"));
        } finally {
            jdbc.update("DELETE FROM tt_config_packet_slot WHERE slotCode=?", code);
            jdbc.update("DELETE FROM tt_config_loop_line_slot WHERE slotCode=?", code + "@@9");
        }
    }
}
