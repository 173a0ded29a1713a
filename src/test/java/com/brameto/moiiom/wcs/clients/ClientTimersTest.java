package com.brameto.moiiom.wcs.clients;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.AppTestBase;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.business.domain.SortInfo;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;
import com.brameto.moiiom.wcs.handler.manager.SortInfoManager;
import com.brameto.moiiom.wcs.handler.manager.UnSortInfoManager;
import com.brameto.moiiom.wcs.handler.task.SyncBasicConfigTask;
import com.brameto.moiiom.wcs.handler.task.SyncCheckSiteValueTask;
import com.brameto.moiiom.wcs.handler.task.SyncEfficiencyTask;
import com.brameto.moiiom.wcs.handler.task.SyncOldDataBaseTask;
import com.brameto.moiiom.wcs.handler.task.SyncSlotInfoTask;
import com.brameto.moiiom.wcs.handler.task.test.SyncPingTask;
import com.brameto.moiiom.wcs.handler.task.test.SyncQueryCapacityTask;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

import stubs.SortingServiceStub;

import static com.brameto.moiiom.wcs.clients.ClientLink.await;
import static org.junit.jupiter.api.Assertions.*;

/** The sorter side's timers, each invoked through its bean. */
@ExtendWith(OutputCaptureExtension.class)
class ClientTimersTest extends AppTestBase {

    static {
        SortingServiceStub.start();
    }

    @Autowired
    private DataSource dataSource;
    @Autowired
    private BasicConfigManger config;
    @Autowired
    private SyncBasicConfigTask basicConfigTask;
    @Autowired
    private SyncEfficiencyTask efficiencyTask;
    @Autowired
    private SyncOldDataBaseTask oldDataTask;
    @Autowired
    private SyncSlotInfoTask slotInfoTask;
    @Autowired
    private SyncCheckSiteValueTask siteValueTask;
    @Autowired
    private SyncPingTask pingTask;
    @Autowired
    private SyncQueryCapacityTask capacityTask;
    @Autowired
    private SlotManager slotManager;
    @Autowired
    private SortInfoManager sortInfoManager;
    @Autowired
    private UnSortInfoManager unSortInfoManager;

    private JdbcTemplate jdbc() {
        return new JdbcTemplate(dataSource);
    }

    private void setBasic(String key, String value) {
        jdbc().update("UPDATE tt_config_basic SET basicValue = ? WHERE basicKey = ?", value, key);
    }

    @Test
    void basicConfigKeysReachTheSorterSettings() {
        try {
            setBasic("maxTurnNumber", "0");
            setBasic("checkVolume", "true");
            setBasic("slot_random_param", "2-9");
            basicConfigTask.doHandle();
            assertEquals(1, config.getMaxTurnNumber());
            assertTrue(config.isCheck_volume_switch());
            assertEquals("2-9", config.getSlot_random_param());
        } finally {
            setBasic("maxTurnNumber", "3");
            setBasic("checkVolume", "false");
            setBasic("slot_random_param", "1-15");
            basicConfigTask.doHandle();
        }
        assertEquals(3, config.getMaxTurnNumber());
        assertFalse(config.isCheck_volume_switch());
    }

    @Test
    void efficiencyRowsOfTodayArePreparedAndADwsScanIsCountedAndPersisted() throws Exception {
        Date today = DateUtils.dateTime(DateUtils.YYYYMMDD, DateUtils.dateTime());
        int hour = DateUtils.getNowHourString(new Date());
        efficiencyTask.doHandleCheckData();
        efficiencyTask.doHandle();
        assertEquals(24, jdbc().queryForObject("SELECT COUNT(*) FROM tt_record_efficiency_info_hour WHERE sorterCode = '1' AND recordTime = ?",
                Integer.class, today));
        assertEquals(48, jdbc().queryForObject("SELECT COUNT(*) FROM tt_record_efficiency_info_hour_plat WHERE sorterCode = '1' AND recordTime = ? AND platId IN (1, 2)",
                Integer.class, today));
        String dwsHour = "SELECT sortingTotal FROM tt_record_efficiency_info_hour_plat WHERE sorterCode = '1' AND recordTime = ? AND sortingHour = ? AND platId = 2";
        int before = jdbc().queryForObject(dwsHour, Integer.class, today, hour);

        try (ClientLink dws = ClientLink.json()) {
            JSONObject scanned = dws.ask("PlatScanned", "ServiceName", "PlatScanned", "PlatId", "D01", "Barcode", "SPXVN0000000008",
                    "Weight", "3", "Length", "100", "Width", "100", "Height", "100");
            assertEquals("[9]", scanned.getString("SlotList"));
        }
        assertEquals("CBS-DWS-D01", SortingServiceStub.receives.get(SortingServiceStub.receives.size() - 1).getString("entrance_id"));
        assertNotNull(await(() -> {
            efficiencyTask.doHandle();
            return jdbc().queryForObject(dwsHour, Integer.class, today, hour) == before + 1 ? true : null;
        }));
    }

