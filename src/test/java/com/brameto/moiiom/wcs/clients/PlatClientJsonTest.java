package com.brameto.moiiom.wcs.clients;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.AppTestBase;
import com.brameto.moiiom.wcs.handler.manager.PlatManager;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;
import com.brameto.moiiom.wcs.handler.manager.UnSortInfoManager;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.SortingServiceStub;

import static com.brameto.moiiom.wcs.clients.ClientLink.await;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Platform, PDA and DWS clients on the JSON port: login, scan (→ 0x04), clear (→ 0x44), box-code
 * renewal, DWS login and lookup. Users, chutes and routes: db/data-sort.sql,
 * stubs/data/sorting-routes.json.
 */
class PlatClientJsonTest extends AppTestBase {

    static {
        SortingServiceStub.start();
    }

    @Autowired
    private DataSource dataSource;
    @Autowired
    private PlatManager platManager;
    @Autowired
    private SorterManager sorterManager;
    @Autowired
    private SlotManager slotManager;
    @Autowired
    private UnSortInfoManager unSortInfoManager;

    @Test
    void platLoginKnownUserGetsSettingsWrongPasswordIsRefused() throws Exception {
        try (ClientLink client = ClientLink.json()) {
            JSONObject ok = client.ask("PlatLogin", "ServiceName", "PlatLogin", "PlatId", "P01", "WorkUser", "simba", "WorkPassword", "simba");
            assertEquals(0, ok.getIntValue("LoginStatus"));
            assertEquals("127.0.0.1", ok.getString("FtpUrl"));
            assertEquals("VN", ok.getString("CountryCode"));
            assertEquals("plat", ok.getString("PlatType"));
            assertEquals("1", ok.getString("SorterPlatGroup"));
            assertEquals("simba", platManager.getPlatByClientPlatId("P01").getWorkUser());

            JSONObject refused = client.ask("PlatLogin", "ServiceName", "PlatLogin", "PlatId", "P01", "WorkUser", "simba", "WorkPassword", "wrong");
            assertEquals(1, refused.getIntValue("LoginStatus"));
            JSONObject unknownPlat = client.ask("PlatLogin", "ServiceName", "PlatLogin", "PlatId", "P99", "WorkUser", "simba", "WorkPassword", "simba");
            assertEquals(1, unknownPlat.getIntValue("LoginStatus"));
        }
    }

    @Test
    void platScanGetsItsChutesAndTheSorterA0x04ClearDropsPendingScansWithA0x44() throws Exception {
        try (ClientLink plc = ClientLink.sorter(4); ClientLink client = ClientLink.json()) {
            JSONObject scanned = client.ask("PlatScanned", "ServiceName", "PlatScanned", "PlatId", "P01", "Barcode", "SPXVN0000000003",
                    "WorkUser", "simba", "Weight", "1", "Length", "300", "Width", "200", "Height", "100");
            assertEquals("0", scanned.getString("Status"));
            assertEquals("[3, 4]", scanned.getString("SlotList"));
            assertArrayEquals(new int[]{0x04, 1, 3, 4}, plc.platFrame());
            assertEquals("CBS-P01", SortingServiceStub.receives.get(SortingServiceStub.receives.size() - 1).getString("entrance_id"));
            assertNotNull(unSortInfoManager.getSortInfo("SPXVN0000000003"), "pending scan");

            // a scan the PLC reports (0x05) goes upstream with the platform's client id too
            plc.write(new byte[]{1, 2, 5, 1, 3, 15, 'S', 'P', 'X', 'V', 'N', '0', '0', '0', '0', '0', '0', '0', '0', '0', '1', 0, 0, 9, 0x0D, 0x0A});
            assertArrayEquals(new int[]{0x04, 1, 1}, plc.platFrame());
            assertEquals("CBS-P01", SortingServiceStub.receives.get(SortingServiceStub.receives.size() - 1).getString("entrance_id"));

            JSONObject bad = client.ask("PlatScanned", "ServiceName", "PlatScanned", "PlatId", "P01", "Barcode", "ABC",
                    "Length", "1", "Width", "1", "Height", "1");
            assertEquals("1", bad.getString("Status"));
            assertEquals("The barcode is incorrect!", bad.getString("Message"));

            // two distinct barcodes: the multi-barcode chute, with no upstream request
            JSONObject multi = client.ask("PlatScanned", "ServiceName", "PlatScanned", "PlatId", "P01",
                    "Barcode", "SPXVN0000000004,SPXVN0000000005", "Length", "1", "Width", "1", "Height", "1");
            assertEquals("[18]", multi.getString("SlotList"));
            assertArrayEquals(new int[]{0x04, 1, 18}, plc.platFrame());

            JSONObject cleared = client.ask("PlatClear", "ServiceName", "PlatClearJson", "PlatId", "P01", "WorkUser", "simba");
            assertEquals("0", cleared.getString("Status"));
            assertEquals(0x44, plc.platFrame()[0]);
            assertNull(unSortInfoManager.getSortInfo("SPXVN0000000003"), "pending scan dropped");

            JSONObject noUser = client.ask("PlatClearJson", "ServiceName", "PlatClearJson", "PlatId", "P01");
            assertEquals("1", noUser.getString("Status"));
        }
    }

