/*
 * Queues tare notification tasks, later sends each one over HTTP through
 * HttpRequestManagerWb.notifyTareArrived, and records the final outcome as an upload status in the
 * database. Tasks are added by addTareNotifyTaskAsync on the databaseExecutor pool. They are
 * drained in batches by processTimeoutTasks, which pulls tasks from the shared
 * AsyncTaskQueueManager. A failed send is put back in the queue while the task can still retry.
 * Otherwise it is marked failed, and only then is status 0 written; success writes status 1.
 */
package com.brameto.moiiom.wcs.service;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.DatabaseManager;
import com.brameto.moiiom.wcs.entity.AsyncTareNotifyTask;
import com.brameto.moiiom.wcs.manager.AsyncTaskQueueManager;
import com.brameto.moiiom.wcs.manager.HttpRequestManagerWb;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 异步回皮通知服务
 * 负责处理异步回皮通知任务、队列管理和失败重试
 */
@Slf4j
@Service
public class AsyncTareNotifyService {

    /**
     * This is the single queue that both the add path and the batch-processing path act on.
     */
    @Autowired
    private AsyncTaskQueueManager queueManager;

    /**
     * 默认超时时间（秒）- 可在配置文件中修改
     */
    @Value("${async.tare.notify.timeout:60}")
    private int defaultTimeoutSeconds;

    /**
     * 默认最大重试次数 - 可在配置文件中修改
     */
    @Value("${async.tare.notify.max.retry:3}")
    private int maxRetryCount;

    /**
     * 异步添加回皮通知任务
     * 使用独立的数据库线程池，避免阻塞PLC处理
     *
     * @param slotCode 托盘ID
     * @param barcode 条子码
     * @param point 点位
     */
    @Async("databaseExecutor")
    public void addTareNotifyTaskAsync(String slotCode, String barcode, String point) {
        // This call stays inside the same object, so it does not go through the Spring proxy: the
        // overload runs in the thread that is already async, without a second dispatch to the
        // executor.
        addTareNotifyTaskAsync(slotCode, barcode, point, defaultTimeoutSeconds);
    }

    /**
     * 异步添加回皮通知任务（指定超时时间）
     * 使用独立的数据库线程池，避免阻塞PLC处理
     *
     * @param slotCode 托盘ID
     * @param barcode 条子码
     * @param point 点位
     * @param timeoutSeconds 超时时间（秒）
     */
    @Async("databaseExecutor")
    public void addTareNotifyTaskAsync(String slotCode, String barcode, String point, int timeoutSeconds) {
        // Every exception is caught and logged, because the caller gets no return value or
        // exception from an @Async void method.
        try {
            AsyncTareNotifyTask task = new AsyncTareNotifyTask(slotCode, barcode, point, timeoutSeconds);
            // The configured limit is stamped on each task when it is created, so a later change
            // to the property does not affect tasks already queued.
            task.setMaxRetryCount(maxRetryCount); // 设置最大重试次数
            // A false result means the queue refused the task; it is only logged and the task is
            // dropped.
            boolean success = queueManager.addTask(task);

            if (success) {
                log.debug("[AsyncTareNotifyService] ✅ 异步任务已添加 - SlotCode:{}, Barcode:{}, Point:{}, TaskId:{}, Timeout:{}s, MaxRetry:{}",
                         slotCode, barcode, point, task.getTaskId(), timeoutSeconds, maxRetryCount);
            } else {
                log.warn("[AsyncTareNotifyService] ⚠️ 异步任务添加失败 - SlotCode:{}, Barcode:{}, Point:{}, TaskId:{}",
                        slotCode, barcode, point, task.getTaskId());
            }

        } catch (Exception e) {
            log.error("[AsyncTareNotifyService] ❌ 添加异步任务异常 - SlotCode:{}, Barcode:{}, Point:{}, Error:{}",
                     slotCode, barcode, point, e.getMessage(), e);
        }
    }