    @Test
    void oldRecordsArePurgedAndStaleScansExpire() {
        long day = 24 * 3600 * 1000L;
        String insert = "INSERT INTO tt_record_scanned_info (barcode, platId, scannedTime) VALUES (?, 'clients', ?)";
        jdbc().update(insert, "CLIENTS-OLD", new Timestamp(System.currentTimeMillis() - 31 * day));
        jdbc().update(insert, "CLIENTS-NEW", new Timestamp(System.currentTimeMillis() - 29 * day));
        oldDataTask.doHandle();
        List<String> left = jdbc().queryForList("SELECT barcode FROM tt_record_scanned_info WHERE platId = 'clients'", String.class);
        assertEquals(List.of("CLIENTS-NEW"), left);
        jdbc().update("DELETE FROM tt_record_scanned_info WHERE platId = 'clients'");

        SortInfo stale = sortInfoManager.createSortInfo();
        stale.setBarcode("SPXVN9000000001");
        stale.setCreateTime(new Timestamp(System.currentTimeMillis() - 73 * 3600 * 1000L));
        SortInfo fresh = sortInfoManager.createSortInfo();
        fresh.setBarcode("SPXVN9000000002");
        unSortInfoManager.addSortInfo(stale);
        unSortInfoManager.addSortInfo(fresh);
        oldDataTask.doHandleClearUnSortInfo();
        assertNull(unSortInfoManager.getSortInfo("SPXVN9000000001"));
        assertNotNull(unSortInfoManager.getSortInfo("SPXVN9000000002"));
        unSortInfoManager.removeSortInfo("SPXVN9000000002");
    }

    @Test
    void trashChutesAndUploadFlagsAreReloadedWhenSwitchedOn() {
        try {
            jdbc().update("INSERT IGNORE INTO tt_config_trash_slots (slotId, typeId, typeName) VALUES (19, 4, 'MultiBarcode')");
            jdbc().update("UPDATE tt_config_slot_info SET slotNeedUpload = 0 WHERE slotId = 10");
            slotInfoTask.doHandle();
            assertEquals(List.of(18), slotManager.getMultiCodeTrashSlots(), "switches off: nothing reloaded");
            switches("true");
            slotInfoTask.doHandle();
            assertEquals(List.of(18, 19), slotManager.getMultiCodeTrashSlots());
            assertEquals(0, slotManager.getSlotInfo(10).getNeedUpload());
        } finally {
            jdbc().update("DELETE FROM tt_config_trash_slots WHERE slotId = 19 AND typeId = 4");
            jdbc().update("UPDATE tt_config_slot_info SET slotNeedUpload = 1 WHERE slotId = 10");
            slotInfoTask.doHandle();
            switches("false");
        }
        assertEquals(List.of(18), slotManager.getMultiCodeTrashSlots());
        assertEquals(1, slotManager.getSlotInfo(10).getNeedUpload());
    }

    /** both reload switches, through tt_config_basic */
    private void switches(String value) {
        setBasic("renew_trash_slot_switch", value);
        setBasic("renew_upload_slot_switch", value);
        basicConfigTask.doHandle();
    }

    @Test
    @SuppressWarnings("unchecked")
    void siteCodesSharingOneValueAreDropped() {
        Map<String, Integer> siteCodes = (Map<String, Integer>) ReflectionTestUtils.getField(sortInfoManager, "siteCodeMap");
        siteCodes.put("[clients-a]", 901);
        siteCodes.put("[clients-b]", 901);
        siteCodes.put("[clients-c]", 902);
        siteValueTask.doHandle();
        assertFalse(siteCodes.containsKey("[clients-a]"));
        assertFalse(siteCodes.containsKey("[clients-b]"));
        assertEquals(902, siteCodes.remove("[clients-c]"));
    }

    @Test
    void testModePingsTheSorterAndShelfAndQueriesCapacity(CapturedOutput output) {
        pingTask.doHandle();
        capacityTask.doHandle();
        assertFalse(output.getAll().contains("CBS Ping retCode"), "test mode off: no ping");
        try {
            setBasic("test_mode", "true");
            basicConfigTask.doHandle();
            pingTask.doHandle();
            capacityTask.doHandle();
        } finally {
            setBasic("test_mode", "false");
            basicConfigTask.doHandle();
        }
        assertTrue(output.getAll().contains("CBS Ping retCode:0"));
        assertTrue(output.getAll().contains("CAB Ping retCode:0"));
        assertTrue(output.getAll().contains("CBS Capacity retCode:0"));
    }
}
