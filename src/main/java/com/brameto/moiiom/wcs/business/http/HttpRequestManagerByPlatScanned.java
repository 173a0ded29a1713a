/*
 * Reports a parcel scanned at the platform to the sorter receive endpoint, writes the returned
 * routing back into sortInfo and records how long the call took. createRequest times
 * HandlerSorterReceivePost. That method builds the body with getJSONObject and posts it with a
 * bearer token for the sorter account. On retcode 0 it rebuilds the slot list from the returned
 * chutes. The flow matches the DWS receive report except for the endpoint, the account, the body
 * fields and the clearing of the slot list first.
 */
package com.brameto.moiiom.wcs.business.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.okhttp.OkHttpUtil;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.business.config.ShopeeConfiguration;
import com.brameto.moiiom.wcs.business.domain.SortInfo;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;
import com.brameto.moiiom.wcs.handler.shopee.utils.TokenUtils;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("HttpRequestManagerByPlatScanned")
public class HttpRequestManagerByPlatScanned {

    private static final Logger log = LoggerFactory.getLogger(HttpRequestManagerByPlatScanned.class);

    @Resource
    private OkHttpUtil okHttpUtil;
    @Resource
    private TokenUtils tokenUtils;


    public void createRequest(SortInfo sortInfo)
    {
        // The timing covers the whole call, including body building and token lookup, and is
        // stored even when the call failed.
        Date requestTime = DateUtils.getNowDate();

        HandlerSorterReceivePost(sortInfo);

        Date responseTime = DateUtils.getNowDate();
        long diffTime = responseTime.getTime() - requestTime.getTime();
        // Clamping at zero covers a clock that steps back. A request at 1000 ms and a response at
        // 1250 ms store 250, while a backward step stores 0.
        diffTime = Math.max(diffTime,0);

        sortInfo.setServerRequestTakesTime(diffTime);
    }

    /**
     * All exceptions are caught and logged, so results appear only through sortInfo fields. Unlike
     * the DWS report, no ack message is set when there is no response.
     */
    public void HandlerSorterReceivePost(SortInfo sortInfo) {

        try
        {
            JSONObject jsonObject = getJSONObject(sortInfo);
            if(jsonObject == null || jsonObject.isEmpty())
            {
                log.error("[HttpRequestManagerByPlatScanned] Cannot Create JsonObject! BarCode: " + sortInfo.getBarcode());
                return;
            }

            String account = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_account();
            String address = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_address();
            String url = address + SpringUtils.getBean(ShopeeConfiguration.class).getSorter_single_receive();

            Map<String,String> headMap=new HashMap<String,String>();
            headMap.put("Authorization", "Bearer " + tokenUtils.getToken(account));

            String response = okHttpUtil.doPostHandle(url, JSON.toJSONString(jsonObject),null,headMap);

            if(null == response || response.isEmpty()){
                log.info("[HttpRequestManagerByPlatScanned] Create CBS Order Receive To ASM Not Response!");
                log.error("[HttpRequestManagerByPlatScanned] Create CBS Order Receive To ASM Not Response!");
                return;
            }

            JSONObject responseObj = JSONObject.parseObject(response);
            // A response without retcode throws on unboxing and ends in the catch.
            int status = responseObj.getInteger("retcode");
            if(status == 0)
            {
                JSONObject data = responseObj.getJSONObject("data");
                String shipment_id = data.getString("shipment_id");
                String sort_code = data.getString("sort_code");

                JSONArray chuteInfoList = data.getJSONArray("chute_info_list");

                if(shipment_id != null)
                {
                    sortInfo.setTrackingId(shipment_id);
                }

                // Clearing makes the slot list reflect only this response, while chute codes and
                // site codes are still appended to earlier entries.
                sortInfo.getSlotsList().clear();

                Iterator<Object> iterator = chuteInfoList.iterator();
                while (iterator.hasNext())
                {
                    JSONObject chuteInfo = JSONObject.parseObject(iterator.next().toString());
                    String chute_id = chuteInfo.getString("chute_id");
                    Integer chute_type = chuteInfo.getInteger("chute_type");

                    // Chute codes with no mapped slot are left out of the slot list but kept in
                    // the chute code list.
                    Integer slotId = SpringUtils.getBean(SlotManager.class).getSlotIdByChuteCode(chute_id);
                    if(slotId != null)
                    {
                        sortInfo.getSlotsList().add(slotId);
                    }
                    sortInfo.getChuteCodeList().add(chute_id);
                }
                // Sorted slots give a stable site code. Chutes mapping to 9 then 4 give the list
                // 4, 9, and its string form becomes both the site code and a new site-code list
                // entry.
                Collections.sort(sortInfo.getSlotsList());

                String siteCode = sortInfo.getSlotsList().toString();
                sortInfo.getSiteCodeList().add(siteCode);
                sortInfo.setSiteCode(siteCode);
            }

            // Any message is kept as the ack message whatever the retcode.
            String retMessage = responseObj.getString("message");
            if(retMessage != null)
            {
                sortInfo.setAckMessage(retMessage);
            }

        }catch (Exception ex){
            log.error("[HttpRequestManagerByPlatScanned] Catch On Exception:{}",ex.getMessage());
        }
    }

    /**
     * Builds the ordered receive body. There is no fallback for an empty barcode list, so get(0)
     * then throws and null is returned, just as for unparsable measurements.
     */
    private JSONObject getJSONObject(SortInfo sortInfo)
    {
        JSONObject jsonObject = null;
        try
        {
            String platId = sortInfo.getPlatId();
            String operator = SpringUtils.getBean(BasicConfigManger.class).getDefaultOperator();
            Integer mixNumber = 0;
            // Negative values clamp to 0, so "-3" sends 0; null or non-numeric text throws.
            Integer packageWeight = Math.max(Integer.parseInt(sortInfo.getPackageWeight()),mixNumber);
            Integer packageLength = Math.max(Integer.parseInt(sortInfo.getPackageLength()),mixNumber);
            Integer packageWidth = Math.max(Integer.parseInt(sortInfo.getPackageWidth()),mixNumber);
            Integer packageHeight = Math.max(Integer.parseInt(sortInfo.getPackageHeight()),mixNumber);

            jsonObject = new JSONObject(true);
            // Entrance type 3 goes with the CBS-prefixed client platform id, which also fills the
            // operator field.
            jsonObject.put("entrance_id","CBS-" + sortInfo.getClientPlatID());
            jsonObject.put("entrance_type",3);
            jsonObject.put("operator",sortInfo.getClientPlatID());
            jsonObject.put("scan_time",DateUtils.getSecondTime());
            jsonObject.put("scan_order_id",sortInfo.getBarcodeList().get(0));
            // Both flags are sent as false here whatever the measured values, unlike the DWS body.
            jsonObject.put("weight_flag",false);
            jsonObject.put("weight",packageWeight);
            jsonObject.put("dimension_flag",false);
            jsonObject.put("length",packageLength);
            jsonObject.put("width",packageWidth);
            jsonObject.put("height",packageHeight);
        }catch (Exception ex)
        {
            jsonObject = null;
        }
        return  jsonObject;

    }
}
