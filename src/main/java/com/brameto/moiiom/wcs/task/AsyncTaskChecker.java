/*
 * Drives timeout handling and queue monitoring for the unified async task service on a schedule.
 * One method passes batchSize to processTimeoutTasks and logs how many tasks were handled. Another
 * reads QueueStats every 30 seconds and warns when the pending or failed counts pass fixed limits.
 * Both catch every exception and log it under their own tag.
 */
package com.brameto.moiiom.wcs.task;

import com.brameto.moiiom.wcs.service.UnifiedAsyncTaskService;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 统一异步任务检查器
 * 定期检查超时任务并监控队列状态
 */
@Slf4j
@Component
public class AsyncTaskChecker {

    @Autowired
    private UnifiedAsyncTaskService unifiedAsyncTaskService;

    @Value("${async.task.checker.batch.size:10}")
    private int batchSize;

    @Value("${async.task.checker.interval:1000}")
    private long checkInterval;

    @PostConstruct
    public void init() {
        log.info("[AsyncTaskChecker] ✅ 异步任务检查器已启动 - BatchSize:{}, CheckInterval:{}ms",
                batchSize, checkInterval);
    }

    /**
     * 定期检查超时任务 - 使用配置的检查间隔
     */
    @Scheduled(fixedDelayString = "${async.task.checker.interval:500}")
    public void checkTimeoutTasks() {
        // With a fixed delay, the next check starts only after this one returns, so a slow
        // processTimeoutTasks call never overlaps itself.
        try {
            // 处理超时任务
            int processedCount = unifiedAsyncTaskService.processTimeoutTasks(batchSize);

            if (processedCount > 0) {
                log.info("[AsyncTaskChecker] 🔄 处理超时任务完成 - 处理数量:{}", processedCount);
            } else {
                // 只在调试模式下记录无任务时的日志
                log.debug("[AsyncTaskChecker] 🔍 检查超时任务 - 无任务需要处理");
            }

        } catch (Exception e) {
            log.error("[AsyncTaskChecker] ❌ 检查超时任务异常 - Error:{}", e.getMessage(), e);
        }
    }
    
    /**
     * 监控队列状态 - 每30秒
     */
    @Scheduled(fixedDelay = 30000)
    public void monitorQueueStatus() {
        try {
            UnifiedAsyncTaskService.QueueStats stats = unifiedAsyncTaskService.getQueueStats();

            // 只在有任务时才记录日志
            if (stats.pendingCount > 0 || stats.processingCount > 0 || stats.failedCount > 0) {
                // Nothing is logged when all three counts are zero. The limits are strict: 100
                // pending gives no warning, but 101 does, and a run with 120 pending and 0 failed
                // logs the stats plus one pending warning.
                log.info("[AsyncTaskChecker] 📊 统一异步任务队列状态 - {}", stats);

                // 队列过大时警告
                if (stats.pendingCount > 100) {
                    log.warn("[AsyncTaskChecker] ⚠️ 待处理任务过多 - PendingCount:{}", stats.pendingCount);
                }

                if (stats.failedCount > 50) {
                    log.warn("[AsyncTaskChecker] ⚠️ 失败任务过多 - FailedCount:{}", stats.failedCount);
                }
            }

        } catch (Exception e) {
            log.error("[AsyncTaskChecker] ❌ 监控队列状态异常 - Error:{}", e.getMessage(), e);
        }
    }


}
