/*
 * Reports every parcel of a slot's box to the sorter server as rejected. The flow matches the
 * packing request, but the endpoint and body differ. The box's packet-off records are loaded and
 * keyed by barcode. The body is a "list" with one rejection entry per barcode; all entries share
 * one machine package number and the fixed reject reason. It is posted with a bearer token to the
 * sorter address plus the packing-rejection path. A retcode of 0 stores the returned print path
 * and assignment task id on the box, clears its packet flag and returns true. Other retcodes set
 * the flag to 1, and an empty reply, no records or an exception also give false.
 */
package com.brameto.moiiom.wcs.business.http;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.okhttp.OkHttpUtil;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.business.config.ShopeeConfiguration;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByPacketOff;
import com.brameto.moiiom.wcs.business.database.RecordPacketOff.entity.RecordPacketOffEntity;
import com.brameto.moiiom.wcs.business.domain.BoxInfo;
import com.brameto.moiiom.wcs.business.domain.RejectInfo;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.handler.shopee.utils.TokenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("HttpRequestManagerBySlotPacketReject")
public class HttpRequestManagerBySlotPacketReject {

    private static final Logger log = LoggerFactory.getLogger(HttpRequestManagerBySlotPacketReject.class);

    @Resource
    private OkHttpUtil okHttpUtil;

    @Resource
    private TokenUtils tokenUtils;

    /**
     * Returns the handler's result directly: true only for retcode 0.
     */
    public boolean createRequest(SlotInfo slotInfo) {
        return HandlerSorterPacketAssignmentCreatePost(slotInfo);
    }

    public boolean HandlerSorterPacketAssignmentCreatePost(SlotInfo slotInfo) {

        try {
            List<RecordPacketOffEntity> recordList = SpringUtils.getBean(DatabaseManagerByPacketOff.class).queryPacketInfoByBoxCode(slotInfo);
            // With no records for the box, nothing is posted and the box's fields are left
            // untouched.
            if(recordList.isEmpty()){
                log.info("[HttpRequestManagerBySlotPacketReject] Query Packet Off List is Zero! [Slot:{}],[BoxCode:{}]",slotInfo.getSlotId(),slotInfo.getBoxInfo().getBoxCode());
                return false;
            }

            // Keying by barcode gives each barcode exactly one rejection entry, in ascending
            // barcode order, even when the query returns the same barcode more than once.
            ConcurrentSkipListMap<String, RecordPacketOffEntity> packetOffListMap = new ConcurrentSkipListMap<>();
            for (RecordPacketOffEntity entity : recordList) {
                packetOffListMap.put(entity.getBarcode(),entity);
            }

            JSONObject jsonObject = getJSONObject(slotInfo, packetOffListMap);
            // A non-null body always holds the "list" key. Because the record list was checked as
            // non-empty above, that list has at least one entry.
            if (jsonObject == null || jsonObject.isEmpty()) {
                log.error("[HttpRequestManagerBySlotPacketReject] Cannot Create JsonObject! SlotId: " + slotInfo.getSlotId());
                return false;
            }

            String account = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_account();
            String address = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_address();
            // The rejection path is appended to the same sorter address used by the other
            // requests, with no separator added.
            String url = address + SpringUtils.getBean(ShopeeConfiguration.class).getSorter_packing_rejection();
            Map<String, String> headMap = new HashMap<>();
            headMap.put("Authorization", "Bearer " + this.tokenUtils.getToken(account));
            String response = this.okHttpUtil.doPostHandle(url, JSON.toJSONString(jsonObject), null, headMap);
            if (null == response || response.isEmpty()) {
                log.info("[HttpRequestManagerBySlotPacketReject] Create CBS Create To ASM Not Response!");
                log.error("[HttpRequestManagerBySlotPacketReject] Create CBS Create To ASM Not Response!");
                slotInfo.getBoxInfo().setAckMessage("Not Response!");
                return false;
            }

            JSONObject responseObj = JSONObject.parseObject(response);
            // A reply without retcode unboxes null, throws, and ends in the catch with false.
            int status = responseObj.getInteger("retcode");
            if(status == 0){
                JSONObject data = responseObj.getJSONObject("data");
                if(data != null){
                    // This reply uses "print_path" rather than "path", and the assignment task id
                    // is stored in the box's ack box code field.
                    String printUrl = data.getString("print_path");
                    String assignment_task_id = data.getString("assignment_task_id");

                    if(printUrl != null && !printUrl.isEmpty()){
                        slotInfo.getBoxInfo().setPrintURL(printUrl);
                    }

                    if(assignment_task_id != null && !assignment_task_id.isEmpty()){
                        slotInfo.getBoxInfo().setAckBoxCode(assignment_task_id);
                    }


                    // The flag is set to 0 only when data is present; a successful reply without
                    // data returns true with the flag unchanged.
                    slotInfo.getBoxInfo().setPaketFlag(0);
                }
                String retMessage = responseObj.getString("message");
                if(retMessage != null){
                    slotInfo.getBoxInfo().setAckMessage(retMessage);
                }
                return true;
            }
            else{
                // A non-zero retcode sets flag 1, stores the message if any, and then reaches
                // return false.
                slotInfo.getBoxInfo().setPaketFlag(1);
                String retMessage = responseObj.getString("message");
                if(retMessage != null){
                    slotInfo.getBoxInfo().setAckMessage(retMessage);
                }
            }

        } catch (Exception e) {
            log.error("[HttpRequestManagerBySlotPacketReject] Catch On Exception:{}",e.getMessage());
        }
        return false;
    }

