/*
 * Fetches a list of faulty devices from a remote HTTP endpoint with a GET request, sending the
 * configured device numbers and device types as query parameters and a bearer token as a header.
 * fetchErrorDeviceList does all the work, while fetchCurrentErrorDeviceList and
 * fetchRecentErrorDeviceList only compute a start timestamp in epoch milliseconds and delegate to
 * it. The body is parsed with fastjson into ErrorDeviceResponse, and its list is returned only
 * when the code is 200. Every failure path returns null instead of throwing: an empty body, an
 * unparsable result, any other code, or an exception. Callers must therefore null-check the
 * result.
 */
package com.brameto.moiiom.wcs.business.database.callLog.service;

import com.alibaba.fastjson.JSON;
import com.brameto.moiiom.common.utils.okhttp.OkHttpUtil;
import com.brameto.moiiom.wcs.business.database.callLog.entity.ErrorDeviceInfo;
import com.brameto.moiiom.wcs.business.database.callLog.entity.ErrorDeviceResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 错误设备查询服务
 * 
 * 提供查询错误设备列表的功能，包括：
 * 1. HTTP接口调用
 * 2. Token鉴权
 * 3. 查询参数配置
 * 4. 响应解析
 */
@Slf4j
@Service
public class ErrorDeviceQueryService {

    @Resource
    private OkHttpUtil okHttpUtil;

    /**
     * 查询错误设备列表的URL
     */
    @Value("${error.device.query.url:http://203.0.113.10:8090/fetchErrorDeviceList}")
    private String queryUrl;

    /**
     * Bearer Token
     */
    @Value("${error.device.query.token:YOUR_BEARER_TOKEN}")
    private String bearerToken;

    /**
     * 设备号列表（逗号分隔）
     */
    @Value("${error.device.query.machines:101,102}")
    private String machines;

    /**
     * 设备类型
     */
    @Value("${error.device.query.deviceTypes:conveyor}")
    private String deviceTypes;

    /**
     * 时间范围（分钟）
     */
    @Value("${error.device.query.timeRangeMinutes:30}")
    private Integer timeRangeMinutes;

    /**
     * 查询错误设备列表
     * 
     * @param startTime 开始时间（时间戳，毫秒）
     * @return 错误设备列表
     */
    public List<ErrorDeviceInfo> fetchErrorDeviceList(Long startTime) {
        log.info("[ErrorDeviceQueryService] 开始查询错误设备列表，startTime: {}", startTime);

        try {
            // 构建请求参数
            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("machines", machines);
            queryParams.put("deviceTypes", deviceTypes);
            
            // startTime is optional, and when it is null the parameter is left out of the query
            // entirely.
            if (startTime != null) {
                queryParams.put("startTime", startTime.toString());
            }

            // 构建请求头
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + bearerToken);
            headers.put("Accept", "application/json");
            headers.put("Content-Type", "application/json");

            log.info("[ErrorDeviceQueryService] 请求URL: {}, 查询参数: {}", queryUrl, queryParams);

            // 发送GET请求
            String response = okHttpUtil.doGetWithHeaders(queryUrl, headers, queryParams);
            
            // A null or whitespace-only body is treated as a failure before any parsing is
            // attempted.
            if (response == null || response.trim().isEmpty()) {
                log.error("[ErrorDeviceQueryService] 查询错误设备列表失败 - 无响应");
                return null;
            }

            log.info("[ErrorDeviceQueryService] 响应内容: {}", response);

            // 解析响应
            ErrorDeviceResponse responseObj = JSON.parseObject(response, ErrorDeviceResponse.class);
            
            if (responseObj == null) {
                log.error("[ErrorDeviceQueryService] 解析响应失败");
                return null;
            }

            // The code is null-checked first because comparing a null boxed value with 200 would
            // unbox it and throw, so a missing code goes to the failure branch instead.
            if (responseObj.getCode() != null && responseObj.getCode() == 200) {
                List<ErrorDeviceInfo> deviceList = responseObj.getList();
                // A successful response can still carry a null list, which is returned as-is, and
                // the log reports 0 devices for it.
                log.info("[ErrorDeviceQueryService] 查询成功，获取到 {} 个错误设备", deviceList != null ? deviceList.size() : 0);
                return deviceList;
            } else {
                log.error("[ErrorDeviceQueryService] 查询失败，响应码: {}", responseObj.getCode());
                return null;
            }

        } catch (Exception e) {
            // Network and JSON parsing errors are handled the same way here, both logged with
            // their stack trace and turned into null.
            log.error("[ErrorDeviceQueryService] 查询错误设备列表异常: {}", e.getMessage(), e);
            return null;
        }
    }

    /**
     * 查询错误设备列表（使用当前时间作为开始时间）
     * 
     * @return 错误设备列表
     */
    public List<ErrorDeviceInfo> fetchCurrentErrorDeviceList() {
        // Passes the current epoch-millisecond time as the start time.
        Long currentTime = System.currentTimeMillis();
        return fetchErrorDeviceList(currentTime);
    }

    /**
     * 查询错误设备列表（使用指定时间范围）
     * 
     * @return 错误设备列表
     */
    public List<ErrorDeviceInfo> fetchRecentErrorDeviceList() {
        // The 1000L literal makes the multiplication long. With the default of 30 minutes the
        // start time is 30 × 60 × 1000 = 1,800,000 ms before now.
        Long startTime = System.currentTimeMillis() - (timeRangeMinutes * 60 * 1000L);
        log.info("[ErrorDeviceQueryService] 查询最近 {} 分钟的错误设备列表，startTime: {}", timeRangeMinutes, startTime);
        return fetchErrorDeviceList(startTime);
    }

    /**
     * Prints a timestamp 720 minutes earlier, 43,200,000 ms before now, and is not called by the
     * service methods.
     */
    public static void main(String[] args) {
        Long startTime = System.currentTimeMillis() - 720 * 60 * 1000L;
        System.out.println(startTime);
    }
}
