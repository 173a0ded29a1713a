/*
 * Reports a parcel sent to rejection by posting a rejection record to the sorter
 * receiving-rejection endpoint, and sets sortInfo's upload flag to 1 only on retcode 0. The
 * request path matches the drop report: reset the flag, build the body, fetch a bearer token for
 * the sorter account, post through OkHttpUtil and read retcode. The body differs in that it holds
 * a one-element list. getRejectReasonInfo supplies that record's reason by mapping the PLC error
 * code to a reason text and type.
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
import com.brameto.moiiom.wcs.business.domain.RejectInfo;
import com.brameto.moiiom.wcs.business.domain.SortInfo;
import com.brameto.moiiom.wcs.handler.shopee.utils.TokenUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("HttpRequestManagerByPacketOffReject")
public class HttpRequestManagerByPacketOffReject {

    private static final Logger log = LoggerFactory.getLogger(HttpRequestManagerByPacketOffReject.class);

    @Resource
    private OkHttpUtil okHttpUtil;
    @Resource
    private TokenUtils tokenUtils;

    public void createRequest(SortInfo sortInfo)
    {
        HandlerSorterDropPost(sortInfo);
    }

    public void HandlerSorterDropPost(SortInfo sortInfo) {

        try
        {
            // Starting at 0 lets every failure path leave the flag unset, including a missing
            // retcode that throws on unboxing.
            sortInfo.setUploadFlag(0);
            JSONObject jsonObject = getJSONObject(sortInfo);

            if(jsonObject == null || jsonObject.isEmpty())
            {
                log.error("[HttpRequestManagerByPacketOffReject] Cannot Create JsonObject! BarCode: " + sortInfo.getBarcode());
                return;
            }

            String account = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_account();
            String address = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_address();
            // Only the path differs from the drop report; the account, address and token are the
            // sorter ones.
            String url = address + SpringUtils.getBean(ShopeeConfiguration.class).getSorter_receiving_rejection();

            Map<String,String> headMap=new HashMap<String,String>();
            headMap.put("Authorization", "Bearer " + tokenUtils.getToken(account));

            String response = okHttpUtil.doPostHandle(url,JSON.toJSONString(jsonObject),null,headMap);

            if(null == response || response.isEmpty())
            {
                log.info("Create CBS Drop To ASM Not Response!");
                log.error("Create CBS Drop To ASM Not Response!");
                return;
            }

            JSONObject responseObj = JSONObject.parseObject(response);
            int status = responseObj.getInteger("retcode");
            if(status == 0)
            {
                sortInfo.setUploadFlag(1);
            }

            log.info("[HttpRequestManagerByPacketOffReject] CBS Drop retCode:{} ",status);

        }catch (Exception ex){
            log.error("[HttpRequestManagerByPacketOffReject] Catch On Exception:{}",ex.getMessage());
        }
    }

    //receiving_rejection
    private JSONObject getJSONObject(SortInfo sortInfo)
    {
        // The object starts non-null, so a null return can only come from the catch, for example
        // when the barcode list is empty.
        JSONObject jsonObject = new JSONObject(true);
        try
        {
            String operator = SpringUtils.getBean(BasicConfigManger.class).getDefaultOperator();
            String platId = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_account();
            RejectInfo rejectInfo = getRejectReasonInfo(sortInfo);

            // The record gives the source and the destination of the parcel. The source is the
            // platform id with type 3 and the configured default operator. The destination is the
            // dropped chute with type 4, and that chute code also serves as the operator.
            JSONObject packetJson = new JSONObject(true);
            packetJson.put("from_entrance_id", sortInfo.getPlatId());
            packetJson.put("from_entrance_type", 3);
            packetJson.put("from_operator",operator);
            packetJson.put("entrance_id", sortInfo.getDroppedChuteCode());
            packetJson.put("entrance_type", 4);
            packetJson.put("operator", sortInfo.getDroppedChuteCode());
            packetJson.put("time", DateUtils.getSecondTime());
            // The first barcode becomes the package id; an empty list throws here and the whole
            // body becomes null.
            packetJson.put("package_id", sortInfo.getBarcodeList().get(0));
            packetJson.put("package_type", 1);
            packetJson.put("reject_reason_type", rejectInfo.getRejectReasonType());
            packetJson.put("reject_reason", rejectInfo.getRejectReason());

            // The endpoint takes a list, so the single record is wrapped in a one-element array
            // under the key "list".
            JSONArray packingRejectionList = new JSONArray();
            packingRejectionList.add(packetJson);
            jsonObject.put("list", packingRejectionList);

        }catch (Exception ex)
        {
            jsonObject = null;
        }
        return  jsonObject;
    }

    /**
     * Maps the PLC error code to a reason text and type. Codes 1 and 13 give type 1; every other
     * listed code, and the default, gives type 2.
     */
    private RejectInfo getRejectReasonInfo(SortInfo sortInfo)
    {
        RejectInfo rejectInfo = new RejectInfo();
        rejectInfo.setRejectReason("OtherError");
        rejectInfo.setRejectReasonType(1);


        // Only the listed codes have their own text. Code 7, for example, falls to the default and
        // yields OtherError with type 2, the same result as code 12.
        int errorCode = sortInfo.getErrorCodePLC();
        switch (errorCode)
        {
            // Code 0 still produces a rejection record, with reason Success and type 2.
            case 0:
                rejectInfo.setRejectReason("Success");
                rejectInfo.setRejectReasonType(2);
                break;
            case 1:
                rejectInfo.setRejectReason("No Assigned Chute");
                rejectInfo.setRejectReasonType(1);
                break;
            case 3:
                rejectInfo.setRejectReason("Unknown Parcel");
                rejectInfo.setRejectReasonType(2);
                break;
            case 4:
                rejectInfo.setRejectReason("Multiple Barcodes");
                rejectInfo.setRejectReasonType(2);
                break;
            case 5:
                rejectInfo.setRejectReason("max loop");
                rejectInfo.setRejectReasonType(2);
                break;
            case 8:
                rejectInfo.setRejectReason("IBB");
                rejectInfo.setRejectReasonType(2);
                break;
            case 11:
                rejectInfo.setRejectReason("ErrorVolume");
                rejectInfo.setRejectReasonType(2);
                break;
            case 12:
                rejectInfo.setRejectReason("OtherError");
                rejectInfo.setRejectReasonType(2);
                break;
            case 13:
                rejectInfo.setRejectReason("Shopee Assigned");
                rejectInfo.setRejectReasonType(1);
                break;
            case 15:
                rejectInfo.setRejectReason("overWeight");
                rejectInfo.setRejectReasonType(2);
                break;
            case 16:
                rejectInfo.setRejectReason("overVolume");
                rejectInfo.setRejectReasonType(2);
                break;
            default:
                rejectInfo.setRejectReason("OtherError");
                rejectInfo.setRejectReasonType(2);
                break;
        }
        return rejectInfo;
    }
}
