/*
 * Holds one asynchronous tare notification task and the state changes a processor drives on it.
 * The four-argument constructor builds the task id from slot code, barcode and point, and starts
 * the task PENDING with zero retries, a maximum of 3, NORMAL priority and a timeout. Callers then
 * move it through markProcessing, resetToPending, markCompleted or markFailed. incrementRetry and
 * canRetry limit retries. isTimeout measures elapsed time from lastProcessTime, or from createTime
 * if that is unset. Only the four-argument constructor applies these defaults; the Lombok no-args
 * and all-args constructors do not.
 */
package com.brameto.moiiom.wcs.entity;

import com.brameto.moiiom.wcs.enums.AsyncTaskPriority;
import com.brameto.moiiom.wcs.enums.AsyncTaskStatus;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * 异步Tare通知任务
 * 封装托盘出库通知的异步任务信息
 */
@Slf4j
@Data
@AllArgsConstructor
@NoArgsConstructor
public class AsyncTareNotifyTask implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 任务唯一标识
     */
    private String taskId;

    /**
     * 货架号
     */
    private String slotCode;

    /**
     * 托盘条码
     */
    private String barcode;

    /**
     * 出库点位
     */
    private String point;
    
    /**
     * 任务创建时间
     */
    private LocalDateTime createTime;
    
    /**
     * 任务状态
     */
    private AsyncTaskStatus status;
    
    /**
     * 重试次数
     */
    private Integer retryCount;
    
    /**
     * 最大重试次数
     */
    private Integer maxRetryCount;
    
    /**
     * 上次处理时间
     */
    private LocalDateTime lastProcessTime;
    
    /**
     * 错误信息
     */
    private String errorMessage;

    /**
     * 任务优先级
     */
    private AsyncTaskPriority priority;

    /**
     * 超时时间（秒）
     */
    private Integer timeoutSeconds;
    
    /**
     * 构造函数
     */
    public AsyncTareNotifyTask(String slotCode, String barcode, String point, Integer timeoutSeconds) {
        // The id is built from the parameters rather than the fields, so it can be computed before
        // the fields are assigned. The same slot, barcode and point always give the same id.
        this.taskId = generateTaskId(slotCode, barcode, point);
        this.slotCode = slotCode;
        this.barcode = barcode;
        this.point = point;
        this.createTime = LocalDateTime.now();
        this.status = AsyncTaskStatus.PENDING;
        this.retryCount = 0;
        this.maxRetryCount = 3; // 默认最大重试3次
        this.lastProcessTime = null;
        this.errorMessage = null;
        this.priority = AsyncTaskPriority.NORMAL; // 默认正常优先级
        // A null timeout falls back to 1 second, so an unprocessed task counts as timed out one
        // second after creation.
        this.timeoutSeconds = timeoutSeconds != null ? timeoutSeconds : 1; // 设置超时时间，未指定时为1秒
        log.info("[AsyncTareNotifyTask] 🆕 创建新任务 - TaskId:{}, SlotCode:{}, Barcode:{}, Point:{}, TimeoutSeconds:{}, CreateTime:{}",
                taskId, slotCode, barcode, point, this.timeoutSeconds, createTime);
    }

    /**
     * 生成任务ID
     * @param slotCode 货架号
     * @param barcode 托盘条码
     * @param point 出库点位
     * @return 任务ID
     */
    private String generateTaskId(String slotCode, String barcode, String point) {
        // 生成任务ID：TARE_NOTIFY_{slotCode}_{barcode}_{point}
        // 各字段中的特殊字符替换为下划线
        String cleanSlotCode = slotCode != null ? slotCode.replaceAll("[^a-zA-Z0-9\\-_]", "_") : "null";
        // Each disallowed character becomes "_", so "B 7" and "B/7" both map to "B_7". A null
        // value becomes the literal text "null", e.g. (A-01, null, P1) gives
        // TARE_NOTIFY_A-01_null_P1.
        String cleanBarcode = barcode != null ? barcode.replaceAll("[^a-zA-Z0-9\\-_]", "_") : "null";
        String cleanPoint = point != null ? point.replaceAll("[^a-zA-Z0-9\\-_]", "_") : "null";
        return String.format("%s_%s_%s_%s", "TARE_NOTIFY", cleanSlotCode, cleanBarcode, cleanPoint);
    }

    
    /**
     * 检查任务是否超时
     * @return true-已超时，false-未超时
     */
    public boolean isTimeout() {
        // 有最后处理时间时以其判断是否超时，否则以创建时间判断
        if(this.lastProcessTime == null) {
            // Example: created at 10:00:00 with a 1-second timeout and checked at 10:00:02, the
            // cutoff is 10:00:01 and the result is true. The comparison is strict, so a time
            // exactly at the cutoff gives false.
            return createTime.isBefore(LocalDateTime.now().minusSeconds(timeoutSeconds));
        }
        // markProcessing, incrementRetry, markCompleted and markFailed all set lastProcessTime, so
        // each of them restarts the timeout window.
        boolean isOK = lastProcessTime.isBefore(LocalDateTime.now().minusSeconds(timeoutSeconds));
        log.info("lastProcessTime: {}, new Date {} timeoutSeconds: {} isOK {}",lastProcessTime,LocalDateTime.now(),timeoutSeconds,isOK);
        return isOK;
    }
    
    /**
     * 检查是否可以重试
     * @return true-可以重试，false-不能重试
     */
    public boolean canRetry() {
        // With the default maximum of 3, counts 0, 1 and 2 allow a retry; after the third
        // incrementRetry this returns false.
        if (this.retryCount < this.maxRetryCount) {
            return true;
        }
        return false;
    }

    /**
     * 增加重试次数
     */
    public void incrementRetry() {
        // This also refreshes lastProcessTime, which restarts the timeout window counted by
        // isTimeout.
        this.retryCount++;
        this.lastProcessTime = LocalDateTime.now();
    }

    /**
     * 标记任务开始处理
     */
    public void markProcessing() {
        this.status = AsyncTaskStatus.PROCESSING;
        this.lastProcessTime = LocalDateTime.now();
    }

    /**
     * 重置为待处理状态
     */
    public void resetToPending() {
        // lastProcessTime is left unchanged, so the timeout is still measured from the last
        // processing step.
        this.status = AsyncTaskStatus.PENDING;
    }

    /**
     * 标记任务完成
     */
    public void markCompleted() {
        this.status = AsyncTaskStatus.COMPLETED;
        this.lastProcessTime = LocalDateTime.now();
    }
    
    /**
     * 标记任务失败
     */
    public void markFailed(String errorMessage) {
        this.status = AsyncTaskStatus.FAILED;
        // No other transition clears errorMessage, so it stays set after later state changes.
        this.errorMessage = errorMessage;
        this.lastProcessTime = LocalDateTime.now();
    }
}
