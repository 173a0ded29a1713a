/*
 * Sends barcode-scan events to a remote warehouse service over HTTP and turns the replies into
 * sort slots or success flags. Each method builds a JSON body from the scan info, adds a fixed set
 * of query parameters whose "method" value picks the remote operation, and posts through the
 * injected okHttpUtil. URL, app key, slot lookups and the database are fetched from SpringUtils
 * inside each call rather than held as fields. Two methods write a slot back into the info object
 * they are given, one returns a Boolean and one only logs. The methods share no mutable state, so
 * they can be called in any order.
 */
package com.brameto.moiiom.wcs.manager;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.okhttp.OkHttpUtil;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.DatabaseManager;
import com.brameto.moiiom.wcs.business.SlotInfoManger;
import com.brameto.moiiom.wcs.business.config.UrlConfiguration;
import com.brameto.moiiom.wcs.business.config.WCSCommonDefines;
import com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity.TaskSortInfo;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.PacketBarcodeReadInfo;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description: 发送http请求管理
 */
@Component("WcsHttpRequestManager")
public class HttpRequestManager {

	private static final Logger log = LoggerFactory.getLogger(HttpRequestManager.class);

	 /**
	  * Every post goes through this client inside a try block, so a failing or missing client
	  * shows up as a logged exception and not as one thrown to the caller.
	  */
	 @Resource
	 private OkHttpUtil okHttpUtil;

	
	
	/**
	 * Exceptions are logged and swallowed, so the caller never learns whether the upload
	 * succeeded.
	 */
	public void uploadInPlaceToWMS(BarcodeInPlaceReadInfo info) {
        try {
            String barcode = info.getBarcode();
            // The numeric slot is turned into a string before the lookup, which maps the loop-line
            // slot id to the code the remote side expects.
            String slotCode = SpringUtils.getBean(SlotInfoManger.class).getSlotCodeByLoopLineSlotId(String.valueOf(info.getSlot()));
            // Only an empty code stops the upload. A null slotCode passes this check and is sent.
            if ("".equals(slotCode)) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("boxID", barcode);
            jsonObject.put("slotID", slotCode);
            // URL and app key are read from the configuration bean on every call, not cached in
            // this class.
            String url = SpringUtils.getBean(UrlConfiguration.class).getUrl_a();
            String appKey = SpringUtils.getBean(UrlConfiguration.class).getAppKey();
            Map<String, String> params = new HashMap<>();
            params.put("appkey", appKey);
            // Only the "method" value differs between the four requests; appkey, secret, format
            // and encrypt are built the same way in each.
            params.put("method", "gwisSubSyncBoxInPlaceInfo");
            params.put("secret", "0");
            params.put("format", "JSON");
            params.put("encrypt", "0");
            // The JSON goes in the body and the map goes on the query string.
            String response = okHttpUtil.doPostJsonAndQueryParams(url,jsonObject.toString(),params);
            if (null != response && !response.isEmpty()) {
                // A reply that is not valid JSON makes parseObject throw, which lands in the catch
                // and is only logged.
                JSONObject responseObj = JSONObject.parseObject(response);
                // A missing "success" reads as null and is treated as failure.
                Boolean responseFlag = responseObj.getBoolean("success");
                if (responseFlag != null && responseFlag) {
                    log.info("[HttpRequestManager] upload InPlace success! [boxID:{}],[slotCode:{}]", barcode, slotCode);
                } else {
                    log.info("[HttpRequestManager] upload InPlace fail! [boxID:{}],[slotCode:{}]", barcode, slotCode);
                }
            } else {
                log.info("[HttpRequestManager] upload InPlace Not Response ! [boxID:{}],[slotCode:{}]", barcode, slotCode);
                // The same no-reply message is written at both info and error level.
                log.error("[HttpRequestManager] upload InPlace Not Response ! [boxID:{}],[slotCode:{}]", barcode, slotCode);
            }
        } catch (Exception e) {
            log.error("[HttpRequestManager] Loop Line InPlace upload fail! Exception:" + e);
        }
    }
	


