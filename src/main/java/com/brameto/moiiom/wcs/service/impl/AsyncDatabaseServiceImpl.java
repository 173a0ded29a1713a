/*
 * Buffers barcode scan records in memory and writes them to the database in bounded batches.
 * Producers call saveLoopLineScanInfoAsync, which appends to a lock-free queue and raises a
 * separate counter. A scheduled caller then invokes flushLoopLineQueue or forceFlushAll, which
 * drains up to batchSize records and saves each one through batchSaveLoopLineScanInfo. Records
 * whose save throws go back on the queue and are tried again on a later flush.
 * getLoopLineQueueSize and printLoopLineQueueDetails report the counter, not the queue, so every
 * queue change is paired with a counter change.
 */
package com.brameto.moiiom.wcs.service.impl;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.DatabaseManager;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;
import com.brameto.moiiom.wcs.service.AsyncDatabaseService;
import com.brameto.moiiom.wcs.service.UnifiedAsyncTaskService;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 异步数据库操作服务实现
 */
@Slf4j
@Service
public class AsyncDatabaseServiceImpl implements AsyncDatabaseService {

    @Autowired
    private UnifiedAsyncTaskService unifiedAsyncTaskService;

    // 内存队列，用于存储扫码记录
    private final ConcurrentLinkedQueue<LineBarcodeReadInfo> loopLineQueue = new ConcurrentLinkedQueue<>();

    // 批量处理配置
    @Value("${database.flush.batch-size:100}")
    private int batchSize;

    // 队列大小统计
    private final AtomicInteger loopLineQueueSize = new AtomicInteger(0);

    /**
     * 异步保存LoopLineScanInfo记录
     * 使用内存队列来缓存记录，定时批量处理
     */
    @Override
    @Async("databaseExecutor")
    public void saveLoopLineScanInfoAsync(final LineBarcodeReadInfo loopLineScanInfo) {
        if (loopLineScanInfo == null) {
            log.warn("[AsyncDatabaseService] LoopLineScanInfo为null，跳过保存");
            return;
        }

        try {
            // 将记录加入内存队列，由定时任务批量处理
            this.loopLineQueue.offer(loopLineScanInfo);
            // The counter rises only after the offer; flushLoopLineQueue subtracts the number it
            // polls and adds back the number it requeues.
            final int queueSize = this.loopLineQueueSize.incrementAndGet();
            log.debug("[AsyncDatabaseService] LoopLineScanInfo已加入内存队列 - Barcode:{}, Serial:{}, QueueSize:{}",
                    loopLineScanInfo.getBarcode(), loopLineScanInfo.getSerialNumber(), queueSize);

        } catch (Exception e) {
            log.error("[AsyncDatabaseService] 异步保存LoopLineScanInfo异常 - Barcode:{}, Error:{}",
                     loopLineScanInfo.getBarcode(), e.getMessage());
        }
    }

    /**
     * 批量保存LoopLineScanInfo记录
     */
    @Override
    public void batchSaveLoopLineScanInfo(final List<LineBarcodeReadInfo> loopLineScanInfos) {
        if (loopLineScanInfos == null || loopLineScanInfos.isEmpty()) {
            return;
        }

        try {
            // The DatabaseManager bean is looked up on every call; if the lookup fails, the outer
            // catch logs the error and rethrows it.
            final DatabaseManager databaseManager = SpringUtils.getBean(DatabaseManager.class);

            // 逐一保存，但统一处理异常和日志
            int successCount = 0;
            int failCount = 0;

            // Every item is attempted even after one fails. For example, three items where the
            // second throws give success 2 and fail 1, then a RuntimeException reporting 1
            // failure.
            for (final LineBarcodeReadInfo item : loopLineScanInfos) {
                try {
                    databaseManager.SaveLoopLineScanInfo(item);
                    successCount++;
                } catch (final Exception e) {
                    failCount++;
                    // 单条记录失败不影响其他记录，但需要记录详细信息
                    log.error("[AsyncDatabaseService.batchSaveLoopLineScanInfo] ❌ 单条保存失败 - Barcode:{}, Serial:{}, Point:{}, Slot:{}, Error:{}",
                             item.getBarcode(), item.getSerialNumber(), item.getPoint(), item.getSlot(), e.getMessage());
                }
            }

            // 根据结果决定日志级别和是否抛出异常
            if (failCount > 0) {
                log.error("[AsyncDatabaseService.batchSaveLoopLineScanInfo] ❌ 批量保存部分失败 - 总数:{}, 成功:{}, 失败:{}",
                         loopLineScanInfos.size(), successCount, failCount);
                // 当有失败时抛出异常，让上层处理
                throw new RuntimeException("批量保存失败，失败数量: " + failCount);
            } else {
                // 全部成功
                log.debug("[AsyncDatabaseService.batchSaveLoopLineScanInfo] ✅ 批量保存成功 - Count:{}",
                         loopLineScanInfos.size());
            }

        } catch (final Exception e) {
            // The RuntimeException thrown for partial failures also passes through here, so such a
            // batch is logged twice before the caller sees it.
            log.error("[AsyncDatabaseService.batchSaveLoopLineScanInfo] ❌ 批量保存LoopLineScanInfo失败 - Count:{}, Error:{}",
                     loopLineScanInfos.size(), e.getMessage(), e);
            throw e; // 重新抛出异常，确保上层能感知到失败
        }
    }

