/*
 * Holds one asynchronous task's business data, processing state and per-step outcome flags, for
 * both in-place update and shelf-scan work. Lombok generates the accessors and constructors. The
 * mark methods change status and stamp lastProcessTime, while the retry methods count attempts
 * against maxRetryCount. The step setters record both that a step ran and whether it succeeded.
 * isTimeout measures age from createTime, needsInterfaceUpload decides the upload step from slot,
 * and isFullyCompleted counts the task done once the database step has run, whatever its outcome.
 */
package com.brameto.moiiom.wcs.entity;

import com.brameto.moiiom.wcs.enums.AsyncTaskStatus;
import com.brameto.moiiom.wcs.utils.MappingConfigUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 统一异步任务实体类
 * 包含异步处理任务管理所需的所有字段，适用于InplaceUpdate和ShelvesScan场景
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UnifiedAsyncTask implements Serializable {
    
    /**
     * Static, so it belongs to the class and is not written out when a task is serialized.
     */
    private static final Logger log = LoggerFactory.getLogger(UnifiedAsyncTask.class);
    
    private static final long serialVersionUID = 1L;
    
    // 核心业务字段
    /**
     * 任务ID
     */
    private String taskId;
    
    /**
     * 任务类型 (INPLACE_UPDATE, SHELVES_SCAN)
     */
    private String taskType;
    
    /**
     * 托盘编号
     */
    private String slotCode;
    
    /**
     * 产品条码
     */
    private String barcode;
    
    /**
     * 事务SN序列号
     */
    private Integer serialNumber;
    
    /**
     * 设备点位
     */
    private String point;
    
    /**
     * 当前slot
     */
    private String slot;
    
    /**
     * 是否需要上传
     */
    private Boolean isUpload;
    /**
     * 获取开始时间
     */
    private Date getStartTime;

    /**
     * 获取结束时间
     */
    private Date getEndTime;

    /**
     * 获取尝试次数
     */
    private Integer getTryTime;

    // 异步处理控制字段

    /**
     * 任务创建时间
     */
    private LocalDateTime createTime;
    
    /**
     * 任务状态
     */
    private AsyncTaskStatus status;
    
    /**
     * 最后处理时间
     */
    private LocalDateTime lastProcessTime;
    
    /**
     * 重试次数
     */
    private Integer retryCount;
    
    /**
     * 最大重试次数
     */
    private Integer maxRetryCount;
    
    /**
     * 超时时间（秒）
     */
    private Integer timeoutSeconds;
    
    /**
     * 业务唯一键
     */
    private String businessKey;
    
    /**
     * 错误信息
     */
    private String errorMessage;
    
    /**
     * 任务优先级
     */
    private Integer priority;
    
    // 异步步骤标记
    
    /**
     * 接口是否已上传
     */
    private Boolean interfaceUploaded;
    
    /**
     * 接口上传是否成功
     */
    private Boolean uploadResult;
    
    /**
     * 数据库是否已更新
     */
    private Boolean databaseUpdated;
    
    /**
     * 数据库更新是否成功
     */
    private Boolean updateResult;
    
    /**
     * Tare通知是否已完成
     */
    private Boolean tareNotified;
    
    /**
     * Tare通知是否成功
     */
    private Boolean notifyResult;
    
    /**
     * 任务优先级常量
     */
    public static class Priority {
        public static final int HIGH = 1;
        public static final int NORMAL = 2;
        public static final int LOW = 3;
    }
    
    /**
     * 任务类型常量
     */
    public static class TaskType {
        public static final String INPLACE_UPDATE = "INPLACE_UPDATE";
        public static final String SHELVES_SCAN = "SHELVES_SCAN";
    }
    
    /**
     * 检查任务是否超时 - 超时返回true，未超时返回false
     * 
     * @return 超时返回true，未超时返回false
     */
    public boolean isTimeout() {
        LocalDateTime now = LocalDateTime.now();
        // Both createTime and timeoutSeconds must be set, because the Integer is unboxed here. For
        // example, a task created at 10:00:00 with 30 seconds times out at 10:00:30.
        LocalDateTime timeoutTime = createTime.plusSeconds(timeoutSeconds);
        // The boundary instant itself already counts as timed out, so at exactly 10:00:30 the
        // result is true.
        boolean isTimeout = now.isAfter(timeoutTime) || now.isEqual(timeoutTime);
        
        log.debug("[UnifiedAsyncTask] 检查任务超时 - TaskId:{}, CreateTime:{}, TimeoutSeconds:{}, Now:{}, TimeoutTime:{}, IsTimeout:{}",
                taskId, createTime, timeoutSeconds, now, timeoutTime, isTimeout);
        
        return isTimeout;
    }
    
    /**
     * 重置任务为待处理状态（用于重试）
     */
    public void resetToPending() {
        this.status = AsyncTaskStatus.PENDING;
        // Resetting for a retry also counts the attempt, so a caller that then calls
        // incrementRetryCount counts the same retry twice.
        this.retryCount = this.retryCount != null ? this.retryCount + 1 : 1;
    }
    
    /**
     * 标记任务为处理中
     */
    public void markAsProcessing() {
        this.status = AsyncTaskStatus.PROCESSING;
        // Completion and failure stamp lastProcessTime in the same way, so it always holds the
        // latest status change made through these methods.
        this.lastProcessTime = LocalDateTime.now();
    }
    
    /**
     * 标记任务为已完成
     */
    public void markAsCompleted() {
        this.status = AsyncTaskStatus.COMPLETED;
        this.lastProcessTime = LocalDateTime.now();
    }
    
    /**
     * 标记任务为失败
     */
    public void markAsFailed(String errorMessage) {
        this.status = AsyncTaskStatus.FAILED;
        this.errorMessage = errorMessage;
        this.lastProcessTime = LocalDateTime.now();
    }
    
    /**
     * 增加重试次数
     */
    public void incrementRetryCount() {
        // A null count is treated as zero attempts, so the first increment yields 1.
        this.retryCount = this.retryCount == null ? 1 : this.retryCount + 1;
    }
    
    /**
     * 检查是否已达到最大重试次数
     */
    public boolean isMaxRetryReached() {
        // A task with no recorded attempts is never at the limit. Once retryCount is set,
        // maxRetryCount must be set too, since it is unboxed for the comparison. With a limit of
        // 3, counts 3 and above report true.
        return this.retryCount != null && this.retryCount >= this.maxRetryCount;
    }
    
    /**
     * 生成业务唯一键
     */
    public String generateBusinessKey() {
        if (taskType != null && barcode != null) {
            if (TaskType.INPLACE_UPDATE.equals(taskType)) {
                // A null point is formatted as the text null. For example, barcode B1 at point P3
                // gives INPLACE:B1:P3.
                return String.format("INPLACE:%s:%s", barcode, point);
            } else if (TaskType.SHELVES_SCAN.equals(taskType)) {
                return String.format("SHELVES:%s:%s", barcode, point);
            }
        }
        // Reached when the type or barcode is missing, or when the type matches neither constant.
        // The key then depends on taskId alone.
        return String.format("UNKNOWN:%s", taskId);
    }
    
    /**
     * 检查是否需要接口上传
     * 根据slot值判断是否需要调用外部接口
     */
    public boolean needsInterfaceUpload() {
        // Only a recorded success stops the upload. A failed or unrecorded result falls through to
        // the slot check, so a failed upload stays eligible.
        if (Boolean.TRUE.equals(uploadResult)) {
            return false; // 已经上传成功
        }
        
        // 检查slot是否为有效的目标槽位
        if (this.slot != null && !this.slot.trim().isEmpty()) {
            try {
                // The value is not trimmed before parsing, so a slot such as " 12 " fails to parse
                // and the method returns false.
                int slotValue = Integer.parseInt(this.slot);
                return MappingConfigUtil.isValidDestinationSlot(slotValue);
            } catch (NumberFormatException e) {
                log.warn("[UnifiedAsyncTask] 无效的slot值: {}", this.slot);
                return false;
            }
        }
        
        return false;
    }
    
    /**
     * 检查任务是否完成（以数据库已更新为准）
     */
    public boolean isFullyCompleted() {
        // The value of updateResult is not consulted, so a database step that ran and failed still
        // counts as complete.
        return Boolean.TRUE.equals(databaseUpdated);
    }
    
    /**
     * 设置接口上传完成状态
     */
    public void setInterfaceUploadResult(Boolean success) {
        // The flag is set to true whether or not the upload succeeded. A null success therefore
        // leaves the upload recorded as attempted while needsInterfaceUpload still allows a retry.
        this.interfaceUploaded = true;
        this.uploadResult = success;
        log.debug("[UnifiedAsyncTask] 设置接口上传结果 - TaskId:{}, Barcode:{}, Success:{}", 
                taskId, barcode, success);
    }
    
    /**
     * 设置数据库更新完成状态
     */
    public void setDatabaseUpdateResult(Boolean success) {
        // As with the upload step, databaseUpdated only records that the step ran, and
        // updateResult carries the outcome.
        this.databaseUpdated = true;
        this.updateResult = success;
        log.debug("[UnifiedAsyncTask] 设置数据库更新结果 - TaskId:{}, Barcode:{}, Success:{}", 
                taskId, barcode, success);
    }
    
    /**
     * 设置Tare通知完成状态
     */
    public void setTareNotifyResult(Boolean success) {
        // This step is logged against slotCode rather than barcode, unlike the other two steps.
        this.tareNotified = true;
        this.notifyResult = success;
        log.debug("[UnifiedAsyncTask] 设置Tare通知结果 - TaskId:{}, SlotCode:{}, Success:{}", 
                taskId, slotCode, success);
    }
}
