package com.brameto.moiiom.wcs.business.protocol;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.DateUtils;

import java.util.List;
import java.util.UUID;

public class GenerateProtocol {
	
	/**
	 * 运单数据 信息推送 Json组装
	 * @param taskNumber (任务编码)
	 * @param podCode    (貨架)
	 * @param pathList   (路径列表)
	 * @return JSONObject (请求编码，请求时间，客户编码，令牌编码)
	 */
	public static JSONObject generateJson(String taskNumber, String podCode, List<String> pathList) {
		
		//requestCode
		String reqCode = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
		
        // Ordered object, so fields serialize as reqCode, reqTime, clientCode, tokenCode. reqCode
        // is a 32-character upper-case hex UUID.
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("reqCode", reqCode);
        jsonObject.put("reqTime", DateUtils.getTime());
        jsonObject.put("clientCode", "");
        jsonObject.put("tokenCode", "");
        
        return jsonObject;    
	}
}
