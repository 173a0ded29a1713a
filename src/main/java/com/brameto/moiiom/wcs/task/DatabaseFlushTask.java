/*
 * Drives the in-memory scan record queue of AsyncDatabaseService on two schedules. A short
 * fixed-delay job flushes whenever the counter is positive. A job that runs once a minute logs the
 * queue size and a sample of the waiting records.
 */
package com.brameto.moiiom.wcs.task;

import com.brameto.moiiom.wcs.service.AsyncDatabaseService;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 数据库刷新定时任务
 */
@Slf4j
@Component
public class DatabaseFlushTask {

    @Autowired
    private AsyncDatabaseService asyncDatabaseService;

    @Value("${database.flush.interval:1000}")
    private long flushInterval;

    /**
     * 定时刷新数据库队列
     */
    @Scheduled(fixedDelayString = "${database.flush.interval:100}")
    public void flushDatabaseQueues() {
        // Each run flushes at most one batch, and the delay counts from the end of the previous
        // run, so a backlog larger than the batch size drains over several runs.
        try {
            int loopLineQueueSize = asyncDatabaseService.getLoopLineQueueSize();

            if (loopLineQueueSize > 0) {
                log.debug("[DatabaseFlushTask] 🔄 处理数据库队列 - LoopLineQueue:{}",
                         loopLineQueueSize);

                // 处理LoopLine队列
                asyncDatabaseService.forceFlushAll();
                log.debug("[DatabaseFlushTask] ✅ 数据库队列处理完成");

            }

        } catch (Exception e) {
            log.error("[DatabaseFlushTask] ❌ 处理数据库队列失败 - Error:{}", e.getMessage(), e);
        }
    }

    /**
     * 定时监控队列状态 - 每1分钟执行一次，用于详细监控
     */
    @Scheduled(cron = "0 * * * * ?")
    public void monitorDatabaseQueues() {
        // The cron fires at second zero of every minute and logs only when records are waiting.
        try {
            int loopLineQueueSize = asyncDatabaseService.getLoopLineQueueSize();

            if (loopLineQueueSize > 0) {
                log.info("[DatabaseFlushTask] 📊 数据库队列状态 - LoopLineQueue:{}",
                        loopLineQueueSize);

                // 打印LoopLine队列详情
                asyncDatabaseService.printLoopLineQueueDetails();

            }

        } catch (Exception e) {
            log.error("[DatabaseFlushTask] ❌ 监控数据库队列失败 - Error:{}", e.getMessage(), e);
        }
    }
}
