/*
 * Fetches the devices in an error state from ErrorDeviceQueryService and reports each one through
 * HttpRequestManagerWb, using the status name as the error code and the tag name as the location.
 * Each device is handled on its own: a missing field, a false result or an exception counts as a
 * failure and the loop moves on. Totals are logged at the end. The scheduled run and manualTrigger
 * share the same method. The class also carries @EnableScheduling, which turns on scheduled
 * methods in the application context.
 */
package com.brameto.moiiom.wcs.task;

import com.brameto.moiiom.wcs.business.database.callLog.entity.ErrorDeviceInfo;
import com.brameto.moiiom.wcs.business.database.callLog.service.ErrorDeviceQueryService;
import com.brameto.moiiom.wcs.manager.HttpRequestManagerWb;

import java.util.List;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * 错误设备监控任务
 * <p>
 * 功能说明：
 * 1. 查询状态不正常的设备
 * 2. 将错误设备信息上报到外部系统
 * 3. 记录上报结果日志
 */
@Slf4j
@Configuration
@EnableScheduling
public class ErrorDeviceMonitorTask {

    /**
     * 错误设备查询服务
     */
    @Resource
    private ErrorDeviceQueryService errorDeviceQueryService;

    /**
     * HTTP 请求管理器
     */
    @Resource
    private HttpRequestManagerWb httpRequestManagerWb;

    /**
     * 错误设备监控任务
     * <p>
     * 执行流程：
     * +-----------------+
     * | 查询错误设备数据 |
     * +-----------------+
     * |
     * v
     * +-----------------+
     * | 遍历错误设备    |
     * +-----------------+
     * |
     * v
     * +-----------------+
     * | 调用上报接口    |
     * +-----------------+
     * |
     * v
     * +-----------------+
     * | 记录上报结果    |
     * +-----------------+
     * <p>
     * 任务会遍历所有错误设备并逐一上报
     * <p>
     * Runs once per query window (error.device.query.timeRangeMinutes), the first time one window
     * after startup, so each run reports the errors of the window since the run before.
     */
    @Scheduled(initialDelayString = "PT${error.device.query.timeRangeMinutes:30}M",
            fixedRateString = "PT${error.device.query.timeRangeMinutes:30}M")
    public void monitorAndReportErrors() {
        log.info("[ErrorDeviceMonitorTask] 开始执行错误设备监控任务");

        try {
            // 1. 查询错误设备列表
            List<ErrorDeviceInfo> errorDevices = errorDeviceQueryService.fetchRecentErrorDeviceList();

            // A null or empty result ends the run after one info line; if the query itself fails,
            // the outer handler catches it.
            if (errorDevices == null || errorDevices.isEmpty()) {
                log.info("[ErrorDeviceMonitorTask] 未查询到错误设备");
                return;
            }

            log.info("[ErrorDeviceMonitorTask] 查询到 {} 个错误设备，开始上报", errorDevices.size());

            // 2. 遍历错误设备并逐一上报
            int successCount = 0;
            int failCount = 0;

            for (ErrorDeviceInfo deviceInfo : errorDevices) {
                try {
                    // 提取错误代码（状态名称）和位置（标签名称）
                    String errorCode = deviceInfo.getStatusName();
                    String location = deviceInfo.getTagName();

                    // A device missing either field is not sent and counts as a failure instead of
                    // being silently ignored.
                    if (errorCode == null || location == null) {
                        log.warn("[ErrorDeviceMonitorTask] 跳过无效设备信息 - errorCode: {}, location: {}",
                                errorCode, location);
                        failCount++;
                        continue;
                    }

                    // 调用接口进行错误上报
                    Boolean reportResult = httpRequestManagerWb.reportError(errorCode, location);

                    // The Boolean is unboxed here, so a null result throws NullPointerException,
                    // which the catch below records as a failure.
                    if (reportResult) {
                        successCount++;
                        log.info("[ErrorDeviceMonitorTask] 错误上报成功 - errorCode: {}, location: {}, deviceId: {}",
                                errorCode, location, deviceInfo.getId());
                    } else {
                        failCount++;
                        log.error("[ErrorDeviceMonitorTask] 错误上报失败 - errorCode: {}, location: {}, deviceId: {}",
                                errorCode, location, deviceInfo.getId());
                    }

                } catch (Exception e) {
                    // Catching per device keeps one bad entry from stopping the reports for the
                    // rest of the list.
                    failCount++;
                    log.error("[ErrorDeviceMonitorTask] 处理设备信息异常 - deviceId: {}, Exception: {}",
                            deviceInfo.getId(), e.getMessage(), e);
                }
            }

            // 3. 记录任务执行结果统计
            log.info("[ErrorDeviceMonitorTask] 错误设备监控任务完成 - 成功: {}, 失败: {}, 总计: {}",
                    successCount, failCount, errorDevices.size());

        } catch (Exception e) {
            // Only errors outside the per-device handling reach here, such as a failure in
            // fetchRecentErrorDeviceList; the run then ends without a summary line.
            log.error("[ErrorDeviceMonitorTask] 错误设备监控任务异常: {}", e.getMessage(), e);
        }
    }

    /**
     * 手动触发错误设备上报
     * <p>
     * 此方法执行与 monitorAndReportErrors 相同的逻辑
     */
    public void manualTrigger() {
        log.info("[ErrorDeviceMonitorTask] 手动触发错误设备监控任务");
        // Runs on the caller's thread, outside the fixed-rate schedule, so it does not shift the
        // next scheduled run.
        monitorAndReportErrors();
    }

}
