/*
 * Asks the sorter server where a single scanned parcel should go and writes the answer into the
 * given SortInfo, returning nothing. The body is built from the parcel's first barcode and its
 * measured weight and dimensions, then posted with a bearer token to the sorter address plus the
 * single-receive path. On retcode 0 it stores the shipment id and keeps every returned chute id.
 * Chute ids that map to a slot are collected, and the sorted slot list in text form becomes the
 * site code. The reply message, or "ASM Not Response!", becomes the ack message. An exception is
 * logged and leaves SortInfo only partly filled.
 */
package com.brameto.moiiom.wcs.business.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.okhttp.OkHttpUtil;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.ShopeeConfiguration;
import com.brameto.moiiom.wcs.business.domain.SortInfo;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;
import com.brameto.moiiom.wcs.handler.shopee.utils.TokenUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("HttpRequestManagerBySortInfo")
public class HttpRequestManagerBySortInfo {

    private static final Logger log = LoggerFactory.getLogger(HttpRequestManagerBySortInfo.class);

    @Resource
    private OkHttpUtil okHttpUtil;

    @Resource
    private TokenUtils tokenUtils;

    /**
     * Callers read the outcome from SortInfo afterwards, since neither method returns a result.
     */
    public void createRequest(SortInfo sortInfo) {
        HandlerSorterReceivePost(sortInfo);
    }

    public void HandlerSorterReceivePost(SortInfo sortInfo){
        try {
            JSONObject jsonObject = getJSONObject(sortInfo);
            if (jsonObject == null || jsonObject.isEmpty()) {
                // A null body means a dimension string was missing or not an integer, so no
                // request is sent and the ack message is not changed.
                log.error("[HttpRequestManagerBySortInfo] Cannot Create JsonObject! [BarCode:{}],[BarCodeList:{}] " , sortInfo.getBarcode() ,sortInfo.getBarcodeList());
                return;
            }

            String account = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_account();
            String address = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_address();
            String url = address + SpringUtils.getBean(ShopeeConfiguration.class).getSorter_single_receive();
            Map<String, String> headMap = new HashMap<>();
            headMap.put("Authorization", "Bearer " + this.tokenUtils.getToken(account));
            String response = this.okHttpUtil.doPostHandle(url, JSON.toJSONString(jsonObject), null, headMap);

            if (null == response || response.isEmpty()) {
                log.info("[HttpRequestManagerBySortInfo] Create CBS Order Receive To ASM Not Response! Barcode:{}", sortInfo.getBarcode());
                log.error("[HttpRequestManagerBySortInfo] Create CBS Order Receive To ASM Not Response! Barcode:{}", sortInfo.getBarcode());
                sortInfo.setAckMessage("ASM Not Response!");
                return;
            }

            JSONObject responseObj = JSONObject.parseObject(response);
            // A missing retcode unboxes null and is caught, so the message below is never stored.
            int status = responseObj.getInteger("retcode");
            if(status == 0){
                // With retcode 0 but no data object, getString throws and the catch skips the
                // rest, including the message.
                JSONObject data = responseObj.getJSONObject("data");
                String shipment_id = data.getString("shipment_id");
                data.getString("sort_code");
                JSONArray chuteInfoList = data.getJSONArray("chute_info_list");

                if(shipment_id != null){
                    sortInfo.setTrackingId(shipment_id);
                }

                // A missing chute_info_list makes this loop throw. Shipment id, if already set,
                // stays while the slots and site code are not filled.
                for (Object object : chuteInfoList) {
                    // Each element is converted back from its string form into a JSONObject before
                    // its fields are read.
                    JSONObject chuteInfo = JSONObject.parseObject(object.toString());
                    String chute_id = chuteInfo.getString("chute_id");
                    chuteInfo.getInteger("chute_type");
                    // A chute id with no slot mapping is left out of the slot list but still added
                    // to the chute code list, so the two lists can differ in length.
                    Integer slotId = SpringUtils.getBean(SlotManager.class).getSlotIdByChuteCode(chute_id);
                    if(slotId != null){
                        sortInfo.getSlotsList().add(slotId);
                    }
                    sortInfo.getChuteCodeList().add(chute_id);
                }
                // Sorting makes the site code independent of the server's order: chutes mapping to
                // slots 7 and 3 give "[3, 7]". An empty slot list gives "[]".
                Collections.sort(sortInfo.getSlotsList());

                String siteCode = sortInfo.getSlotsList().toString();
                sortInfo.getSiteCodeList().add(siteCode);
                sortInfo.setSiteCode(siteCode);
            }
            // The message is stored for failing and successful retcodes alike.
            String retMessage = responseObj.getString("message");
            if(retMessage != null){
                sortInfo.setAckMessage(retMessage);
            }
        } catch (Exception e) {
            log.error("[HttpRequestManagerBySortInfo] Catch On Exception:{}",e.getMessage());
        }
    }

    private JSONObject getJSONObject(SortInfo sortInfo) {
        JSONObject jsonObject = null;
        try {
            // Here the floor is 0, not 1 as in the packing request, so negative readings are sent
            // as 0 and then mark their flag false below.
            int mixNumber = 0;

            // A non-integer string such as "2.5" throws NumberFormatException, which makes the
            // method return null, so no request is sent.
            Integer packageWeight = Math.max(Integer.parseInt(sortInfo.getPackageWeight()),mixNumber);
            Integer packageLength =  Math.max(Integer.parseInt(sortInfo.getPackageLength()),mixNumber);
            Integer packageWidth =  Math.max(Integer.parseInt(sortInfo.getPackageWidth()),mixNumber);
            Integer packageHeight = Math.max(Integer.parseInt(sortInfo.getPackageHeight()),mixNumber);


            // When the barcode list is empty, the single barcode is added to SortInfo's own list.
            // This changes the caller's object, and its first element becomes scan_order_id.
            if(sortInfo.getBarcodeList().isEmpty()){
                sortInfo.getBarcodeList().add(sortInfo.getBarcode());
            }
            jsonObject = new JSONObject(true);

            sortInfo.getSorterLayer();

            // The client platform id forms both fields: an id of 3 gives entrance_id "CBS-3" and
            // operator 3.
            jsonObject.put("entrance_id", "CBS-" + sortInfo.getClientPlatID());
            jsonObject.put("entrance_type", 2);
            jsonObject.put("operator",sortInfo.getClientPlatID());
            jsonObject.put("scan_time", DateUtils.getSecondTime());

            jsonObject.put("scan_order_id", sortInfo.getBarcodeList().get(0));

            jsonObject.put("weight_flag", true);
            jsonObject.put("weight", packageWeight);
            jsonObject.put("dimension_flag", true);
            jsonObject.put("length", packageLength);
            jsonObject.put("width", packageWidth);
            jsonObject.put("height", packageHeight);

            // Both flags start true and are only switched off. For example, weight 10 with length
            // 10, width 0 and height 5 keeps weight_flag true but sets dimension_flag false.
            if(packageWeight <= 0){
                jsonObject.put("weight_flag",false);
            }
            if(packageLength <= 0 || packageWidth <= 0 || packageHeight <= 0){
                jsonObject.put("dimension_flag",false);
            }

            return jsonObject;
        } catch (Exception e) {
            log.error("[HttpRequestManagerBySortInfo.getJSONObject] Catch On Exception:{}",e.getMessage());
            return null;
        }

    }


}
