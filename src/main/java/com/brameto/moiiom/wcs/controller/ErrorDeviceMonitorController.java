/*
 * Exposes HTTP endpoints under /api/v1/error-device that trigger the error-device monitoring task
 * once on demand and run the error-device queries directly, returning their results. Each handler
 * builds a map with success and message keys and adds count and data for queries. Every exception
 * is caught and turned into success false with the error text, so failures still return a normal
 * response body. The controller keeps no state of its own beyond the two injected services.
 */
package com.brameto.moiiom.wcs.controller;

import com.brameto.moiiom.wcs.business.database.callLog.service.ErrorDeviceQueryService;
import com.brameto.moiiom.wcs.task.ErrorDeviceMonitorTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 错误设备监控任务控制器
 * 用于手动触发错误设备监控任务，便于测试
 * 
 * 
 */
@Slf4j
@RestController
@RequestMapping("/api/v1/error-device")
@CrossOrigin(origins = "*")
public class ErrorDeviceMonitorController {

    @Resource
    private ErrorDeviceMonitorTask errorDeviceMonitorTask;

    /**
     * Supplies the error-device lists; the test endpoints only return them and call nothing else.
     */
    @Resource
    private ErrorDeviceQueryService errorDeviceQueryService;

    /**
     * 手动触发错误设备监控任务
     * 
     * @return 执行结果
     */
    @PostMapping("/manual-trigger")
    public Map<String, Object> manualTrigger() {
        log.info("[ErrorDeviceMonitorController] 收到手动触发错误设备监控任务请求");
        
        Map<String, Object> result = new HashMap<>();
        try {
            // Success means only that this call returned without throwing; what the task does is
            // decided inside it.
            errorDeviceMonitorTask.manualTrigger();
            result.put("success", true);
            result.put("message", "错误设备监控任务已手动触发");
            log.info("[ErrorDeviceMonitorController] 手动触发错误设备监控任务成功");
        } catch (Exception e) {
            result.put("success", false);
            result.put("message", "手动触发失败: " + e.getMessage());
            log.error("[ErrorDeviceMonitorController] 手动触发错误设备监控任务失败: {}", e.getMessage(), e);
        }
        
        // The same HTTP 200 response shape is returned in both outcomes, so callers must read the
        // success key to tell them apart.
        return result;
    }

    /**
     * 测试查询错误设备列表（不发送通知）
     * 
     * @return 查询结果
     */
    @GetMapping("/test-query")
    public Map<String, Object> testQuery() {
        log.info("[ErrorDeviceMonitorController] 收到测试查询错误设备列表请求");
        
        Map<String, Object> result = new HashMap<>();
        try {
            List<com.brameto.moiiom.wcs.business.database.callLog.entity.ErrorDeviceInfo> deviceList = 
                    errorDeviceQueryService.fetchCurrentErrorDeviceList();
            
            result.put("success", true);
            result.put("message", "查询成功");
            // A null list is reported as count 0 with data null; an empty list gives count 0 with
            // an empty data list.
            result.put("count", deviceList != null ? deviceList.size() : 0);
            result.put("data", deviceList);
            
            log.info("[ErrorDeviceMonitorController] 测试查询错误设备列表成功，获取到 {} 个设备", 
                    deviceList != null ? deviceList.size() : 0);
        } catch (Exception e) {
            result.put("success", false);
            result.put("message", "查询失败: " + e.getMessage());
            // On failure data is set to null explicitly, so the key is present in both outcomes.
            result.put("data", null);
            log.error("[ErrorDeviceMonitorController] 测试查询错误设备列表失败: {}", e.getMessage(), e);
        }
        
        return result;
    }

    /**
     * 测试查询错误设备列表（指定时间范围）
     * 
     * @param startTime 开始时间
     * @return 查询结果
     */
    @GetMapping("/test-query/{startTime}")
    public Map<String, Object> testQueryWithTime(@PathVariable Long startTime) {
        // startTime is bound from the path as a Long, so a non-numeric segment fails conversion
        // before this method runs and the catch below never sees it.
        log.info("[ErrorDeviceMonitorController] 收到测试查询错误设备列表请求，startTime: {}", startTime);
        
        Map<String, Object> result = new HashMap<>();
        try {
            // Passes startTime unchanged; its unit and meaning are whatever fetchErrorDeviceList
            // expects.
            List<com.brameto.moiiom.wcs.business.database.callLog.entity.ErrorDeviceInfo> deviceList = 
                    errorDeviceQueryService.fetchErrorDeviceList(startTime);
            
            result.put("success", true);
            result.put("message", "查询成功");
            result.put("count", deviceList != null ? deviceList.size() : 0);
            result.put("data", deviceList);
            
            log.info("[ErrorDeviceMonitorController] 测试查询错误设备列表成功，获取到 {} 个设备", 
                    deviceList != null ? deviceList.size() : 0);
        } catch (Exception e) {
            result.put("success", false);
            result.put("message", "查询失败: " + e.getMessage());
            result.put("data", null);
            log.error("[ErrorDeviceMonitorController] 测试查询错误设备列表失败: {}", e.getMessage(), e);
        }
        
        return result;
    }

    /**
     * 测试查询错误设备列表（最近时间范围）
     * 
     * @return 查询结果
     */
    @GetMapping("/test-query-recent")
    public Map<String, Object> testQueryRecent() {
        log.info("[ErrorDeviceMonitorController] 收到测试查询最近时间范围错误设备列表请求");
        
        Map<String, Object> result = new HashMap<>();
        try {
            // Uses the service's own recent time range; the request supplies no window.
            List<com.brameto.moiiom.wcs.business.database.callLog.entity.ErrorDeviceInfo> deviceList = 
                    errorDeviceQueryService.fetchRecentErrorDeviceList();
            
            result.put("success", true);
            result.put("message", "查询最近时间范围成功");
            result.put("count", deviceList != null ? deviceList.size() : 0);
            result.put("data", deviceList);
            
            log.info("[ErrorDeviceMonitorController] 测试查询最近时间范围错误设备列表成功，获取到 {} 个设备", 
                    deviceList != null ? deviceList.size() : 0);
        } catch (Exception e) {
            result.put("success", false);
            result.put("message", "查询失败: " + e.getMessage());
            result.put("data", null);
            log.error("[ErrorDeviceMonitorController] 测试查询最近时间范围错误设备列表失败: {}", e.getMessage(), e);
        }
        
        return result;
    }
}
