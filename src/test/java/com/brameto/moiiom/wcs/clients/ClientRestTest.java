/*
 * Drives the operators' REST endpoints through TestRestTemplate on the shared started context. It
 * checks the JSON answers and also their effects in the database, in BasicConfigManger and on the
 * sorting-service stub. The static block starts SortingServiceStub when the class loads, before
 * any test runs, and the PDA scan test reads what that stub received. post builds an ordered JSON
 * body from alternating key and value arguments, then parses the String reply. Every test shares
 * one context, so the test that changes the first sorter's status restores it in finally.
 */
package com.brameto.moiiom.wcs.clients;

import cn.hutool.jwt.JWT;
import cn.hutool.jwt.JWTUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.AppTestBase;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;

import java.nio.charset.StandardCharsets;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.SortingServiceStub;

import static com.brameto.moiiom.wcs.clients.PlatClientJsonTest.boxCode;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The REST endpoints of the operators' tools: box-code and shift renewal, PDA login and lookup,
 * the printer token and the client bootstrap, on the started program's HTTP port.
 */
class ClientRestTest extends AppTestBase {

    static {
        SortingServiceStub.start();
    }

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private DataSource dataSource;
    @Autowired
    private SorterManager sorterManager;
    @Autowired
    private BasicConfigManger basicConfig;

    /**
     * keyValues must alternate a String key and its value. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key. JSONObject(true) keeps the keys in insertion
     * order.
     */
    private JSONObject post(String path, Object... keyValues) {
        JSONObject body = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return JSON.parseObject(http.postForObject(path, body, String.class));
    }

    @Test
    void boxCodesAndShiftCodeAreRenewedUnlessTheSorterRuns() {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // The sorter's in-memory status decides whether a renewal is refused. Setting it directly
        // avoids sending machine frames, but the old value must be put back afterwards.
        CrossSorterInfo sorter = sorterManager.getCrossSorters().get(0);
        String status = sorter.getSorterStatus();
        try {
            // While the sorter is running, both renewals are refused. The shift renewal answers
            // with a message and the all-box renewal with code 500.
            sorter.setSorterStatus("running");
            assertEquals("All Machine is Running!", post("/server/renew/shiftCode", "WorkUser", "simba").getString("msg"));
            assertEquals(500, post("/basic/config/v2/resetBoxCode", "WorkUser", "simba", "ServiceName", "RenewAllBoxInfo").getIntValue("code"));

            sorter.setSorterStatus("stopped");
            // Reads chute 3's box code before the shift renewal, to show that renewing the shift
            // also renews box codes.
            String box = boxCode(jdbc, 3);
            JSONObject shift = post("/server/renew/shiftCode", "WorkUser", "simba");
            assertEquals(200, shift.getIntValue("code"));
            String shiftCode = shift.getString("ShiftCode");
            // The new shift code must reach both the tt_config_basic row and the in-memory config.
            // A renewal that writes only one of them fails here.
            assertEquals(shiftCode, jdbc.queryForObject("SELECT basicValue FROM tt_config_basic WHERE basicKey = 'shiftCode'", String.class));
            assertEquals(shiftCode, basicConfig.getShiftCode());
            assertNotEquals(box, boxCode(jdbc, 3));

            box = boxCode(jdbc, 3);
            JSONObject all = post("/basic/config/v2/resetBoxCode", "WorkUser", "simba", "ServiceName", "RenewAllBoxInfo");
            // The message lists the renewed sorter codes, here only sorter 1.
            assertEquals("Renew Success! [SorterCodeList:[1]]", all.getString("message"));
            assertNotEquals(box, boxCode(jdbc, 3));

            box = boxCode(jdbc, 4);
            assertEquals("Renew Success! [chute:4]", post("/basic/config/v2/resetBoxCode", "WorkUser", "simba",
                    "ServiceName", "RenewOneBoxInfo", "slotId", "4").getString("message"));
            assertNotEquals(box, boxCode(jdbc, 4));

            sorter.setSorterStatus("running"); // one chute is renewed whatever the sorter does
            box = boxCode(jdbc, 4);
            assertEquals("Renew Success! [chute:4]", post("/server/renew/oneBoxCode", "WorkUser", "simba", "slotId", "4").getString("msg"));
            assertNotEquals(box, boxCode(jdbc, 4));
            // Without WorkUser, the single-chute renewal answers code 500.
            assertEquals(500, post("/server/renew/oneBoxCode", "slotId", "4").getIntValue("code"));
        } finally {
            // Restores the earlier status even when an assertion fails, because later tests see
            // the same sorter object.
            sorter.setSorterStatus(status);
        }
    }