	/**
	 * Always writes a slot back to info, even after an exception. It is 299 when there is no reply
	 * or parsing fails, 298 when a reply arrives without success true, and the slot for code
	 * "empty" otherwise. An exception after line 334 leaves 298.
	 */
	public void getEmptyBoxInfoSlotByWMS(LineBarcodeReadInfo info) {
        // This starting value survives only if the request throws before any reply has been
        // parsed.
        int slot = WCSCommonDefines.CONFIG_LOOP_LINE_CONTINUE_SLOT;
        try {
            String barcode = info.getBarcode();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("boxID", barcode);
            String url = SpringUtils.getBean(UrlConfiguration.class).getUrl_a();
            String appKey = SpringUtils.getBean(UrlConfiguration.class).getAppKey();
            Map<String, String> params = new HashMap<>();
            params.put("appkey", appKey);
            params.put("method", "gwisSubQueryIsEmptyByBoxID");
            params.put("secret", "0");
            params.put("format", "JSON");
            params.put("encrypt", "0");
            String response = okHttpUtil.doPostJsonAndQueryParams(url,jsonObject.toString(), params);
            if (null != response && !"".equals(response)) {
                JSONObject responseObj = JSONObject.parseObject(response);
                Boolean responseFlag = responseObj.getBoolean("success");
                // Set before the success check so that a parsed but unsuccessful reply ends with
                // 298, distinct from 299.
                slot = WCSCommonDefines.CONFIG_LOOP_LINE_ERROR_SLOT;
                if (responseFlag != null && responseFlag) {
                    String slotID = "empty";
                    // The slot comes from looking up the fixed code "empty", and the empty-box
                    // record with task type 3 is saved only on a successful reply.
                    slot = SpringUtils.getBean(SlotInfoManger.class).getLoopLineSlotBySlotCode(slotID);
                    TaskSortInfo taskSortInfo = new TaskSortInfo();
                    taskSortInfo.setSlotID(slotID);
                    taskSortInfo.setBoxID(barcode);
                    taskSortInfo.setTaskType(3);
                    // The slot has already been assigned by this point, so if saving throws, the
                    // error is logged and the looked-up slot is still written back.
                    SpringUtils.getBean(DatabaseManager.class).SaveEmptyBoxInfo(taskSortInfo);
                }
            } else {
                slot = WCSCommonDefines.CONFIG_LOOP_LINE_CONTINUE_SLOT;
            }
        } catch (Exception e) {
            log.error("[HttpRequestManager] Loop Line scan request fail! Exception:" + e);
        }
        // This runs outside the try, so info always receives a slot.
        info.setSlot(slot);
    }
	
	
	/**
	 * Starts from the packet trash slot, which is kept unless the reply has success true and a
	 * non-null data.pkno. A missing data object throws inside the try, so the trash slot stays.
	 */
	public void getPacketSlotByGWMS(PacketBarcodeReadInfo info) {
	    // The Integer is unboxed outside the try, so a null trash slot throws NullPointerException
	    // to the caller and info is never updated.
	    int slot = SpringUtils.getBean(BasicConfigManger.class).getPacketTrashSlot();
	    try {
	        String barcode = info.getBarcode();
	        // Weight is forwarded as the string the scan info holds, with no parsing or unit
	        // change.
	        String Weight = info.getWeight();
	        int length = info.getLength();
	        int width = info.getWidth();
	        int height = info.getHeight();
	        JSONObject jsonObject = new JSONObject();
	        jsonObject.put("expressNo", barcode);
	        jsonObject.put("weight", Weight);
	        // Dimensions are joined with '*', e.g. length 300, width 200, height 150 gives
	        // "300*200*150".
	        jsonObject.put("gwf1", length + "*" + width + "*" + height);
	        String url = SpringUtils.getBean(UrlConfiguration.class).getUrl_a();
	        String appKey = SpringUtils.getBean(UrlConfiguration.class).getAppKey();
	        Map<String, String> params = new HashMap<>();
	        params.put("appkey", appKey);
	        params.put("method", "gwisSubNewCreatePackageWeight");
	        params.put("secret", "0");
	        params.put("format", "JSON");
	        params.put("encrypt", "0");
	        String response = okHttpUtil.doPostJsonAndQueryParams(url,jsonObject.toString(), params);
	        if (null != response && !response.isEmpty()) {
	            JSONObject responseObj = JSONObject.parseObject(response);
	            Boolean responseFlag = responseObj.getBoolean("success");
	            if (responseFlag != null && responseFlag) {
	                JSONObject data = responseObj.getJSONObject("data");
	                // pkno is used as the slot code for the packet slot lookup. A missing pkno
	                // leaves the trash slot in place.
	                String pkno = data.getString("pkno");
	                if (pkno != null) {
	                    slot = SpringUtils.getBean(SlotInfoManger.class).getPacketSlotBySlotCode(pkno);
	                }
	            }
	        } else {
	            // An empty reply reads the trash slot again, which gives the starting value unless
	            // the setting changed during the request.
	            slot = SpringUtils.getBean(BasicConfigManger.class).getPacketTrashSlot();
	        }
	    } catch (Exception e) {
	        log.error("[HttpRequestManager] DWS scan request fail! Exception:" + e);
	    }
	    // This runs even after an exception, so the trash slot or the looked-up slot always
	    // reaches info.
	    info.setSlot(slot);
	}
	
	
	/**
	 * A null or empty wmsNo becomes "1". Only "2" selects url_a, and every other value posts to
	 * url_b. Returns false on no reply, a false or missing flag, or any exception.
	 */
	public Boolean uploadPacketSlotByGWMS(PacketBarcodeReadInfo info, String wmsNo) {
        if (wmsNo == null || wmsNo.isEmpty()){
            // Only the local copy is replaced; the caller's value is untouched.
            wmsNo = "1" ;
        }
        boolean ret = false;
        try {
            String barcode = info.getBarcode();
            String Weight = info.getWeight();
            int length = info.getLength();
            int width = info.getWidth();
            int height = info.getHeight();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("expressNo", barcode);
            jsonObject.put("weight", Weight);
            jsonObject.put("gwf1", length + "*" + width + "*" + height);
            // url_b is the default and is overridden only for wmsNo "2".
            String url = SpringUtils.getBean(UrlConfiguration.class).getUrl_b();
            if (wmsNo.equals("2")){
                url = SpringUtils.getBean(UrlConfiguration.class).getUrl_a();
            }
            String appKey = SpringUtils.getBean(UrlConfiguration.class).getAppKey();
            Map<String, String> params = new HashMap<>();
            params.put("appkey", appKey);
            params.put("method", "gwisSubNewCreatePackageWeight");
            params.put("secret", "0");
            params.put("format", "JSON");
            params.put("encrypt", "0");
            // Unlike getPacketSlotByGWMS, this post sets no slot on info; the outcome is reported
            // only through the returned flag.
            String response = okHttpUtil.doPostJsonAndQueryParams(url,jsonObject.toString(),params);
            if (null != response && !response.isEmpty()) {
                JSONObject responseObj = JSONObject.parseObject(response);
                // This reply is judged by "ret", whereas the other calls read "success".
                Boolean responseFlag = responseObj.getBoolean("ret");
                if (responseFlag != null && responseFlag) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            log.error("[HttpRequestManager] DWS Upload Packet request fail! Exception:" + e);
        }
        // ret is a primitive boolean, so the returned Boolean is never null.
        return ret;
    }
	
	
	
}
