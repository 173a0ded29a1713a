/*
 * Reports a slot's finished box to the sorter server as one packing request and records the
 * server's answer on the box. The method loads the box's packet-off records and keys them by
 * barcode. It builds a JSON body with every record's scan time and dimensions, then posts it with
 * a bearer token to the configured sorter address plus the packet path. A retcode of 0 copies
 * print and order data onto the slot's BoxInfo and returns true. Any other retcode sets the box's
 * packet flag to 1. An empty reply, no records or an exception also return false, with the reply
 * message or "Not Response!" left as the box's ack message.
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

@Component("HttpRequestManagerBySlotPacket")
public class HttpRequestManagerBySlotPacket {

    private static final Logger log = LoggerFactory.getLogger(HttpRequestManagerBySlotPacket.class);

    @Resource
    private OkHttpUtil okHttpUtil;

    @Resource
    private TokenUtils tokenUtils;

    /**
     * Returns the result of the post handler unchanged: true only when the server answered with
     * retcode 0.
     */
    public boolean createRequest(SlotInfo slotInfo) {
        return HandlerSlotPacketCreatePost(slotInfo);
    }
    
    public boolean HandlerSlotPacketCreatePost(SlotInfo slotInfo) {
        try {
            // If the query returns null, isEmpty throws a NullPointerException; the outer catch
            // logs it and the method returns false.
            List<RecordPacketOffEntity> recordList = SpringUtils.getBean(DatabaseManagerByPacketOff.class).queryPacketInfoByBoxCode(slotInfo);
            if(recordList.isEmpty()){
                log.info("[HttpRequestManagerBySlotPacket] Query Packet Off List is Zero! [Slot:{}],[BoxCode:{}]",slotInfo.getSlotId(),slotInfo.getBoxInfo().getBoxCode());
                return false;
            }

            // The skip-list map keeps one record per barcode, the last one read, and iterates in
            // ascending barcode order, which fixes the order of order_list. For example, records
            // for "B2", "A1" and "B2" give two entries: A1 first, then the later B2 record.
            ConcurrentSkipListMap<String, RecordPacketOffEntity> packetOffListMap = new ConcurrentSkipListMap<>();
            for (RecordPacketOffEntity entity : recordList) {
                packetOffListMap.put(entity.getBarcode(),entity);
            }

            JSONObject jsonObject = getJSONObject(slotInfo, packetOffListMap);
            // getJSONObject returns null when any record fails to convert, so one bad dimension
            // string stops the request for the whole box.
            if (jsonObject == null || jsonObject.isEmpty()) {
                log.error("[HttpRequestManagerBySlotPacket] Cannot Create JsonObject! SlotId: " + slotInfo.getSlotId());
                return false;
            }
            String account = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_account();
            String address = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_address();
            // The URL is a plain concatenation with no separator added, so the address and packet
            // path settings must join correctly on their own.
            String url = address + SpringUtils.getBean(ShopeeConfiguration.class).getSorter_packet();
            Map<String, String> headMap = new HashMap<>();
            // A token is fetched for the configured sorter account on every call and sent as a
            // Bearer authorization header.
            headMap.put("Authorization", "Bearer " + this.tokenUtils.getToken(account));
            String response = this.okHttpUtil.doPostHandle(url, JSON.toJSONString(jsonObject), null, headMap);
            if (null == response || response.isEmpty()) {
                log.info("[HttpRequestManagerBySlotPacket] Create CBS Create To ASM Not Response!");
                log.error("[HttpRequestManagerBySlotPacket] Create CBS Create To ASM Not Response!");
                slotInfo.getBoxInfo().setAckMessage("Not Response!");
                return false;
            }

            JSONObject responseObj = JSONObject.parseObject(response);
            // getInteger yields null when retcode is absent; unboxing that throws, and the catch
            // turns it into false.
            int status = responseObj.getInteger("retcode");
            if(status == 0){
                JSONObject data = responseObj.getJSONObject("data");
                if(data != null){
                    String printUrl = data.getString("path");
                    String transport_order_number = data.getString("transport_order_number");
                    String print_data_zpl = data.getString("print_data_zpl");
                    String transport_order_data = data.getString("transport_order_data");

                    // Each reply field replaces the box's value only when it is present and
                    // non-empty, so any field the reply omits keeps its earlier value.
                    if(printUrl != null && !printUrl.isEmpty()){
                        slotInfo.getBoxInfo().setPrintURL(printUrl);
                    }
                    if(transport_order_number != null && !transport_order_number.isEmpty()){
                        slotInfo.getBoxInfo().setAckBoxCode(transport_order_number);
                    }
                    if(print_data_zpl != null && !print_data_zpl.isEmpty()){
                        slotInfo.getBoxInfo().setAckPrintZPL(print_data_zpl);
                    }
                    if(transport_order_data != null && !transport_order_data.isEmpty()){
                        slotInfo.getBoxInfo().setAckPrintJson(transport_order_data);
                    }
                    // The packet flag is cleared to 0 only when a data object came back; a retcode
                    // of 0 without data still returns true but leaves the flag as it was.
                    slotInfo.getBoxInfo().setPaketFlag(0);
                }
                String retMessage = responseObj.getString("message");
                if(retMessage != null){
                    slotInfo.getBoxInfo().setAckMessage(retMessage);
                }
                return true;
            }
            else{
                // A non-zero retcode marks the box with flag 1 and then falls through to the final
                // return false.
                slotInfo.getBoxInfo().setPaketFlag(1);
                String retMessage = responseObj.getString("message");
                if(retMessage != null){
                    slotInfo.getBoxInfo().setAckMessage(retMessage);
                }
            }

        } catch (Exception e) {
            // Only the exception message is logged, and any box fields set before the failure stay
            // set.
            log.error("[HttpRequestManagerBySlotPacket] Catch On Exception:{}",e.getMessage());
        }
        return false;
    }

    /**
     * Builds the request body from the deduplicated records; any exception, such as a missing or
     * non-integer dimension, makes it return null instead of a partial body.
     */
    private JSONObject getJSONObject(SlotInfo slotInfo, ConcurrentSkipListMap<String, RecordPacketOffEntity> recordList) {
        JSONObject jsonObject = null;

        try {
            String chuteCode = slotInfo.getChuteCode();
            BoxInfo boxInfo = slotInfo.getBoxInfo();
            String boxCode = boxInfo.getBoxCode();

            SpringUtils.getBean(BasicConfigManger.class).getEntranceId();

            String operator = SpringUtils.getBean(BasicConfigManger.class).getDefaultOperator();

            JSONArray order_list = new JSONArray();

            for (RecordPacketOffEntity entity : recordList.values()) {
                String barcode = entity.getBarcode();
                long scanTime = DateUtils.convertSecondTime(entity.getScannedTime());

                // The true argument makes fastjson keep insertion order, so keys serialize in the
                // order they are put.
                JSONObject chuteList = new JSONObject(true);

                chuteList.put("scan_order_id", barcode);
                chuteList.put("scan_time", scanTime);

                int mixNumber = 1;

                // Dimensions are parsed as whole numbers and raised to at least 1: "0" and "-5"
                // are both sent as 1, and "12" stays 12. A value such as "1.5" throws
                // NumberFormatException and the whole body becomes null.
                Integer packageWeight = Math.max(Integer.parseInt(entity.getPackageWeight()),mixNumber);
                Integer packageLength =  Math.max(Integer.parseInt(entity.getPackageLength()),mixNumber);
                Integer packageWidth =  Math.max(Integer.parseInt(entity.getPackageWidth()),mixNumber);
                Integer packageHeight = Math.max(Integer.parseInt(entity.getPackageHeight()),mixNumber);

                chuteList.put("weight", packageWeight);
                chuteList.put("length", packageLength);
                chuteList.put("width", packageWidth);
                chuteList.put("height", packageHeight);

                order_list.add(chuteList);
            }

            // A new suffix of 8 random characters, uppercased, is drawn on every call. A box code
            // "BX01" might give "BX01-K3J9Q0ZA", and a retried request gets a different number.
            String machine_package_number = boxCode + "-" + RandomUtil.randomString(8).toUpperCase();

            jsonObject = new JSONObject(true);

            jsonObject.put("entrance_id", chuteCode);
            jsonObject.put("entrance_type", 4);
            jsonObject.put("operator", operator);
            // The top-level scan_time is the current time in seconds, separate from the per-record
            // scan times converted from the stored scanned time.
            jsonObject.put("scan_time", DateUtils.getSecondTime());
            jsonObject.put("machine_package_number", machine_package_number);
            jsonObject.put("order_list", order_list);
            return jsonObject;
        }
        catch (Exception e) {
            return null;
        }
    }


}
