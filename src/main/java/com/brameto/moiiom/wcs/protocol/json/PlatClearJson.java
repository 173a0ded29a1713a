/*
 * Handles PlatClearJson requests that ask to clear a sorting plat's slots. The handler checks for
 * a WorkUser, resolves the client-side PlatId to a PlatInstance through PlatManager, builds a
 * HandleScannedInfo describing the clear, and passes it with the channel to the instance's
 * handlePacketOnClear. Every failure path answers with the same reply shape: the message, an empty
 * SlotList and Status 1.
 */
package com.brameto.moiiom.wcs.protocol.json;

import com.alibaba.fastjson.JSONObject;
import com.brameto.common.utils.StringUtil;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetJsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandler;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;
import com.brameto.moiiom.wcs.handler.manager.PlatManager;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.entity.HandleScannedInfo;
import com.brameto.moiiom.wcs.handler.manager.entity.PlatInstance;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// 分拣清空格口请求协议
@NetJsonHandler
public class PlatClearJson implements JsonHandler {

    private static final Logger log = LoggerFactory.getLogger(PlatClearJson.class);

    public static final String NAME = "PlatClearJson";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void handleRequest(Channel channel, Object jsonData) {
        JSONObject request = (JSONObject) jsonData;
        log.debug("[PlatClearJson] Received Message! [ip:{}],[request:{}]", channel.getRemoteAddress(), request);
        log.info("[PlatClearJson] Received Message! [ip:{}],[request:{}]", channel.getRemoteAddress(), request);
        String workUser = request.getString("WorkUser");
        // When StringUtil flags WorkUser as null, the client gets a Status 1 reply and no plat
        // lookup happens.
        if (StringUtil.isNull(workUser)) {
            String message = "Can Not Found WorkUser! :" + workUser;
            sendResponse(channel, message);
            return;
        }
        handleManualClear(channel, request);
    }

    private void handleManualClear(Channel channel, JSONObject request) {
        try {
            String clientPlatId = request.getString("PlatId");
            String workUser = request.getString("WorkUser");

            PlatInstance platInstance = SpringUtils.getBean(PlatManager.class).getPlatByClientPlatId(clientPlatId);
            // A null result means no plat matches the client id, so the request stops with an
            // error reply.
            if (platInstance == null) {
                String message = "Can not found plat! clientPlatId:" + clientPlatId;
                sendResponse(channel, message);
                return;
            }
            String platId = platInstance.getPlatId();
            String sorterPlatGroup = platInstance.getSorterPlatGroup();

            // 构造握手协议
            String onlyPlatId = SpringUtils.getBean(SortProtocolCreator.class).createOnlyPlatId(sorterPlatGroup, platId);
            HandleScannedInfo info = new HandleScannedInfo();
            info.setPlatId(platId);
            // Mode 3, the handler name as PlcId and message type json are the same values
            // PlatScannedJson in this package sets for its scan commands.
            info.setPlatMode("3");
            info.setPlcId(NAME);
            info.setOnlyPlatId(onlyPlatId);
            info.setWorkUser(workUser);
            info.setMessageType("json");

            platInstance.handlePacketOnClear(channel, info);
        } catch (Exception e) {
            log.error("[PlatClearJson] Handle clear failed! [ip:{}],[request:{}]", channel.getRemoteAddress(), request, e);
            String message = "Plat clear failed. Please contact engineer!";
            sendResponse(channel, message);
        }
    }
    private void sendResponse(Channel connection, String message){
        // Insertion order is kept so fields serialize as ServiceName, Message, SlotList, Status;
        // this method only builds failure replies, hence the fixed Status 1.
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("ServiceName", NAME);
        jsonObject.put("Message", message);
        jsonObject.put("SlotList", "");
        jsonObject.put("Status", "1");
        SpringUtils.getBean(SendManager.class).sendJsonClient(connection, jsonObject);
    }

}
