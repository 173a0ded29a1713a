/*
 * Handles a RenewAllBoxInfo JSON request from a network client by clearing box data on every slot
 * of each cross sorter that is not running. handleRequest checks the WorkUser field and walks the
 * sorters from SorterManager. For each qualifying sorter it looks up every slot through
 * SlotManager, resets that slot's box info in memory and then saves it through
 * DatabaseManagerBySlotInfo, and it records the sorter's code. The reply carries RenewStatus 0
 * when at least one sorter was renewed and 1 otherwise.
 */
package com.brameto.moiiom.wcs.protocol.json;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetJsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandler;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerBySlotInfo;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NetJsonHandler
public class RenewAllBoxInfo implements JsonHandler {
     
    private static final Logger log = LoggerFactory.getLogger(RenewAllBoxInfo.class);
    /**
     * Returned by getName and written as ServiceName into each reply this handler sends.
     */
    public static final String NAME = "RenewAllBoxInfo";

        @Override
        public String getName() {
                return NAME;
        }

        @Override
        public void handleRequest(Channel channel, Object jsonData) {
            try {
                // The cast expects the framework to pass a fastjson JSONObject; any other type
                // throws ClassCastException, which the catch below logs.
                JSONObject request = (JSONObject) jsonData;
                log.debug("[RenewAllBoxInfo] Received Message! [ip:{}],[request:{}]", channel.getRemoteAddress(), request);
                log.info("[RenewAllBoxInfo] Received Message! [ip:{}],[request:{}]", channel.getRemoteAddress(), request);

                // A missing or empty WorkUser rejects the request before any slot is touched; the
                // value is not used beyond this check.
                String workUser = request.getString("WorkUser");
                if (workUser == null || workUser.isEmpty()) {
                    sendErrorResponse(channel, "Username No found!");
                    return;
                }

                List<String> updateList = new ArrayList<>();
                List<CrossSorterInfo> crossSorterInfoList = SpringUtils.getBean(SorterManager.class).getCrossSorters();
                for (CrossSorterInfo crossSorterInfo : crossSorterInfoList) {
                    String crossStatus = crossSorterInfo.getSorterStatus();
                    // A null status is skipped just like "running". Only a non-null status other
                    // than exactly "running" qualifies, so "stopped" or "Running" both lead to a
                    // reset.
                    if (crossStatus != null && !crossStatus.equals("running")) {
                        List<Integer> sorterSlotList = crossSorterInfo.getSorterSlotList();
                        for (Integer slot : sorterSlotList) {
                            // Slot numbers that SlotManager does not know are skipped silently,
                            // and the sorter still counts as renewed.
                            SlotInfo slotInfo = SpringUtils.getBean(SlotManager.class).getSlotInfo(slot);
                            if (slotInfo != null) {
                                slotInfo.resetBoxInfo();
                                // Each slot is reset in memory and then written to the database
                                // before the next slot is handled.
                                SpringUtils.getBean(DatabaseManagerBySlotInfo.class).updateSlotBoxCode(slotInfo);
                            }
                        }
                        // The sorter code is added even when the sorter has no slots or none of
                        // its slots were found.
                        updateList.add(crossSorterInfo.getSorterCode());
                    }
                }

                // An empty list means every sorter was either running or had a null status; both
                // cases get the "All Machine is Running!" reply.
                if (!updateList.isEmpty()) {
                    sendSuccessResponse(channel, "Renew Success! [SorterCodeList:" + updateList + "]");
                } else {
                    sendErrorResponse(channel, "All Machine is Running!");
                }
            } catch (Exception e) {
                // Only the exception message is logged, and no reply is sent on this path.
                log.error("[RenewAllBoxInfo] Catch On Exception : " + e.getMessage());
            }
        }

        /**
         * RenewStatus 1 marks a rejected request. JSONObject(true) keeps insertion order, so the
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