    /**
     * 处理任务并在失败时重试
     * 通过HttpRequestManagerWb的notifyTareArrived方法发送通知，失败且可重试时重新加入队列
     *
     * @param task 超时任务
     * @return 是否处理成功
     */
    private boolean processTaskWithRetry(AsyncTareNotifyTask task) {
        // The retry count is increased before the HTTP call, so the count logged afterwards
        // includes this attempt.
        try {
            log.debug("[AsyncTareNotifyService] 🔄 开始处理任务（带重试） - TaskId:{}, SlotCode:{}, Barcode:{}, RetryCount:{}, MaxRetry:{}",
                     task.getTaskId(), task.getSlotCode(), task.getBarcode(),
                     task.getRetryCount(), task.getMaxRetryCount());

            // 增加重试计数
            task.incrementRetry();

            // 获取HttpRequestManagerWb实例并调用notifyTareArrived方法
            HttpRequestManagerWb httpRequestManager = SpringUtils.getBean(HttpRequestManagerWb.class);
            // The bean is fetched on each attempt instead of being injected into this service.
            Boolean result = httpRequestManager.notifyTareArrived(task.getSlotCode(), task.getBarcode());

            // Null is treated as a failure just like false, and errorMsg records which of the two
            // came back.
            if (result != null && result) {
                // 任务处理成功
                queueManager.markTaskCompleted(task);

                // 更新数据库上传状态为成功(1)
                updateDatabaseUploadStatus(task, true);

                log.info("[AsyncTareNotifyService] ✅ 任务处理成功 - TaskId:{}, SlotCode:{}, Barcode:{}, RetryCount:{}",
                         task.getTaskId(), task.getSlotCode(), task.getBarcode(), task.getRetryCount());
                return true;
            } else {
                // 任务处理失败
                String errorMsg = result == null ? "接口返回null" : "接口返回false";
                // The error is recorded before canRetry is checked, so a task put back in the
                // queue keeps its last error message for the final-failure log.
                task.markFailed(errorMsg);

                // 检查是否还能重试
                if (task.canRetry()) {
                    // 还能重试，重新添加到队列
                    queueManager.reAddTask(task);
                    log.warn("[AsyncTareNotifyService] ⚠️ 任务处理失败，将重试 - TaskId:{}, SlotCode:{}, Barcode:{}, RetryCount:{}, MaxRetry:{}, Error:{}",
                             task.getTaskId(), task.getSlotCode(), task.getBarcode(),
                             task.getRetryCount(), task.getMaxRetryCount(), errorMsg);
                } else {
                    // 已达到最大重试次数，标记为最终失败
                    queueManager.markTaskFailed(task, errorMsg);

                    // 更新数据库上传状态为失败(0)
                    updateDatabaseUploadStatus(task, false);

                    log.error("[AsyncTareNotifyService] ❌ 任务处理失败，已达到最大重试次数 - TaskId:{}, SlotCode:{}, Barcode:{}, RetryCount:{}, MaxRetry:{}, Error:{}",
                             task.getTaskId(), task.getSlotCode(), task.getBarcode(),
                             task.getRetryCount(), task.getMaxRetryCount(), errorMsg);
                }
                // The method returns false whether the task was re-queued or finally failed, so
                // the caller cannot tell the two cases apart.
                return false;
            }

        } catch (Exception e) {
            // An exception from the HTTP call or from the queue takes the same re-queue or
            // final-failure path as a false result.
            String errorMsg = "处理异常: " + e.getMessage();
            task.markFailed(errorMsg);

            if (task.canRetry()) {
                // 还能重试，重新添加到队列
                queueManager.reAddTask(task);
                log.warn("[AsyncTareNotifyService] ⚠️ 任务处理异常，将重试 - TaskId:{}, SlotCode:{}, Barcode:{}, RetryCount:{}, MaxRetry:{}, Error:{}",
                         task.getTaskId(), task.getSlotCode(), task.getBarcode(),
                         task.getRetryCount(), task.getMaxRetryCount(), errorMsg);
            } else {
                // 已达到最大重试次数，标记为最终失败
                queueManager.markTaskFailed(task, errorMsg);

                // 更新数据库上传状态为失败(0)
                updateDatabaseUploadStatus(task, false);

                log.error("[AsyncTareNotifyService] ❌ 任务处理异常，已达到最大重试次数 - TaskId:{}, SlotCode:{}, Barcode:{}, RetryCount:{}, MaxRetry:{}, Error:{}",
                         task.getTaskId(), task.getSlotCode(), task.getBarcode(),
                         task.getRetryCount(), task.getMaxRetryCount(), errorMsg);
            }
            return false;
        }
    }