    @Test
    void pdaLogsInAndLooksUpChutesAtTheShelfServiceTheScanIsRecorded() {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        JSONObject login = post("/server/pda/login", "WorkUser", "simba", "WorkPassword", "simba", "PdaId", "PDA7");
        assertEquals(200, login.getIntValue("code"));
        assertEquals("PDA7", login.getString("PdaId"));
        // A wrong password for the same user answers code 500.
        assertEquals(500, post("/server/pda/login", "WorkUser", "simba", "WorkPassword", "x", "PdaId", "PDA7").getIntValue("code"));

        // Takes the highest scan id before the scan, or 0 on an empty table. The lookup below then
        // matches only the row this scan adds.
        Long last = jdbc.queryForObject("SELECT COALESCE(MAX(id), 0) FROM tt_record_scanned_info", Long.class);
        JSONObject scan = post("/server/pda/scan", "Barcode", "SPXVN0000000010", "PdaId", "PDA7", "WorkUser", "simba");
        assertEquals(200, scan.getIntValue("code"));
        assertEquals("[C11, C12]", scan.getString("strChuteCodeList"));
        // The stub's last received request is the one this scan sent. entrance_id is the PDA id
        // with a CBS- prefix, for example PDA7 gives CBS-PDA7.
        JSONObject sent = SortingServiceStub.receives.get(SortingServiceStub.receives.size() - 1);
        assertEquals("shelf", sent.getString("service"));
        assertEquals("SPXVN0000000010", sent.getString("scan_order_id"));
        assertEquals("CBS-PDA7", sent.getString("entrance_id"));
        assertEquals("[C11, C12]", jdbc.queryForObject("SELECT chuteCodeList FROM tt_record_scanned_info WHERE id > ? AND platId = 'PDA7'",
                String.class, last));
        // The same scan without WorkUser answers code 500.
        assertEquals(500, post("/server/pda/scan", "Barcode", "SPXVN0000000010", "PdaId", "PDA7").getIntValue("code"));
    }

    @Test
    void printerGetsATokenOfTheSorterAccount() {
        JSONObject answer = post("/server/print/getToken", "WorkUser", "simba");
        String token = answer.getString("token");
        // The token must verify with the sorter account's key and carry that account in its
        // payload. Without WorkUser the endpoint answers code 500.
        assertTrue(JWTUtil.verify(token, "sorter_secret".getBytes(StandardCharsets.UTF_8)));
        JWT jwt = JWTUtil.parseToken(token);
        assertEquals("sorter_account", jwt.getPayload("account"));
        assertEquals(500, post("/server/print/getToken").getIntValue("code"));
    }

    @Test
    void clientBootstrapListsUpdatesFtpAndTheGrayStatusItWasSent() {
        // receive is posted first so that version_info can report the gray status it was sent. G7
        // with value on must come back as StatusID and StatusValue.
        JSONObject received = post("/basic/config/v2/receive", "requestID", "R-77",
                "data", new JSONObject().fluentPut("gray_info_list", JSONArray.parseArray("[{\"id\":\"G7\",\"value\":\"on\"}]")));
        assertEquals("R-77", received.getString("requestID"));

        JSONObject info = post("/basic/config/v2/version_info");
        assertEquals(200, info.getIntValue("code"));
        JSONArray updates = info.getJSONArray("updateList");
        // The update list must hold the client executable with its expected version and a URL
        // ending in its file name. The whole list is printed as the failure message.
        assertTrue(updates.stream().map(JSONObject.class::cast).anyMatch(u -> "SimbaPlatClient.exe".equals(u.getString("fileName"))
                && "1.0.5".equals(u.getString("version")) && u.getString("updateUrl").endsWith("/SimbaPlatClient.exe")), updates.toJSONString());
        // FTP user and country code come back from configuration inside the same answer.
        assertEquals("simba", info.getJSONObject("FTPConfig").getString("FtpUser"));
        assertEquals("VN", info.getString("CountryCode"));
        assertTrue(info.getJSONArray("GrayStatus").stream().map(JSONObject.class::cast)
                .anyMatch(g -> "G7".equals(g.getString("StatusID")) && "on".equals(g.getString("StatusValue"))));
    }
}