    @Test
    void boxCodesAreRenewedOnlyWhileNoSorterRuns() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        try (ClientLink plc = ClientLink.sorter(5); ClientLink client = ClientLink.json()) {
            assertNotNull(await(() -> "running".equals(sorterManager.getCrossSorters().get(0).getSorterStatus()) ? true : null));
            JSONObject refused = client.ask("RenewAllBoxInfo", "ServiceName", "RenewAllBoxInfo", "WorkUser", "simba");
            assertEquals(1, refused.getIntValue("RenewStatus"));
            assertEquals("All Machine is Running!", refused.getString("Message"));

            plc.write(new byte[]{1, 2, 1, 2, 0x0D, 0x0A});
            assertNotNull(await(() -> "stopped".equals(sorterManager.getCrossSorters().get(0).getSorterStatus()) ? true : null));
            String before = boxCode(jdbc, 7);
            JSONObject all = client.ask("RenewAllBoxInfo", "ServiceName", "RenewAllBoxInfo", "WorkUser", "simba");
            assertEquals(0, all.getIntValue("RenewStatus"));
            assertNotEquals(before, boxCode(jdbc, 7));
            assertEquals(slotManager.getSlotInfo(7).getBoxInfo().getBoxCode(), boxCode(jdbc, 7));

            before = boxCode(jdbc, 8);
            JSONObject one = client.ask("RenewOneBoxInfo", "ServiceName", "RenewOneBoxInfo", "WorkUser", "simba", "slotId", "8");
            assertEquals(0, one.getIntValue("RenewStatus"));
            assertNotEquals(before, boxCode(jdbc, 8));
            assertTrue(boxCode(jdbc, 8).startsWith("C08-"));
            assertEquals(1, client.ask("RenewOneBoxInfo", "ServiceName", "RenewOneBoxInfo", "WorkUser", "simba", "slotId", "99")
                    .getIntValue("RenewStatus"));
            // a chute code where the number belongs is refused, not left unanswered
            assertEquals(1, client.ask("RenewOneBoxInfo", "ServiceName", "RenewOneBoxInfo", "WorkUser", "simba", "slotId", "C08")
                    .getIntValue("RenewStatus"));
        }
    }

    static String boxCode(JdbcTemplate jdbc, int slot) {
        return jdbc.queryForObject("SELECT slotBoxCode FROM tt_config_slot_info WHERE slotId = ?", String.class, slot);
    }

    @Test
    void dwsStationLogsInAndLooksUpChutesAtTheShelfService() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        try (ClientLink client = ClientLink.json()) {
            JSONObject login = client.ask("DWSPlatLogin", "ServiceName", "DWSPlatLogin", "PdaId", "D01", "WorkUser", "simba", "WorkPassword", "simba");
            assertEquals(200, login.getIntValue("code"));
            assertEquals("Login success!", login.getString("Message"));
            assertEquals(500, client.ask("DWSPlatLogin", "ServiceName", "DWSPlatLogin", "PdaId", "D01", "WorkUser", "simba",
                    "WorkPassword", "wrong").getIntValue("code"));

            Long last = jdbc.queryForObject("SELECT COALESCE(MAX(id), 0) FROM tt_record_scanned_info", Long.class);
            JSONObject scan = client.ask("DWSPlatScan", "ServiceName", "DWSPlatScan", "PdaId", "D01", "Barcode", "SPXVN0000000006",
                    "WorkUser", "simba", "Weight", "2");
            assertEquals(200, scan.getIntValue("code"));
            assertEquals("[\"C07\"]", scan.getJSONArray("ChuteCodeList").toJSONString());
            assertEquals("shelf", SortingServiceStub.receives.get(SortingServiceStub.receives.size() - 1).getString("service"));
            assertEquals("PDA", jdbc.queryForObject("SELECT scannedMode FROM tt_record_scanned_info WHERE id > ? AND barcode = ?",
                    String.class, last, "SPXVN0000000006"));
        }
    }
}
