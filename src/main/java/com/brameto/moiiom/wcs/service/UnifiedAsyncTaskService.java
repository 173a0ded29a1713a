/*
 * Declares a service contract for queuing in-place update tasks built from BarcodeInPlaceReadInfo,
 * processing them in batches and reporting queue counts through a small mutable QueueStats holder.
 */
package com.brameto.moiiom.wcs.service;

import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;

/**
 * 统一异步任务服务接口
 * 处理所有类型的异步入库更新任务
 */
public interface UnifiedAsyncTaskService {

    /**
     * 添加入库更新任务
     */
    void addInPlaceUpdateTask(BarcodeInPlaceReadInfo readInfo);

    /**
     * 批量处理超时任务
     */
    int processTimeoutTasks(int batchSize);

    /**
     * 获取队列统计信息
     */
    QueueStats getQueueStats();

    /**
     * 清理过期任务
     */
    void cleanupExpiredTasks();

    /**
     * 队列统计信息
     */
    class QueueStats {
        /**
         * The fields are public and not synchronized, so whoever fills them is responsible for
         * keeping the four counts consistent.
         */
        public int pendingCount;
        public int processingCount;
        public int completedCount;
        public int failedCount;

        @Override
        public String toString() {
            // For example, counts 2, 0, 5 and 1 format as "Pending:2, Processing:0, Completed:5,
            // Failed:1".
            return String.format("Pending:%d, Processing:%d, Completed:%d, Failed:%d",
                pendingCount, processingCount, completedCount, failedCount);
        }
    }
}
