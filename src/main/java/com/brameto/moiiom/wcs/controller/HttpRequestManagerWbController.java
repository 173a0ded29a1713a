/*
 * Exposes an HTTP API under /api/v1 that accepts cross-origin calls from any origin and forwards
 * tote-conveyor requests to the injected HttpRequestManagerWb: error reports, buffer state
 * updates, tote arrival notices, direction queries and batch forms of the first two. Each
 * forwarding endpoint reads its inputs from the request body or query parameters, calls one
 * manager method and builds a new HashMap response that echoes those inputs. In every response,
 * "success" only tells whether the manager call threw, while a second flag or count carries the
 * manager's own answer. Exceptions from the manager are caught, logged by message only, and turned
 * into success=false; the status endpoint calls nothing.
 */
package com.brameto.moiiom.wcs.controller;

import com.brameto.moiiom.wcs.manager.HttpRequestManagerWb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * WB WCS HTTP请求管理器控制器
 * 提供RESTful API接口
 */
@RestController
@RequestMapping("/api/v1")
@CrossOrigin(origins = "*")
@Slf4j
public class HttpRequestManagerWbController {

    /**
     * Sole collaborator and the only field; the controller keeps no request state of its own, so
     * each call builds its response from scratch.
     */
    @Resource
    private HttpRequestManagerWb httpRequestManagerWb;

    /**
     * 错误上报接口
     * POST /api/v1/error
     *
     * @param requestBody 请求体，包含error和location字段
     * @return 操作结果
     */
    @PostMapping("/error")
    public Map<String, Object> reportError(@RequestBody Map<String, String> requestBody) {
        // A missing key yields null here, and null is passed on to the manager and echoed
        // unchanged in the response.
        String errorCode = requestBody.get("error");
        String location = requestBody.get("location");

        log.info("[HttpRequestManagerWbController] 开始错误上报 [errorCode:{}], [location:{}]",
                errorCode, location);

        // The same keys are filled on both the normal and the exception path, so callers can read
        // errorCode and location whatever the outcome.
        Map<String, Object> result = new HashMap<>();

        try {
            Boolean success = httpRequestManagerWb.reportError(errorCode, location);
            // True here means only that the manager returned without throwing; whether the report
            // was accepted is in "reported".
            result.put("success", true);
            result.put("reported", success);
            result.put("message", success ? "错误上报成功" : "错误上报失败");
            result.put("errorCode", errorCode);
            result.put("location", location);

            log.info("[HttpRequestManagerWbController] 错误上报完成: {}", success);
        } catch (Exception e) {
            result.put("success", false);
            result.put("reported", false);
            result.put("message", "错误上报异常: " + e.getMessage());
            result.put("errorCode", errorCode);
            result.put("location", location);

            log.error("[HttpRequestManagerWbController] 错误上报异常: {}", e.getMessage());
        }

        return result;
    }

    /**
     * 缓冲区状态更新接口
     * PUT /api/v1/location/state
     *
     * @param requestBody 请求体，包含placeId, size, capacity字段
     * @return 操作结果
     */
    @PutMapping("/location/state")
    public Map<String, Object> updateLocationState(@RequestBody Map<String, Object> requestBody) {
        // These casts run before the try block, so a body value of another type ends the request
        // with an exception instead of a success=false map.
        String placeId = (String) requestBody.get("placeId");
        Integer size = (Integer) requestBody.get("size");
        // capacity is only logged and echoed back; the manager receives placeId and size alone.
        Integer capacity = (Integer) requestBody.get("capacity");

        log.info("[HttpRequestManagerWbController] 开始更新缓冲区状态 [placeId:{}], [size:{}], [capacity:{}]",
                placeId, size, capacity);

        Map<String, Object> result = new HashMap<>();

        try {
            // The manager's Boolean is the source of "updated"; "success" is set to true
            // independently of it.
            Boolean success = httpRequestManagerWb.updateLocationState(placeId, size);
            result.put("success", true);
            result.put("updated", success);
            result.put("message", success ? "缓冲区状态更新成功" : "缓冲区状态更新失败");
            result.put("placeId", placeId);
            result.put("size", size);
            result.put("capacity", capacity);

            log.info("[HttpRequestManagerWbController] 缓冲区状态更新完成: {}", success);
        } catch (Exception e) {
            result.put("success", false);
            result.put("updated", false);
            result.put("message", "缓冲区状态更新异常: " + e.getMessage());
            result.put("placeId", placeId);
            result.put("size", size);
            result.put("capacity", capacity);

            log.error("[HttpRequestManagerWbController] 缓冲区状态更新异常: {}", e.getMessage());
        }

        return result;
    }

