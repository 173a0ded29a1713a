/*
 * Handles a RenewOneBoxInfo JSON request by clearing the box data of the single slot named in the
 * request. handleRequest checks WorkUser and slotId and looks up the slot through SlotManager. It
 * then resets the slot's box info and saves the box code through DatabaseManagerBySlotInfo. Each
 * outcome, including a caught exception, answers the client with a JSON reply whose RenewStatus is
 * 0 on success and 1 otherwise.
 */
package com.brameto.moiiom.wcs.protocol.json;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetJsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandler;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerBySlotInfo;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NetJsonHandler
public class RenewOneBoxInfo implements JsonHandler {

    private static final Logger log = LoggerFactory.getLogger(RenewOneBoxInfo.class);
    public static final String NAME = "RenewOneBoxInfo";

        @Override
        public String getName() {
                return NAME;
        }

        @Override
        public void handleRequest(Channel channel, Object jsonData) {
            try {
                JSONObject request = (JSONObject) jsonData;
                log.debug("[RenewOneBoxInfo] Received Message! [ip:{}],[request:{}]", channel.getRemoteAddress(), request);
                log.info("[RenewOneBoxInfo] Received Message! [ip:{}],[request:{}]", channel.getRemoteAddress(), request);

                String workUser = request.getString("WorkUser");
                // A missing or empty WorkUser rejects the request before the slot lookup.
                if (workUser == null || workUser.isEmpty()) {
                    sendErrorResponse(channel, "Username No found!");
                    return;
                }

                // slotId arrives as a string and is parsed below. A non-numeric value such as "A1"
                // makes Integer.parseInt throw NumberFormatException, which the catch answers with
                // "Renew Failed!".
                String slotId = request.getString("slotId");
                if (slotId == null || slotId.isEmpty()) {
                    sendErrorResponse(channel, "SlotId No found!");
                    return;
                }

                // No sorter status is checked here, so the slot is reset even while its sorter is
                // running.
                SlotInfo slotInfo = SpringUtils.getBean(SlotManager.class).getSlotInfo(Integer.parseInt(slotId));
                if (slotInfo != null) {
                    slotInfo.resetBoxInfo();
                    SpringUtils.getBean(DatabaseManagerBySlotInfo.class).updateSlotBoxCode(slotInfo);
                    // The message echoes the raw slotId, so slotId "12" gives "Renew Success!
                    // [chute:12]".
                    sendSuccessResponse(channel, "Renew Success! [chute:" + slotId + "]");
                } else {
                    sendErrorResponse(channel, "Chute No found!");
                }
            } catch (Exception e) {
                log.error("[RenewOneBoxInfo] Catch On Exception : " + e.getMessage());
                // Any exception above, such as a bad cast or an unparsable slotId, still gets a
                // RenewStatus 1 reply.
                sendErrorResponse(channel, "Renew Failed!");
            }
        }

        /**
         * RenewStatus 1 with the given message. JSONObject(true) keeps insertion order, so the
         * fields serialize as ServiceName, RenewStatus, Message.
         */
        private void sendErrorResponse(Channel channel, String message) {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("ServiceName", NAME);
            jsonObject.put("RenewStatus", 1);
            jsonObject.put("Message", message);
            SpringUtils.getBean(SendManager.class).sendJsonClient(jsonObject, channel);
        }

        /**
         * Same layout as the error reply, but with RenewStatus 0.
         */
        private void sendSuccessResponse(Channel channel, String message) {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("ServiceName", NAME);
            jsonObject.put("RenewStatus", 0);
            jsonObject.put("Message", message);
            SpringUtils.getBean(SendManager.class).sendJsonClient(jsonObject, channel);
        }
}
