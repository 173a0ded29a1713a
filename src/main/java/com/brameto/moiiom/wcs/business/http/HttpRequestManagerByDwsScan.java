/*
 * Reports a DWS scan of a parcel to a remote receive endpoint and writes the routing answer back
 * into the same SortInfo. createRequest hands off to HandlerSorterReceivePost. That method builds
 * the JSON body with getJSONObject, reads account, address and path from ShopeeConfiguration, adds
 * a bearer token from TokenUtils and posts the body through OkHttpUtil. A retcode of 0 fills the
 * tracking id, slot list, chute codes and site code, and any returned message becomes the ack
 * message. The SortInfo is the only shared state and is changed in place, including by the body
 * builder.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class HttpRequestManagerByDwsScan {

    private static final Logger log = LoggerFactory.getLogger(HttpRequestManagerByDwsScan.class);

    @Resource
    private OkHttpUtil okHttpUtil;
    @Resource
    private TokenUtils tokenUtils;


    /**
     * Single entry point with no work of its own, so results reach the caller only through fields
     * set on sortInfo.
     */
    public void createRequest(SortInfo sortInfo)
    {
        HandlerSorterReceivePost(sortInfo);
    }

    /**
     * Every exception inside is caught and logged with its message only, so the caller learns the
     * outcome solely from what this method writes into sortInfo.
     */
    public void HandlerSorterReceivePost(SortInfo sortInfo) {

        try
        {
            JSONObject jsonObject = getJSONObject(sortInfo);
            // A null body means getJSONObject hit an exception, such as an unparsable weight or
            // dimension, and nothing is sent.
            if(jsonObject == null || jsonObject.isEmpty())
            {
                log.error("[HttpRequestManagerByDwsScan] Cannot Create JsonObject! [BarCode:{}],[BarCodeList:{}] ", sortInfo.getBarcode() ,sortInfo.getBarcodeList());
                return;
            }

            String account = SpringUtils.getBean(ShopeeConfiguration.class).getDws_account();
            String address = SpringUtils.getBean(ShopeeConfiguration.class).getDws_address();
            // The URL is plain concatenation of address and path, so any separating slash must
            // already be in one of the two configured values.
            String url = address + SpringUtils.getBean(ShopeeConfiguration.class).getDws_single_receive();

            Map<String,String> headMap=new HashMap<String,String>();
            // The token is fetched on each request for the DWS account, not the sorter account
            // used by the other request managers.
            headMap.put("Authorization", "Bearer " + tokenUtils.getToken(account));

            String response = okHttpUtil.doPostHandle(url, JSON.toJSONString(jsonObject),null,headMap);

            // A null or empty response is still recorded as the ack message, so the parcel carries
            // a reason, but no routing fields are set.
            if(null == response || response.isEmpty()){
                log.info("[HttpRequestManagerByDwsScan] Create dws Order Receive To ASM Not Response!");
                log.error("[HttpRequestManagerByDwsScan] Create dws Order Receive To ASM Not Response!");
                sortInfo.setAckMessage("dws ASM Not Response!");
                return;
            }

            JSONObject responseObj = JSONObject.parseObject(response);
            // getInteger returns a boxed value, so a response without retcode throws on unboxing
            // and ends in the outer catch with no routing data set.
            int status = responseObj.getInteger("retcode");
            if(status == 0)
            {
                JSONObject data = responseObj.getJSONObject("data");
                String shipment_id = data.getString("shipment_id");
                String sort_code = data.getString("sort_code");

                JSONArray chuteInfoList = data.getJSONArray("chute_info_list");

                // A missing shipment_id keeps whatever tracking id sortInfo already had.
                if(shipment_id != null)
                {
                    sortInfo.setTrackingId(shipment_id);
                }
                Iterator<Object> iterator = chuteInfoList.iterator();
                while (iterator.hasNext())
                {
                    JSONObject chuteInfo = JSONObject.parseObject(iterator.next().toString());
                    String chute_id = chuteInfo.getString("chute_id");
                    Integer chute_type = chuteInfo.getInteger("chute_type");

                    // Chute codes with no known slot are left out of the slot list but still
                    // recorded as chute codes, so the two lists can differ in length. Slots are
                    // appended to whatever the list already holds.
                    Integer slotId = SpringUtils.getBean(SlotManager.class).getSlotIdByChuteCode(chute_id);
                    if(slotId != null)
                    {
                        sortInfo.getSlotsList().add(slotId);
                    }
                    sortInfo.getChuteCodeList().add(chute_id);
                }
                // Sorting makes the site code independent of the order in which the server listed
                // the chutes. For example, slots 7 then 3 become the list 3, 7, and its string
                // form (such as [3, 7]) becomes both the site code and a new site-code list entry.
                Collections.sort(sortInfo.getSlotsList());
                String siteCode = sortInfo.getSlotsList().toString();
                sortInfo.getSiteCodeList().add(siteCode);
                sortInfo.setSiteCode(siteCode);
            }
            // The message is copied whatever the retcode, so a rejection text from the server also
            // reaches the ack message.
            String retMessage = responseObj.getString("message");
            if(retMessage != null)
            {
                sortInfo.setAckMessage(retMessage);
            }

        }catch (Exception ex){
            log.error("[HttpRequestManagerByDwsScan] Catch On Exception:{}",ex.getMessage());
        }
    }


    /**
     * Builds the ordered receive-scan body, or returns null if any field cannot be read or parsed.
     */
    private JSONObject getJSONObject(SortInfo sortInfo)
    {
        JSONObject jsonObject = null;
        try
        {
            String platId = sortInfo.getPlatId();
            if(platId == null)
            {
                platId = "1";
            }

            String operator = SpringUtils.getBean(BasicConfigManger.class).getDefaultOperator();
            Integer mixNumber = 0;
            // Each measurement string is parsed and clamped at zero, so "-5" becomes 0. A null or
            // non-numeric string throws NumberFormatException, which leads to the catch and the
            // null return.
            Integer packageWeight = Math.max(Integer.parseInt(sortInfo.getPackageWeight()),mixNumber);
            Integer packageLength = Math.max(Integer.parseInt(sortInfo.getPackageLength()),mixNumber);
            Integer packageWidth = Math.max(Integer.parseInt(sortInfo.getPackageWidth()),mixNumber);
            Integer packageHeight = Math.max(Integer.parseInt(sortInfo.getPackageHeight()),mixNumber);

            // Falling back to the single barcode makes sure get(0) below has an element. This adds
            // to sortInfo's own list, so the caller sees the change.
            if(sortInfo.getBarcodeList().isEmpty())
            {
                sortInfo.getBarcodeList().add(sortInfo.getBarcode());
            }

            // The true argument makes fastjson keep insertion order, so the fields serialize in
            // the order they are put below.
            jsonObject = new JSONObject(true);
            // Entrance type 2 goes with the DWS-prefixed client platform id, and the operator
            // field reuses the same id.
            jsonObject.put("entrance_id","CBS-DWS-" + sortInfo.getClientPlatID());
            jsonObject.put("entrance_type",2);
            jsonObject.put("operator",sortInfo.getClientPlatID());
            jsonObject.put("scan_time",DateUtils.getSecondTime());
            jsonObject.put("scan_order_id",sortInfo.getBarcodeList().get(0));
            jsonObject.put("weight_flag",true);
            jsonObject.put("weight",packageWeight);
            jsonObject.put("dimension_flag",true);
            jsonObject.put("length",packageLength);
            jsonObject.put("width",packageWidth);
            jsonObject.put("height",packageHeight);

            // Both flags start true and are lowered here. Weight 0 gives weight_flag false, and
            // length 300, width 0, height 200 gives dimension_flag false, because any zero side
            // fails the check.
            if(packageWeight<=0){
                jsonObject.put("weight_flag",false);
            }
            if(packageLength<=0 || packageWidth<=0 || packageHeight <=0)
            {
                jsonObject.put("dimension_flag",false);
            }
        }catch (Exception ex)
        {
            log.error("[HttpRequestManagerByDwsScan.getJSONObject] Catch On Exception:{}",ex.getMessage());
            jsonObject = null;
        }
        return  jsonObject;

    }
}