    /**
     * Although jsonObject starts non-null, any exception in the block returns null, which the
     * caller treats as a failure.
     */
    private JSONObject getJSONObject(SlotInfo slotInfo, ConcurrentSkipListMap<String, RecordPacketOffEntity> recordList) {
        JSONObject jsonObject = new JSONObject(true);

        try {
            String chuteCode = slotInfo.getChuteCode();
            BoxInfo boxInfo = slotInfo.getBoxInfo();
            String boxCode = boxInfo.getBoxCode();

            // The configured entrance id goes into entrance_id, while the operator field below is
            // filled with the slot's chute code.
            String entranceId = SpringUtils.getBean(BasicConfigManger.class).getEntranceId();

            SpringUtils.getBean(BasicConfigManger.class).getDefaultOperator();

            // The package number is generated once per request, so every entry in the list carries
            // the same value.
            String machine_package_number = boxCode + "-" + RandomUtil.randomString(8).toUpperCase();

            RejectInfo rejectInfo = getRejectReasonInfo(slotInfo);

            JSONArray packingRejectionList = new JSONArray();
            for (String barcodeValue:recordList.keySet()) {
                JSONObject packetJson = new JSONObject(true);
                packetJson.put("entrance_id", entranceId);
                packetJson.put("entrance_type",4);
                packetJson.put("operator", chuteCode);
                // The time is read separately for each entry, so entries built across a second
                // boundary can carry different times.
                packetJson.put("time", DateUtils.getSecondTime());
                packetJson.put("machine_package_number", machine_package_number);
                packetJson.put("package_id", barcodeValue);
                // Every entry takes the same reason type and text, because getRejectReasonInfo
                // builds one fixed RejectInfo per request.
                packetJson.put("reject_reason_type", rejectInfo.getRejectReasonType());
                packetJson.put("reject_reason", rejectInfo.getRejectReason());
                packingRejectionList.add(packetJson);
            }
            jsonObject.put("list",packingRejectionList);
            return jsonObject;
        }
        catch (Exception e) {
            return null;
        }
    }

    private RejectInfo getRejectReasonInfo(SlotInfo slotInfo) {
        // Fixed reject reason, independent of the slot
        RejectInfo rejectInfo = new RejectInfo();
        rejectInfo.setRejectReason("SPX Reject Receive");
        rejectInfo.setRejectReasonType(1);
        return rejectInfo;
    }
}