    /**
     * Tote到达通知接口
     * POST /api/v1/tare/arrived
     *
     * @param requestBody 请求体，包含dstPlaceId和tareSticker字段
     * @return 操作结果
     */
    @PostMapping("/tare/arrived")
    public Map<String, Object> notifyTareArrived(@RequestBody Map<String, String> requestBody) {
        // Both keys are read as plain strings from the body and forwarded unchanged to the
        // manager.
        String dstPlaceId = requestBody.get("dstPlaceId");
        String tareSticker = requestBody.get("tareSticker");

        log.info("[HttpRequestManagerWbController] 开始通知Tote到达 [dstPlaceId:{}], [tareSticker:{}]",
                dstPlaceId, tareSticker);

        Map<String, Object> result = new HashMap<>();

        try {
            Boolean success = httpRequestManagerWb.notifyTareArrived(dstPlaceId, tareSticker);
            result.put("success", true);
            result.put("notified", success);
            result.put("message", success ? "Tote到达通知成功" : "Tote到达通知失败");
            result.put("dstPlaceId", dstPlaceId);
            result.put("tareSticker", tareSticker);

            log.info("[HttpRequestManagerWbController] Tote到达通知完成: {}", success);
        } catch (Exception e) {
            result.put("success", false);
            result.put("notified", false);
            result.put("message", "Tote到达通知异常: " + e.getMessage());
            result.put("dstPlaceId", dstPlaceId);
            result.put("tareSticker", tareSticker);

            log.error("[HttpRequestManagerWbController] Tote到达通知异常: {}", e.getMessage());
        }

        return result;
    }

    /**
     * 查询Tote方向接口
     * GET /api/v1/tare/direction
     *
     * @param scannerId 扫描器ID
     * @param tareSticker Tote标签
     * @return Tote方向信息
     */
    @GetMapping("/tare/direction")
    public Map<String, Object> getTareDirection(
            @RequestParam("scannerId") String scannerId,
            @RequestParam("tareSticker") String tareSticker) {

        log.info("[HttpRequestManagerWbController] 开始查询Tote方向 [scannerId:{}], [tareSticker:{}]",
                scannerId, tareSticker);

        Map<String, Object> result = new HashMap<>();

        try {
            // A null return is treated as "no direction found" rather than as an error, so the
            // response still has success=true.
            String dstPlaceId = httpRequestManagerWb.getTareDirection(scannerId, tareSticker);
            result.put("success", true);
            // found is derived from the lookup result, e.g. a returned place id gives found=true
            // with that id echoed, while null gives found=false and dstPlaceId=null.
            result.put("found", dstPlaceId != null);
            result.put("message", dstPlaceId != null ? "Tote方向查询成功" : "Tote方向查询失败");
            result.put("scannerId", scannerId);
            result.put("tareSticker", tareSticker);
            result.put("dstPlaceId", dstPlaceId);

            log.info("[HttpRequestManagerWbController] Tote方向查询完成: {}", dstPlaceId);
        } catch (Exception e) {
            result.put("success", false);
            result.put("found", false);
            result.put("message", "Tote方向查询异常: " + e.getMessage());
            result.put("scannerId", scannerId);
            result.put("tareSticker", tareSticker);
            // dstPlaceId is written as null explicitly so the key exists in the exception response
            // just as on the normal path.
            result.put("dstPlaceId", null);

            log.error("[HttpRequestManagerWbController] Tote方向查询异常: {}", e.getMessage());
        }

        return result;
    }

