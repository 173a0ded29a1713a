/*
 * Sends one scanned parcel's data to a remote sorting service over HTTP and writes the reply back
 * onto the same SortInfo. createRequest times the call to HandlerShelfReceivePost. That method
 * builds the JSON body with getJSONObject, posts it with a bearer token for the configured shelf
 * account, and then reads retcode, shipment_id, chute_info_list and message from the reply. Chute
 * codes are turned into slot ids through SlotManager and sorted, and the text of the sorted list
 * becomes the site code. Errors while building, posting or parsing are caught and logged, so the
 * SortInfo can be left only partly updated.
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
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("PdaHttpRequestManagerByPlatScanned")
public class PdaHttpRequestManagerByPlatScanned {

	private static final Logger log = LoggerFactory.getLogger(PdaHttpRequestManagerByPlatScanned.class);

    @Resource
    private OkHttpUtil okHttpUtil;
    
    @Resource
    private TokenUtils tokenUtils;
    
    /**
     * The two timestamps wrap body building, the token fetch, the post and reply parsing. The
     * elapsed time is stored even when HandlerShelfReceivePost returned early or caught an
     * exception.
     */
    public void createRequest(SortInfo sortInfo) {
    	//start timestamp
    	Date requestTime = DateUtils.getNowDate();
    	
    	//create request data & call http request
    	HandlerShelfReceivePost(sortInfo);
    	
    	//end timestamp
    	Date responseTime = DateUtils.getNowDate();
    	
    	long diffTime = responseTime.getTime() - requestTime.getTime();
		// Clamping to zero keeps the stored duration from going negative if the clock moves
		// backwards between the two readings.
		diffTime = Math.max(diffTime, 0);
		
		sortInfo.setServerRequestTakesTime(diffTime);
    }
    
	public void HandlerShelfReceivePost(final SortInfo sortInfo) {
		
		try {
			
			// A null body means getJSONObject caught a parse or list error. Nothing is sent in
			// that case, and the ack message keeps its earlier value.
			JSONObject jsonObject = getJSONObject(sortInfo);
			if (null == jsonObject || jsonObject.isEmpty()) {
				log.error("[PdaHttpRequestManagerByPlatScanned] Cannot Create JsonObject! [BarCode:{}],[BarCodeList:{}] "
						, sortInfo.getBarcode()
						, sortInfo.getBarcodeList());
				
				return;
			}
			
			//url handle
			String account = SpringUtils.getBean(ShopeeConfiguration.class).getShelf_account();
			String address = SpringUtils.getBean(ShopeeConfiguration.class).getShelf_address();
			String url = address + SpringUtils.getBean(ShopeeConfiguration.class).getShelf_single_receive();
			Map<String, String> headMap = new HashMap<String, String>();
			// The token is fetched on every call for the configured shelf account and sent as an
			// HTTP bearer credential.
			headMap.put("Authorization", "Bearer " + tokenUtils.getToken(account));
			
			
			//call http request
			String response = okHttpUtil.doPostHandle(url, JSON.toJSONString(jsonObject), null, headMap);
	        
			// A null or empty reply sets a fixed ack message and skips parsing, so the slot list
			// and site code keep the values they had before.
			if(null == response || response.isEmpty()) {
				
				log.info("[PdaHttpRequestManagerByPlatScanned] Create CAB Order Receive To ASM Not Response!");
				
				log.error("[PdaHttpRequestManagerByPlatScanned] Create CAB Order Receive To ASM Not Response!");

				sortInfo.setAckMessage("ASM Not Response!");
				
				return;
			}
			
				
			JSONObject object = JSONObject.parseObject(response);
			
			// getInteger returns a boxed value. A reply without retcode unboxes null here and
			// throws, and the catch below only logs it.
			int status = object.getInteger("retcode");
			if(status==0) {
				
				JSONObject data = object.getJSONObject("data");
				
				String shipment_id = data.getString("shipment_id");
				
				data.getString("sort_code");
				
				JSONArray chuteInfoList = data.getJSONArray("chute_info_list");
				
				//fill shipment id
				if(shipment_id!=null) {
					sortInfo.setTrackingId(shipment_id);
				}
				
				//fill chute code
				sortInfo.getSlotsList().clear();
				for(Object obj : chuteInfoList) {
					
					JSONObject chuteInfo = JSONObject.parseObject(obj.toString());
					
					String chute_id = chuteInfo.getString("chute_id");
					chuteInfo.getInteger("chute_type");
					
					//translation
					Integer slotId = SpringUtils.getBean(SlotManager.class).getSlotIdByChuteCode(chute_id);
					// A chute that SlotManager cannot map adds no slot but is still added to the
					// chute code list, so the two lists can differ in length.
					if(slotId!=null) {
						sortInfo.getSlotsList().add(slotId);
					}
					
					sortInfo.getChuteCodeList().add(chute_id);
				}
				// Sorting makes the site code independent of reply order: chutes that map to slots
				// 7 and then 3 give the site code "[3, 7]".
				Collections.sort(sortInfo.getSlotsList());
				
				//fill siteCode and siteCodeList
				String siteCode = sortInfo.getSlotsList().toString();
				sortInfo.getSiteCodeList().add(siteCode);
				sortInfo.setSiteCode(siteCode);
			}
			
			
			// message is copied whenever it is present, whatever the retcode, so it replaces the
			// ack text on both success and failure.
			String retMessage = object.getString("message");
			
			if(retMessage!=null) {
				sortInfo.setAckMessage(retMessage);
			}
			
		} catch (Exception e) {
			
			log.error("[PdaHttpRequestManagerByPlatScanned] Catch On Exception:{}", e.getMessage());
		}
		
	}
	
	
	private JSONObject getJSONObject(SortInfo sortInfo) {
		
		JSONObject jsonObject = null;
		
		try {

			SpringUtils.getBean(BasicConfigManger.class).getEntranceId();
			SpringUtils.getBean(BasicConfigManger.class).getDefaultOperator();
			
			int mixNumber = 0;
			// Each size string must parse as an int, and negative values clamp to 0 (for example
			// "-5" becomes 0). Null or non-numeric text throws, and the method returns null.
			Integer weight = Math.max(Integer.parseInt(sortInfo.getPackageWeight()), mixNumber);
			Integer length = Math.max(Integer.parseInt(sortInfo.getPackageLength()), mixNumber);
			Integer width = Math.max(Integer.parseInt(sortInfo.getPackageWidth()), mixNumber);
			Integer height = Math.max(Integer.parseInt(sortInfo.getPackageHeight()), mixNumber);
			
			// An ordered JSONObject keeps the fields in insertion order in the serialized body.
			jsonObject = new JSONObject(true);
			jsonObject.put("entrance_id", "CBS-" + sortInfo.getClientPlatID());
			jsonObject.put("entrance_type", 3);
			jsonObject.put("operator", sortInfo.getClientPlatID());
			jsonObject.put("scan_time", DateUtils.getSecondTime());
			// Only the first barcode is sent. An empty barcode list throws here, and the method
			// returns null.
			jsonObject.put("scan_order_id", sortInfo.getBarcodeList().get(0));
			
			jsonObject.put("weight_flag", false);
			jsonObject.put("weight", weight);
			
			jsonObject.put("dimension_flag", false);
			jsonObject.put("length", length);
			jsonObject.put("width", width);
			jsonObject.put("height", height);
			
			String sWeight = sortInfo.getPackageWeight();
			if(null != sWeight) {//update status
				jsonObject.put("weight_flag", true);
				jsonObject.put("weight", weight);
			}
			
			return jsonObject;
			
		} catch (Exception e) {
			
			return null;
		}
	}
}
