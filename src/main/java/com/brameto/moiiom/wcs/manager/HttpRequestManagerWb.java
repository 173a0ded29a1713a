/*
 * HTTP client for the conveyor API rooted at wb.base-url: each call builds query parameters or a
 * small JSON body, sends it through OkHttpUtil and reduces the reply to one value.
 * getTareDirection reads dstPlaceId from the reply. The other single calls go through isSuccess,
 * which needs "success": true in the reply. Replies that are empty, unparsable or missing the
 * field become null or false. The batch methods call the single methods one by one and count the
 * true results.
 */
package com.brameto.moiiom.wcs.manager;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.okhttp.OkHttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @description: WB料箱输送线系统(totes conveyor API)的http请求管理
 */
@Component("HttpRequestManagerWb")
public class HttpRequestManagerWb {

	private static final Logger log = LoggerFactory.getLogger(HttpRequestManagerWb.class);

	@Resource
	private OkHttpUtil okHttpUtil;

	/**
	 * Paths are appended starting with "/", so a base URL ending in a slash produces a double
	 * slash.
	 */
	@Value("${wb.base-url}")
	private String baseUrl;

	/**
	 * 查询料箱方向, 返回目的地dstPlaceId; 无应答或无方向时返回null
	 */
	public String getTareDirection(String scannerId, String tareSticker) {
		try {
			Map<String, String> params = new HashMap<>();
			params.put("scannerId", scannerId);
			params.put("tareSticker", tareSticker);
			// The headers argument is null; scannerId and tareSticker travel in the params map.
			String response = okHttpUtil.doGetWithHeaders(baseUrl + "/api/v1/tare/direction", null, params);
			// A null or empty body is treated as no reply and falls through to the log and the
			// null return.
			if (null != response && !response.isEmpty()) {
				// A reply without dstPlaceId also returns null, so callers cannot tell it apart
				// from no reply.
				String dstPlaceId = JSONObject.parseObject(response).getString("dstPlaceId");
				log.info("[HttpRequestManagerWb] tare direction [scannerId:{}],[tareSticker:{}],[dstPlaceId:{}]", scannerId, tareSticker, dstPlaceId);
				return dstPlaceId;
			}
			log.info("[HttpRequestManagerWb] tare direction Not Response ! [scannerId:{}],[tareSticker:{}]", scannerId, tareSticker);
		} catch (Exception e) {
			log.error("[HttpRequestManagerWb] tare direction fail! Exception:" + e);
		}
		// Reached after no reply or after any exception in the request or parsing.
		return null;
	}

	/**
	 * 缓冲区状态更新
	 */
	public Boolean updateLocationState(String placeId, Integer size) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("placeId", placeId);
		jsonObject.put("size", size);
		// The result of the PUT goes straight to isSuccess, which turns an empty or unparsable
		// reply into false.
		return isSuccess("location state", okHttpUtil.doPutJsonWithHeaders(baseUrl + "/api/v1/location/state", jsonObject.toString(), null));
	}

	/**
	 * 料箱到达通知
	 */
	public Boolean notifyTareArrived(String dstPlaceId, String tareSticker) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("dstPlaceId", dstPlaceId);
		jsonObject.put("tareSticker", tareSticker);
		return isSuccess("tare arrived", okHttpUtil.doPostHandle(baseUrl + "/api/v1/tare/arrived", jsonObject.toString(), null, null));
	}

	/**
	 * 错误上报
	 */
	public Boolean reportError(String error, String location) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("error", error);
		jsonObject.put("location", location);
		return isSuccess("error", okHttpUtil.doPostHandle(baseUrl + "/api/v1/error", jsonObject.toString(), null, null));
	}

	/**
	 * 批量错误上报, 返回成功数量
	 */
	public Integer batchReportErrors(List<Map<String, String>> errorList) {
		// Counts true results. For example, three entries of which two succeed give 2, and an
		// empty list gives 0.
		int successCount = 0;
		for (Map<String, String> error : errorList) {
			// A map missing "error" or "location" sends null for that field rather than skipping
			// the entry.
			if (reportError(error.get("error"), error.get("location"))) {
				successCount++;
			}
		}
		return successCount;
	}

	/**
	 * 批量缓冲区状态更新, 返回成功数量
	 */
	public Integer batchUpdateLocationStates(List<Map<String, Object>> bufferList) {
		int successCount = 0;
		for (Map<String, Object> buffer : bufferList) {
			// Values must already be a String and an Integer. Another type, such as a Long size,
			// throws ClassCastException here, which is not caught and ends the loop.
			if (updateLocationState((String) buffer.get("placeId"), (Integer) buffer.get("size"))) {
				successCount++;
			}
		}
		return successCount;
	}

	/**
	 * 应答中success为true时成功; 无应答(非2xx或连接失败)为失败
	 */
	private Boolean isSuccess(String call, String response) {
		try {
			if (null != response && !response.isEmpty()) {
				Boolean responseFlag = JSONObject.parseObject(response).getBoolean("success");
				log.info("[HttpRequestManagerWb] {} response [success:{}]", call, responseFlag);
				return responseFlag != null && responseFlag;
			}
			log.info("[HttpRequestManagerWb] {} Not Response !", call);
		} catch (Exception e) {
			// Also catches a reply that is not a JSON object, which then counts as failure.
			log.error("[HttpRequestManagerWb] {} fail! Exception:{}", call, e.toString());
		}
		return false;
	}
}