    /**
     * 定期刷新LoopLine队列
     */
    @Override
    public synchronized void flushLoopLineQueue() {
        // 队列为空时直接返回
        if (this.loopLineQueue.isEmpty()) {
            return;
        }

        // The method is synchronized, so a scheduled flush and a forceFlushAll call cannot drain
        // and requeue at the same time; producers can still offer records meanwhile.
        final List<LineBarcodeReadInfo> infosToProcess = new java.util.ArrayList<>();
        LineBarcodeReadInfo info;
        // With batchSize 100 and 250 records queued, one call polls 100 and lowers the counter
        // from 250 to 150; the rest wait for later calls. A batchSize of zero or less polls
        // nothing and returns at the empty check.
        int count = 0;

        // 从队列中取出指定数量的记录
        while (count < this.batchSize && (info = this.loopLineQueue.poll()) != null) {
            infosToProcess.add(info);
            count++;
        }

        if (infosToProcess.isEmpty()) {
            return;
        }

        // The counter is lowered before saving, so records being written are not counted while the
        // save runs.
        this.loopLineQueueSize.addAndGet(-count);

        // 逐条保存，只将保存失败的记录重新加入队列
        final List<LineBarcodeReadInfo> failedInfos = new java.util.ArrayList<>();
        for (final LineBarcodeReadInfo item : infosToProcess) {
            try {
                // Each record is saved as its own one-element list, so a failing row marks only
                // itself as failed instead of the whole batch.
                this.batchSaveLoopLineScanInfo(java.util.Collections.singletonList(item));
            } catch (final Exception e) {
                failedInfos.add(item);
            }
        }

        if (failedInfos.isEmpty()) {
            log.info("[AsyncDatabaseService] 🔄 刷新LoopLine队列成功 - Count:{}", count);
        } else {
            // 保存失败，将失败的记录重新加入队列
            this.loopLineQueue.addAll(failedInfos);
            // Failed records go to the tail, behind any records offered during this flush, and
            // there is no limit on how often they are retried.
            this.loopLineQueueSize.addAndGet(failedInfos.size());
            log.error("[AsyncDatabaseService] 刷新LoopLine队列失败 - Count:{}, Failed:{}", count, failedInfos.size());
        }
    }


    /**
     * 获取LoopLine队列大小
     */
    @Override
    public int getLoopLineQueueSize() {
        return this.loopLineQueueSize.get();
    }

    /**
     * 打印LoopLine队列中数据的详细信息
     */
    @Override
    public void printLoopLineQueueDetails() {
        final int queueSize = this.loopLineQueueSize.get();
        if (queueSize <= 0) {
            return;
        }

        log.info("[AsyncDatabaseService] 📋 LoopLine队列详情 - 总数量:{}", queueSize);

        int index = 0;
        for (final LineBarcodeReadInfo info : this.loopLineQueue) {
            if (index >= 10) { // 最多显示10条记录
                // The remaining number comes from the counter, not from iteration. With 25 queued,
                // ten entries are logged, then 15 more; with exactly 10, the loop ends without
                // this line.
                log.info("[AsyncDatabaseService] 📋 ... 还有{}条记录未显示", queueSize - 10);
                break;
            }

            log.info("[AsyncDatabaseService] 📋 LoopLine队列[{}] - Barcode:{}, Serial:{}, Point:{}, Slot:{}",
                    index + 1,
                    info.getBarcode(),
                    info.getSerialNumber(),
                    info.getPoint(),
                    info.getSlot());
            index++;
        }
    }

    /**
     * 强制刷新所有队列
     */
    @Override
    public void forceFlushAll() {
        // This makes a single flush call, so at most batchSize records are written per invocation.
        flushLoopLineQueue();
    }


}
