/*
 * Reports that a parcel dropped from the sorter into a chute by posting a drop record to the
 * sorter drop endpoint, and records success in sortInfo's upload flag. createRequest hands off to
 * HandlerSorterDropPost. That method resets the flag, builds the body with getJSONObject, posts it
 * with a bearer token for the sorter account, and sets the flag to 1 only when retcode is 0.
 */
package com.brameto.moiiom.wcs.business.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.okhttp.OkHttpUtil;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.ShopeeConfiguration;
import com.brameto.moiiom.wcs.business.domain.SortInfo;
import com.brameto.moiiom.wcs.handler.shopee.utils.TokenUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("HttpRequestManagerByPacketOff")
public class HttpRequestManagerByPacketOff {

    private static final Logger log = LoggerFactory.getLogger(HttpRequestManagerByPacketOff.class);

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
            // Resetting first means every early return, empty response, non-zero retcode or
            // exception leaves the flag at 0. Only the success branch below sets it to 1.
            sortInfo.setUploadFlag(0);
            JSONObject jsonObject = getJSONObject(sortInfo);

            if(jsonObject == null || jsonObject.isEmpty())
            {
                log.error("[HttpRequestManagerByPacketOff] Cannot Create JsonObject! BarCode: " + sortInfo.getBarcode());
                return;
            }

            String account = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_account();
            String address = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_address();
            String url = address + SpringUtils.getBean(ShopeeConfiguration.class).getSorter_drop();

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
            // A response without retcode throws on unboxing, and the catch logs it without setting
            // the flag.
            int status = responseObj.getInteger("retcode");
            if(status == 0)
            {
                sortInfo.setUploadFlag(1);
            }

            log.info("[HttpRequestManagerByPacketOff] CBS Drop retCode:{} ",status);

        }catch (Exception ex){
            log.error("[HttpRequestManagerByPacketOff] Catch On Exception:{}",ex.getMessage());
        }
    }


    /**
     * Builds the ordered drop body. Any exception, such as an empty barcode list at get(0), yields
     * null with nothing logged here; only the caller logs it.
     */
    private JSONObject getJSONObject(SortInfo sortInfo)
    {
        JSONObject jsonObject = null;
        try
        {
            String clientNo = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_account();

            jsonObject = new JSONObject(true);
            // The sorter account is the entrance id with entrance type 6, and the target is the
            // dropped chute code with target type 4.
            jsonObject.put("entrance_id",clientNo);
            jsonObject.put("entrance_type",6);
            // String concatenation turns the car id into text, which gives "null" when the id is
            // null.
            jsonObject.put("operator","" + sortInfo.getOnlyCarId());
            jsonObject.put("scan_time",DateUtils.getSecondTime());
            jsonObject.put("scan_order_id",sortInfo.getBarcodeList().get(0));
            jsonObject.put("target_entrance_type",4);
            jsonObject.put("target_entrance_id",sortInfo.getDroppedChuteCode());

        }catch (Exception ex)
        {
            jsonObject = null;
        }
        return  jsonObject;
    }
}