    /**
     * 获取并处理超时任务
     * 从队列获取任务并通过HttpRequestManagerWb重新通知
     *
     * @param maxTasks 最大处理任务数量
     * @return 实际处理的任务数量
     */
    public int processTimeoutTasks(int maxTasks) {
        // Counts every task taken from the queue, including ones failed straight away without a
        // send; for example, maxTasks 10 with 3 queued returns 3.
        int processedCount = 0;

        try {
            // 获取并处理任务
            for (int i = 0; i < maxTasks; i++) {
                // A null task ends the batch early; a maxTasks of zero or less skips the loop and
                // returns 0.
                AsyncTareNotifyTask task = queueManager.getNextTask();
                if (task == null) {
                    break; // 没有更多任务
                }

                processedCount++;

                // 检查是否还能重试
                if (task.canRetry()) {
                    // Re-queueing and the final database update happen inside
                    // processTaskWithRetry, so this branch only logs.
                    boolean success = processTaskWithRetry(task);
                    if (success) {
                        log.info("[AsyncTareNotifyService] ✅ 超时任务处理成功 - TaskId:{}, SlotCode:{}, Barcode:{}, RetryCount:{}, WaitTime:{}ms",
                                task.getTaskId(), task.getSlotCode(), task.getBarcode(), task.getRetryCount(),
                                java.time.Duration.between(task.getCreateTime(), java.time.LocalDateTime.now()).toMillis());
                    } else {
                        log.warn("[AsyncTareNotifyService] ⚠️ 超时任务处理失败，将重试 - TaskId:{}, SlotCode:{}, Barcode:{}, RetryCount:{}, MaxRetry:{}, WaitTime:{}ms",
                                task.getTaskId(), task.getSlotCode(), task.getBarcode(), task.getRetryCount(), task.getMaxRetryCount(),
                                java.time.Duration.between(task.getCreateTime(), java.time.LocalDateTime.now()).toMillis());
                    }
                } else {
                    // 已达到最大重试次数，直接标记为失败
                    String finalErrorMsg = String.format("任务处理失败，已达到最大重试次数 %d 次。最后错误: %s",
                            task.getMaxRetryCount(), task.getErrorMessage());
                    log.error("[AsyncTareNotifyService] ❌ 任务最终失败，释放任务 - TaskId:{}, SlotCode:{}, Barcode:{}, RetryCount:{}, MaxRetry:{}, FinalError:{}",
                            task.getTaskId(), task.getSlotCode(), task.getBarcode(),
                            task.getRetryCount(), task.getMaxRetryCount(), finalErrorMsg);
                    // A task that has used up its retries is failed without another HTTP call, and
                    // status 0 is written for it.
                    queueManager.markTaskFailed(task, finalErrorMsg);

                    // 更新数据库上传状态为失败(0)
                    updateDatabaseUploadStatus(task, false);
                }
            }

            if (processedCount > 0) {
                log.info("[AsyncTareNotifyService] 📊 批量处理完成 - 处理数量:{}, 最大数量:{}", processedCount, maxTasks);
            }

        } catch (Exception e) {
            // An exception here stops the rest of the batch; the count of tasks taken so far is
            // still returned.
            log.error("[AsyncTareNotifyService] ❌ 批量处理任务异常 - ProcessedCount:{}, Error:{}",
                     processedCount, e.getMessage(), e);
        }

        return processedCount;
    }

    /**
     * 获取队列状态统计
     */
    public AsyncTaskQueueManager.QueueStats getQueueStats() {
        return queueManager.getQueueStats();
    }

    /**
     * 清理过期任务
     */
    public void cleanupExpiredTasks() {
        queueManager.cleanupExpiredTasks();
    }

    /**
     * 获取默认超时时间
     */
    public int getDefaultTimeoutSeconds() {
        // Every call logs at info level, so calling this often will fill the log.
        log.info("[AsyncTareNotifyService] 🔧 当前配置的超时时间: {}秒", defaultTimeoutSeconds);
        return defaultTimeoutSeconds;
    }

    /**
     * 更新数据库上传状态
     * @param task 任务对象
     * @param success 是否成功
     */
    private void updateDatabaseUploadStatus(AsyncTareNotifyTask task, boolean success) {
        // Exceptions are swallowed, so a database error never changes the result that
        // processTaskWithRetry returns for the task.
        try {
            // 获取DatabaseManager实例
            DatabaseManager databaseManager = SpringUtils.getBean(DatabaseManager.class);

            // 成功为1，失败为0
            int uploadStatus = success ? 1 : 0;

            // 如果有点位信息，使用条码+点位更新；否则只使用条码更新
            if (task.getPoint() != null) {
                // Both branches call the same method; the only difference is whether a point or
                // null is passed, so rows are matched by barcode alone when there is no point.
                databaseManager.updateUploadStatusByBarcodeAndPoint(task.getBarcode(), task.getPoint(), uploadStatus);
                log.debug("[AsyncTareNotifyService] 📝 数据库状态已更新 - Barcode:{}, Point:{}, UploadStatus:{}, Success:{}",
                         task.getBarcode(), task.getPoint(), uploadStatus, success);
            } else {
                databaseManager.updateUploadStatusByBarcodeAndPoint(task.getBarcode(), null, uploadStatus);
                log.debug("[AsyncTareNotifyService] 📝 数据库状态已更新 - Barcode:{}, UploadStatus:{}, Success:{}",
                         task.getBarcode(), uploadStatus,success);
            }

        } catch (Exception e) {
            log.error("[AsyncTareNotifyService] ❌ 更新数据库状态失败 - Barcode:{}, Point:{}, Success:{}, Error:{}",
                     task.getBarcode(), task.getPoint(), success, e.getMessage(), e);
        }
    }

    /**
     * 获取最大重试次数
     */
    public int getMaxRetryCount() {
        return maxRetryCount;
    }
}