    /**
     * 批量错误上报接口
     * POST /api/v1/error/batch
     *
     * @param errorList 错误列表
     * @return 操作结果
     */
    @PostMapping("/error/batch")
    public Map<String, Object> batchReportErrors(@RequestBody List<Map<String, String>> errorList) {
        // The list size is read before the try block and reused below, both as totalCount and as
        // the base for failCount.
        log.info("[HttpRequestManagerWbController] 开始批量错误上报，共{}个错误", errorList.size());

        Map<String, Object> result = new HashMap<>();

        try {
            // The manager reports how many entries succeeded; the controller does not check the
            // entries itself.
            Integer successCount = httpRequestManagerWb.batchReportErrors(errorList);
            result.put("success", true);
            result.put("totalCount", errorList.size());
            result.put("successCount", successCount);
            // failCount is derived as total minus successes, e.g. 5 errors with 3 reported gives
            // failCount 2 and the message counts 3 succeeded and 2 failed.
            result.put("failCount", errorList.size() - successCount);
            result.put("message", String.format("批量错误上报完成，成功%d个，失败%d个",
                    successCount, errorList.size() - successCount));

            log.info("[HttpRequestManagerWbController] 批量错误上报完成: 成功{}个，失败{}个",
                    successCount, errorList.size() - successCount);
        } catch (Exception e) {
            result.put("success", false);
            result.put("totalCount", errorList.size());
            // When the manager throws, no partial count is known here, so every entry is counted
            // as failed, e.g. 4 entries give successCount 0 and failCount 4.
            result.put("successCount", 0);
            result.put("failCount", errorList.size());
            result.put("message", "批量错误上报异常: " + e.getMessage());

            log.error("[HttpRequestManagerWbController] 批量错误上报异常: {}", e.getMessage());
        }

        return result;
    }

    /**
     * 批量缓冲区状态更新接口
     * PUT /api/v1/location/state/batch
     *
     * @param bufferList 缓冲区状态列表
     * @return 操作结果
     */
    @PutMapping("/location/state/batch")
    public Map<String, Object> batchUpdateLocationStates(@RequestBody List<Map<String, Object>> bufferList) {
        // Mirrors the batch error endpoint: totalCount comes from the list size and failCount from
        // the manager's success count.
        log.info("[HttpRequestManagerWbController] 开始批量缓冲区状态更新，共{}个缓冲区", bufferList.size());

        Map<String, Object> result = new HashMap<>();

        try {
            // Each element is a raw map that is handed to the manager as is; its keys are not read
            // or validated in this controller.
            Integer successCount = httpRequestManagerWb.batchUpdateLocationStates(bufferList);
            result.put("success", true);
            result.put("totalCount", bufferList.size());
            result.put("successCount", successCount);
            // As with errors, 6 buffers with 6 successes yields failCount 0, and 6 with 2 yields
            // failCount 4.
            result.put("failCount", bufferList.size() - successCount);
            result.put("message", String.format("批量缓冲区状态更新完成，成功%d个，失败%d个",
                    successCount, bufferList.size() - successCount));

            log.info("[HttpRequestManagerWbController] 批量缓冲区状态更新完成: 成功{}个，失败{}个",
                    successCount, bufferList.size() - successCount);
        } catch (Exception e) {
            result.put("success", false);
            result.put("totalCount", bufferList.size());
            result.put("successCount", 0);
            result.put("failCount", bufferList.size());
            result.put("message", "批量缓冲区状态更新异常: " + e.getMessage());

            log.error("[HttpRequestManagerWbController] 批量缓冲区状态更新异常: {}", e.getMessage());
        }

        return result;
    }

    /**
     * 获取接口状态信息
     * GET /api/v1/status
     *
     * @return 接口状态信息
     */
    @GetMapping("/status")
    public Map<String, Object> getStatus() {
        // Built without calling the manager, so this endpoint answers even when the downstream
        // service is unreachable.
        Map<String, Object> result = new HashMap<>();
        result.put("service", "WB WCS HTTP请求管理器");
        result.put("version", "1.0");
        result.put("description", "基于《totes_conveyor_api_v1.2.pdf》规范实现的WB WCS接口管理器");
        // The endpoint list is fixed text and is not derived from the mappings in this class, so
        // it has to be edited by hand when routes change.
        result.put("endpoints", new String[]{
                "GET /api/v1/test-connection - 测试连接",
                "POST /api/v1/error - 错误上报",
                "PUT /api/v1/location/state - 缓冲区状态更新",
                "POST /api/v1/tare/arrived - Tote到达通知",
                "GET /api/v1/tare/direction - Tote方向查询",
                "POST /api/v1/error/batch - 批量错误上报",
                "PUT /api/v1/location/state/batch - 批量缓冲区状态更新",
                "GET /api/v1/status - 获取状态信息"
        });
        // Milliseconds since the epoch at the moment of the call, letting a client see that the
        // response is live rather than cached.
        result.put("timestamp", System.currentTimeMillis());

        return result;
    }
}
