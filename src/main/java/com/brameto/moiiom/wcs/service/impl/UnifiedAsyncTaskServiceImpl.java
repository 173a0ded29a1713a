/*
 * Runs a Redis-backed queue of barcode in-place update jobs. Each job uploads an arrival notice
 * when its task asks for one, then writes the scan result to the database. addInPlaceUpdateTask
 * builds a task, stores it as its own key and pushes its id onto a list. A business-key index
 * blocks duplicates while a task is live. processTimeoutTasks pops ids from the head, puts back
 * tasks whose timeout has not passed, and runs the rest through upload and then database save.
 * Finished ids go into a completed set; ids that reach the retry limit go into a failed set; other
 * failed or partly done tasks go back onto the tail.
 */
package com.brameto.moiiom.wcs.service.impl;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.DatabaseManager;
import com.brameto.moiiom.wcs.entity.UnifiedAsyncTask;
import com.brameto.moiiom.wcs.enums.AsyncTaskStatus;
import com.brameto.moiiom.wcs.manager.HttpRequestManagerWb;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;
import com.brameto.moiiom.wcs.service.UnifiedAsyncTaskService;
import com.brameto.moiiom.wcs.utils.MappingConfigUtil;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.UUID;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 统一异步任务服务实现
 */
@Slf4j
@Service
public class UnifiedAsyncTaskServiceImpl implements UnifiedAsyncTaskService {

    /**
     * Single Redis client used for the id list, the three status sets, the business index and the
     * per-task objects.
     */
    private final RedisTemplate<String, Object> redisTemplate;
    
    // Redis Key前缀
    private static final String UNIFIED_TASK_QUEUE_KEY = "async:unified:taskS:queue";
    /**
     * Set of ids popped and not yet put back, completed or failed; every requeue path removes the
     * id from it again.
     */
    private static final String UNIFIED_TASK_PROCESSING_KEY = "async:unified:taskS:processing";
    /**
     * Set of ids whose task finished both steps; only the id stays here, because the task object
     * itself is deleted.
     */
    private static final String UNIFIED_TASK_COMPLETED_KEY = "async:unified:taskS:completed";
    /**
     * Set of ids that ran out of retries; as with the completed set, the task object is deleted
     * and only the id is kept.
     */
    private static final String UNIFIED_TASK_FAILED_KEY = "async:unified:taskS:failed";
    /**
     * Prefix for "prefix:businessKey" entries whose value is the owning task id; they stop a
     * second task with the same business key from being queued.
     */
    private static final String UNIFIED_TASK_BUSINESS_KEY = "async:unified:taskS:business"; // 业务Key索引
    
    /**
     * 3000 seconds (50 minutes), applied on every save of a task object and on each business-index
     * claim; each save starts the countdown again.
     */
    private static final Duration TASK_EXPIRE_TIME = Duration.ofSeconds(3000);
    
    /**
     * Copied into each task when it is created, so changing the property affects only tasks
     * created afterwards.
     */
    @Value("${async.unified.task.timeout:3}")
    private int defaultTimeoutSeconds;
    
    /**
     * Also copied per task at creation, like the timeout.
     */
    @Value("${async.unified.task.max-retry:3}")
    private int defaultMaxRetryCount;

    
    /**
     * Constructor injection; the Spring beans used by the processing steps are fetched on demand
     * through SpringUtils instead.
     */
    public UnifiedAsyncTaskServiceImpl(RedisTemplate<String, Object> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }
    
    @PostConstruct
    public void init() {
        log.info("[UnifiedAsyncTaskService] ✅ 统一异步任务服务已启动 - Timeout:{}s, MaxRetry:{}", 
                defaultTimeoutSeconds, defaultMaxRetryCount);
    }
    
    /**
     * Producer entry point: it wraps one scan record in a task and enqueues it, or drops it if its
     * business key is already held.
     */
    @Override
    public void addInPlaceUpdateTask(BarcodeInPlaceReadInfo info) {
        // A null record is logged and ignored rather than raising an error.
        if (info == null) {
            log.info("[UnifiedAsyncTaskService] BarcodeInPlaceReadInfo为null，跳过添加任务");
            return;
        }
        
        // Any error while building or enqueuing is only logged, so the caller never learns that
        // the record was not queued.
        try {
            // 创建统一异步任务
            UnifiedAsyncTask task = createTask(info);
            
            // 添加任务到队列
            addTaskToQueue(task);
            
            log.debug("[UnifiedAsyncTaskService] InPlace更新任务已添加 - TaskId:{}, Barcode:{}, Serial:{}, Point:{}, IsUpload:{}", 
                     task.getTaskId(), info.getBarcode(), info.getSerialNumber(), info.getPoint(), info.getIsUpload());
            
        } catch (Exception e) {
            log.error("[UnifiedAsyncTaskService] 添加InPlace更新任务失败 - Barcode:{}, Error:{}", 
                     info.getBarcode(), e.getMessage(), e);
        }
    }
    
    @Override
    public int processTimeoutTasks(int batchSize) {
        // Counts tasks whose processTask call returned normally, which includes tasks put back
        // because the upload failed.
        int processedCount = 0;
        
        try {
            // 检查队列总数
            Long queueSize = redisTemplate.opsForList().size(UNIFIED_TASK_QUEUE_KEY);
            // A null size (no reply from the list call) is treated the same as an empty queue.
            if (queueSize == null || queueSize == 0) {
                log.debug("[UnifiedAsyncTaskService] 🔍 队列为空，跳过处理");
                return 0;
            }
            
            log.debug("[UnifiedAsyncTaskService] 🔍 开始处理队列中的{}个任务", queueSize);
            
            // 处理获取的任务
            for (int i = 0; i < batchSize; i++) {
                // Pops one id, marks its task as processing and adds it to the processing set;
                // null means the queue is empty, the stored object is gone, or Redis failed.
                UnifiedAsyncTask task = getNextTask();
                // Any null ends the whole batch, even if more ids are still queued behind an id
                // whose object has expired.
                if (task == null) {
                    break;
                }
                
                // 检查是否真正超时
                boolean isTimeout = task.isTimeout();
                log.info("[UnifiedAsyncTaskService] 🔍 任务超时检查 - TaskId:{}, IsTimeout:{}, CreateTime:{}, LastProcessTime:{}, TimeoutSeconds:{}", 
                         task.getTaskId(), isTimeout, task.getCreateTime(), task.getLastProcessTime(), task.getTimeoutSeconds());
                
                // A task that is not due yet is rotated to the tail. If the queue is shorter than
                // batchSize, the same task can be popped and put back several times in one call.
                if (!isTimeout) {
                    // 任务未超时，放回队列尾部
                    
                    LocalDateTime timeoutTime;
                    // Before the first processing the deadline counts from creation; after that it
                    // counts from the last processing time. This value is only used in the log
                    // below.
                    if (task.getLastProcessTime() == null) {
                        timeoutTime = task.getCreateTime().plusSeconds(task.getTimeoutSeconds());
                    } else {
                        timeoutTime = task.getLastProcessTime().plusSeconds(task.getTimeoutSeconds());
                    }
                    
                    // Example: timeout 3 s and created 1 s ago gives remaining 2; a deadline
                    // already passed gives zero or less, and the log then shows 1.
                    long remainingSeconds = Duration.between(LocalDateTime.now(), timeoutTime).getSeconds();
                    log.info("[UnifiedAsyncTaskService] ⏰ 任务未超时，等待{}秒后重新入队 - TaskId:{}", 
                            Math.max(1, remainingSeconds), task.getTaskId());
                    
                    // The task is saved before its id is pushed back and before it leaves the
                    // processing set, so a consumer that pops the id finds the PENDING object.
                    task.setStatus(AsyncTaskStatus.PENDING);
                    redisTemplate.opsForValue().set(getTaskKey(task.getTaskId()), task, TASK_EXPIRE_TIME);
                    redisTemplate.opsForList().rightPush(UNIFIED_TASK_QUEUE_KEY, task.getTaskId());
                    redisTemplate.opsForSet().remove(UNIFIED_TASK_PROCESSING_KEY, task.getTaskId());
                    continue;
                }
                
                // 检查是否达到最大重试次数
                if (task.isMaxRetryReached()) {
                    // markTaskFailed increments the retry count again before its own check, so a
                    // task that reached the limit here is moved to the failed set.
                    log.warn("[UnifiedAsyncTaskService] ⚠️ 任务达到最大重试次数，标记为失败 - TaskId:{}, RetryCount:{}, MaxRetryCount:{}", 
                             task.getTaskId(), task.getRetryCount(), task.getMaxRetryCount());
                    
                    markTaskFailed(task, "达到最大重试次数");
                    continue;
                }
                
                log.info("[UnifiedAsyncTaskService] ⚡ 任务已超时，开始处理 - TaskId:{}, RetryCount:{}", 
                         task.getTaskId(), task.getRetryCount());
                
                // processTask either completes the task or puts it back on the queue itself; it
                // only throws when the upload or database step throws.
                try {
                    // 处理任务
                    processTask(task);
                    
                    processedCount++;
                    
                } catch (Exception e) {
                    log.error("[UnifiedAsyncTaskService] 处理超时任务失败 - TaskId:{}, Error:{}", 
                             task.getTaskId(), e.getMessage(), e);
                    // Thrown failures use up a retry. A false result from processUnifiedTask does
                    // not come through here.
                    markTaskFailed(task, e.getMessage());
                }
            }
                
        } catch (Exception e) {
            // An error outside the per-task try, such as the first size call failing, ends the
            // batch and returns the count reached so far.
            log.error("[UnifiedAsyncTaskService] 批量处理超时任务异常 - Error:{}", e.getMessage(), e);
        }
        
        return processedCount;
    }
    
    @Override
    public QueueStats getQueueStats() {
        // Returned even when Redis fails; fields not reached keep the values QueueStats was
        // constructed with.
        QueueStats stats = new QueueStats();
        
        try {
            // 获取各队列大小
            Long pendingSize = redisTemplate.opsForList().size(UNIFIED_TASK_QUEUE_KEY);
            Long processingSize = redisTemplate.opsForSet().size(UNIFIED_TASK_PROCESSING_KEY);
            Long completedSize = redisTemplate.opsForSet().size(UNIFIED_TASK_COMPLETED_KEY);
            Long failedSize = redisTemplate.opsForSet().size(UNIFIED_TASK_FAILED_KEY);
            
            // 设置统计信息
            stats.pendingCount = pendingSize != null ? pendingSize.intValue() : 0;
            // Each null size from Redis is reported as 0.
            stats.processingCount = processingSize != null ? processingSize.intValue() : 0;
            stats.completedCount = completedSize != null ? completedSize.intValue() : 0;
            stats.failedCount = failedSize != null ? failedSize.intValue() : 0;
            
            log.debug("[UnifiedAsyncTaskService] 📊 队列状态详情 - 待处理:{}, 处理中:{}, 已完成:{}, 失败:{}", 
                     stats.pendingCount, stats.processingCount, stats.completedCount, stats.failedCount);
            
        } catch (Exception e) {
            // An error part-way leaves the earlier counts set and the later ones untouched.
            log.error("[UnifiedAsyncTaskService] 获取队列统计信息异常 - Error:{}", e.getMessage(), e);
        }
        
        return stats;
    }
    
    @Override
    public void cleanupExpiredTasks() {
        try {
            log.debug("[UnifiedAsyncTaskService] 清理过期任务完成");
        } catch (Exception e) {
            log.error("[UnifiedAsyncTaskService] 清理过期任务异常 - Error:{}", e.getMessage(), e);
        }
    }
    
    /**
     * 创建任务对象
     */
    private UnifiedAsyncTask createTask(BarcodeInPlaceReadInfo info) {
        // Fills a new task from the scan record with defaults: PENDING status, zero retries, the
        // configured limits and priority 1.
        UnifiedAsyncTask task = new UnifiedAsyncTask();
        
        // A random UUID makes each task key unique even when the same barcode is scanned twice.
        task.setTaskId(UUID.randomUUID().toString());
        task.setTaskType("INPLACE_UPDATE");
        task.setBarcode(info.getBarcode());
        task.setSerialNumber(info.getSerialNumber());
        task.setPoint(info.getPoint());
        // Slot is stored as text; processUnifiedTask parses it back to an int before the database
        // write.
        task.setSlot(String.valueOf(info.getSlot()));
        // Only the value 1 turns on upload; any other value means database save only.
        task.setIsUpload(info.getIsUpload() == 1);
        task.setGetStartTime(info.getGetStartTime());
        task.setGetEndTime(info.getGetEndTime());
        task.setGetTryTime(info.getGetTryTime());
        task.setCreateTime(LocalDateTime.now());
        task.setStatus(AsyncTaskStatus.PENDING);
        task.setRetryCount(0);
        // The retry limit and timeout are fixed per task here, so tasks already queued keep their
        // values.
        task.setMaxRetryCount(defaultMaxRetryCount);
        task.setTimeoutSeconds(defaultTimeoutSeconds);
        task.setPriority(1);
        // Computed after the data fields are set, so whatever generateBusinessKey reads is already
        // filled in.
        task.setBusinessKey(task.generateBusinessKey());
        
        // 初始化状态标记
        task.setInterfaceUploaded(false);
        // All three progress steps start as not done and with no result.
        task.setUploadResult(null);
        task.setDatabaseUpdated(false);
        task.setUpdateResult(null);
        task.setTareNotified(false);
        task.setNotifyResult(null);
        
        return task;
    }
    
    /**
     * 添加任务到队列
     */
    private void addTaskToQueue(UnifiedAsyncTask task) {
        // The task object is saved before its id is pushed, so a popped id can find its object.
        // The business index is claimed atomically before the save.
        String taskKey = getTaskKey(task.getTaskId());
        
        // 检查贯穿流程的businessKey是否已存在
        if (task.getBusinessKey() != null) {
            // The index key joins the fixed prefix and the task's business key with a colon.
            String businessKey = UNIFIED_TASK_BUSINESS_KEY + ":" + task.getBusinessKey();
            // setIfAbsent claims the key and sets its TTL in one call. A false or null reply means
            // another live task holds it, so this task is dropped.
            if (!Boolean.TRUE.equals(redisTemplate.opsForValue().setIfAbsent(businessKey, task.getTaskId(), TASK_EXPIRE_TIME))) {
                log.debug("[UnifiedAsyncTaskService] 任务已存在，跳过添加 - BusinessKey:{}",
                        task.getBusinessKey());
                // A dropped task leaves no object or queue entry behind. The claim is released on
                // completion or final failure, or after 3000 s.
                return;
            }
        }
        
        // 保存任务对象
        redisTemplate.opsForValue().set(taskKey, task, TASK_EXPIRE_TIME);
        
        // 添加到待处理队列
        redisTemplate.opsForList().rightPush(UNIFIED_TASK_QUEUE_KEY, task.getTaskId());
        
        // 获取添加后的队列大小用于日志
        Long queueSizeAfterAdd = redisTemplate.opsForList().size(UNIFIED_TASK_QUEUE_KEY);
        
        log.info("[UnifiedAsyncTaskService] 📤 任务已添加到队列 - TaskId:{}, BusinessKey:{}, Barcode:{}, 队列大小:{}", 
                 task.getTaskId(), task.getBusinessKey(), task.getBarcode(), queueSizeAfterAdd);
    }
    
    /**
     * 获取下一个待处理任务
     */
    private UnifiedAsyncTask getNextTask() {
        // Consumer side: it pops from the head while producers push to the tail, giving first-in
        // first-out order apart from put-back tasks.
        try {
            // 检查队列状态
            Long queueSize = redisTemplate.opsForList().size(UNIFIED_TASK_QUEUE_KEY);
            // The size is read before the pop, so "remaining" in the log below is only an estimate
            // when other clients use the list at the same time.
            long remainingCount = queueSize != null ? queueSize : 0;
            
            if (remainingCount == 0) {
                log.debug("[UnifiedAsyncTaskService] 🔍 队列为空，等待任务...");
            } else {
                log.debug("[UnifiedAsyncTaskService] 🔍 队列中有{}个任务", remainingCount);
            }
            
            // 从队列头部取出任务ID
            String taskId = (String) redisTemplate.opsForList().leftPop(UNIFIED_TASK_QUEUE_KEY);
            // Null from leftPop means the list was empty at the moment of the pop.
            if (taskId == null) {
                return null;
            }
            
            log.info("[UnifiedAsyncTaskService] 📥 取出任务 - TaskId:{}, 剩余任务数量:{}", taskId, remainingCount - 1);
            
            // 获取任务对象
            String taskKey = getTaskKey(taskId);
            // The stored object may have expired after 3000 s, or have been deleted, while its id
            // was still queued.
            UnifiedAsyncTask task = (UnifiedAsyncTask) redisTemplate.opsForValue().get(taskKey);
            
            if (task == null) {
                log.warn("[UnifiedAsyncTaskService] 任务对象不存在 - TaskId:{}", taskId);
                // The popped id is not pushed back, so such an entry leaves the queue for good.
                return null;
            }
            
            // 更新任务状态为处理中
            task.markAsProcessing();
            // The PROCESSING state is saved before the id is added to the processing set, which
            // renews the object's TTL.
            redisTemplate.opsForValue().set(taskKey, task, TASK_EXPIRE_TIME);
            
            // 加入处理中集合
            redisTemplate.opsForSet().add(UNIFIED_TASK_PROCESSING_KEY, taskId);
            
            // Any Redis or cast error returns null, and processTimeoutTasks treats that like an
            // empty queue.
            return task;
            
        } catch (Exception e) {
            log.error("[UnifiedAsyncTaskService] 获取下一个任务异常 - Error:{}", e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * 处理单个任务
     */
    private void processTask(UnifiedAsyncTask task) {
        // Turns the boolean from processUnifiedTask into completion or requeue; thrown errors go
        // up to processTimeoutTasks, which calls markTaskFailed.
        try {
            log.info("[UnifiedAsyncTaskService] 🔄 开始处理任务 - TaskId:{}, Type:{}, Barcode:{}", 
                     task.getTaskId(), task.getTaskType(), task.getBarcode());
            
            boolean taskCompleted = false;
            
            // 统一处理（根据isUpload决定是否上传）
            taskCompleted = processUnifiedTask(task);
            
            // 标记任务完成或重新入队
            if (taskCompleted) {
                // Completion also releases the business key, so the same business key can be
                // queued again later.
                markTaskCompleted(task);
                
                log.info("[UnifiedAsyncTaskService] ✅ 任务完全完成 - TaskId:{}, Type:{}, Barcode:{}", 
                        task.getTaskId(), task.getTaskType(), task.getBarcode());
            } else {
                // 重置任务状态并重新入队
                task.resetToPending();

                // 重新保存到Redis并添加到队列尾部
                String taskKey = getTaskKey(task.getTaskId());
                // Save, push to the tail, then leave the processing set, the same order as the
                // other requeue paths. markTaskFailed is not called, so the retry count changes
                // only if resetToPending itself changes it.
                redisTemplate.opsForValue().set(taskKey, task, TASK_EXPIRE_TIME);
                redisTemplate.opsForList().rightPush(UNIFIED_TASK_QUEUE_KEY, task.getTaskId());
                redisTemplate.opsForSet().remove(UNIFIED_TASK_PROCESSING_KEY, task.getTaskId());

                log.info("[UnifiedAsyncTaskService] 🔄 任务部分完成，重新入队 - TaskId:{}, Type:{}, Barcode:{}",
                        task.getTaskId(), task.getTaskType(), task.getBarcode());
            }
            
        } catch (Exception e) {
            log.error("[UnifiedAsyncTaskService] 处理任务异常 - TaskId:{}, Error:{}", 
                     task.getTaskId(), e.getMessage(), e);
            // Rethrowing passes the error to the per-task catch in processTimeoutTasks.
            throw e; // 重新抛出异常，让上层处理重试逻辑
        }
    }
    
    /**
     * 处理统一任务（根据isUpload配置决定是否上传接口）
     */
    private boolean processUnifiedTask(UnifiedAsyncTask task) {
        // Runs two steps in order: the upload when the task needs one, then the database save. The
        // save runs only after a successful upload or when no upload is needed.
        try {
            // The decision comes from the task itself, starting from the isUpload flag set in
            // createTask.
            boolean needUpload = task.needsInterfaceUpload();
            boolean uploadSuccess = false;
            
            if (needUpload) {
                // 需要上传接口
                log.info("[UnifiedAsyncTaskService] 📤 需要上传接口，执行上传 - TaskId:{}, Barcode:{}, Point:{}", 
                        task.getTaskId(), task.getBarcode(), task.getPoint());
                
                // 调用接口上传
                uploadSuccess = callArriveInterface(task);
                // The upload result is stored on the task and saved at once, so it is kept even if
                // the database step then throws.
                task.setInterfaceUploadResult(uploadSuccess);
                
                // 更新到Redis
                String taskKey = getTaskKey(task.getTaskId());
                redisTemplate.opsForValue().set(taskKey, task, TASK_EXPIRE_TIME);

                // A failed upload returns false, so processTask requeues the task without doing
                // the database write.
                if (!uploadSuccess) {
                    log.warn("[UnifiedAsyncTaskService] ❌ 接口上传失败，任务将重新入队 - TaskId:{}, Barcode:{}",
                            task.getTaskId(), task.getBarcode());
                    return false; // 标记任务未完成，需要重新入队
                }

                log.info("[UnifiedAsyncTaskService] ✅ 接口上传成功 - TaskId:{}, Barcode:{}",
                        task.getTaskId(), task.getBarcode());
            } else {
                // 不需要上传接口
                log.info("[UnifiedAsyncTaskService] 📝 不需要上传接口，直接保存数据库 - TaskId:{}, Barcode:{}", 
                        task.getTaskId(), task.getBarcode());
            }
            
            // 执行数据库保存
            log.info("[UnifiedAsyncTaskService] 💾 保存数据库 - TaskId:{}, Barcode:{}, Point:{}",
                    task.getTaskId(), task.getBarcode(), task.getPoint());

            // 转换回BarcodeInPlaceReadInfo格式以便使用DatabaseManager
            DatabaseManager databaseManager = SpringUtils.getBean(DatabaseManager.class);
            // The task is turned back into the record type DatabaseManager accepts.
            BarcodeInPlaceReadInfo info = new BarcodeInPlaceReadInfo();
            info.setBarcode(task.getBarcode());
            // A null serial number is written as 0.
            info.setSerialNumber(task.getSerialNumber() != null ? task.getSerialNumber().intValue() : 0);
            info.setPoint(task.getPoint());
            // A null slot is parsed as "0"; text that is not a number throws
            // NumberFormatException, which sends the task to markTaskFailed.
            info.setSlot(Integer.parseInt(task.getSlot() != null ? task.getSlot() : "0"));
            // Reflects what actually happened: a task that needed no upload is saved with 0, and
            // one whose upload succeeded with 1.
            info.setIsUpload(uploadSuccess ? 1 : 0); // 根据实际上传结果设置
            info.setGetStartTime(task.getGetStartTime());
            info.setGetEndTime(task.getGetEndTime());
            info.setGetTryTime(task.getGetTryTime());

            // 调用数据库保存
            databaseManager.updateLoopLineInPlaceScanInfo(info);

            // Set only after updateLoopLineInPlaceScanInfo returns; if it throws, the flag stays
            // unset and the error goes to processTask.
            task.setDatabaseUpdateResult(true);

            // 更新到Redis
            String taskKey = getTaskKey(task.getTaskId());
            // The saved progress is overwritten moments later by markTaskCompleted, which then
            // deletes the object.
            redisTemplate.opsForValue().set(taskKey, task, TASK_EXPIRE_TIME);

            log.info("[UnifiedAsyncTaskService] ✅ 任务处理完成 - TaskId:{}, Barcode:{}, NeedUpload:{}, UploadSuccess:{}",
                    task.getTaskId(), task.getBarcode(), needUpload, uploadSuccess);

            return true; // 任务成功完成
            
        } catch (Exception e) {
            log.error("[UnifiedAsyncTaskService] 处理任务异常 - TaskId:{}, Error:{}", 
                     task.getTaskId(), e.getMessage(), e);
            // Rethrown so the caller can count it as a retry through markTaskFailed.
            throw e; // 重新抛出异常，让上层处理重试逻辑
        }
    }
    
    /**
     * 调用到达通知接口（目的地由SlotCode或Slot确定）
     */
    private boolean callArriveInterface(UnifiedAsyncTask task) {
        // Finds the destination id, then calls the arrival notice. Every problem comes back as
        // false rather than an exception, so upload failures requeue instead of using up retries.
        try {
            String dstPlaceId = null; // 初始化为null
            String logPrefix = ""; // 日志前缀

            // 有SlotCode时作为Tare通知，使用SlotCode作为目的地标识
            if (task.getSlotCode() != null && !task.getSlotCode().trim().isEmpty()) {
                // A non-blank slotCode wins over slot. createTask in this class does not set
                // slotCode, so tasks it builds fall through to the slot mapping unless the task
                // sets one itself.
                dstPlaceId = task.getSlotCode();
                logPrefix = "📢 Tare通知";
                log.info("[UnifiedAsyncTaskService] {} - TaskId:{}, SlotCode:{}, Barcode:{}",
                        logPrefix, task.getTaskId(), task.getSlotCode(), task.getBarcode());
            }
            else if (task.getSlot() != null && !task.getSlot().trim().isEmpty()) {
                // InPlace任务：根据Slot获取dst_place_id
                dstPlaceId = MappingConfigUtil.getDestinationBySlot(task.getSlot());
                logPrefix = "📤 InPlace接口上传";
                log.info("[UnifiedAsyncTaskService] {} - TaskId:{}, Barcode:{}, Point:{}, Slot:{}",
                        logPrefix, task.getTaskId(), task.getBarcode(), task.getPoint(), task.getSlot());
            }
            
            // 检查是否成功获取到dst_place_id
            if (dstPlaceId == null) {
                // With no usable destination the method returns false, and the task is put back on
                // the queue for the next round.
                log.warn("[UnifiedAsyncTaskService] ❌ 无法获取目的地代码 - TaskId:{}, TaskType:{}", 
                        task.getTaskId(), task.getTaskType());
                return false;
            }
            
            // 使用HttpRequestManagerWb调用通用接口
            HttpRequestManagerWb httpRequestManagerWb = SpringUtils.getBean(HttpRequestManagerWb.class);
            // The call returns a Boolean; a null reply would throw when unboxed by the if below,
            // and the catch turns that into false.
            Boolean success = httpRequestManagerWb.notifyTareArrived(dstPlaceId, task.getBarcode());

            if (success) {
                log.info("[UnifiedAsyncTaskService] ✅ {}成功 - TaskId:{}, Barcode:{}, DstPlaceId:{}",
                        logPrefix, task.getTaskId(), task.getBarcode(), dstPlaceId);
            } else {
                log.warn("[UnifiedAsyncTaskService] ❌ {}失败 - TaskId:{}, Barcode:{}, DstPlaceId:{}",
                        logPrefix, task.getTaskId(), task.getBarcode(), dstPlaceId);
            }

            // Passed straight back to processUnifiedTask, which stores it on the task and decides
            // whether the database step runs.
            return success;
            
        } catch (Exception e) {
            log.error("[UnifiedAsyncTaskService] 接口调用异常 - TaskId:{}, Barcode:{}, Error:{}", 
                     task.getTaskId(), task.getBarcode(), e.getMessage(), e);
            // Exceptions from the lookup or the HTTP call count as a failed upload, not as a
            // retry.
            return false;
        }
    }
    
    /**
     * 标记任务完成
     */
    private void markTaskCompleted(UnifiedAsyncTask task) {
        // The object is saved as completed and then deleted, so only the id remains, in the
        // completed set.
        try {
            String taskKey = getTaskKey(task.getTaskId());
            
            // 更新任务状态
            task.markAsCompleted();
            redisTemplate.opsForValue().set(taskKey, task, TASK_EXPIRE_TIME);
            
            // 从处理中移除，加入已完成集合
            redisTemplate.opsForSet().remove(UNIFIED_TASK_PROCESSING_KEY, task.getTaskId());
            // The id leaves the processing set before it enters the completed set; getQueueStats
            // never sees it in both.
            redisTemplate.opsForSet().add(UNIFIED_TASK_COMPLETED_KEY, task.getTaskId());
            
            // 清理业务Key索引
            if (task.getBusinessKey() != null) {
                String businessKey = UNIFIED_TASK_BUSINESS_KEY + ":" + task.getBusinessKey();
                // Removing the business index lets the same business key be queued again straight
                // away instead of after the TTL.
                redisTemplate.delete(businessKey);
            }
            
            // 删除任务对象
            redisTemplate.delete(taskKey);
            
        } catch (Exception e) {
            // Errors are only logged, so a failure part-way can leave the id in the processing set
            // with no cleanup.
            log.error("[UnifiedAsyncTaskService] 标记任务完成异常 - TaskId:{}, Error:{}", 
                     task.getTaskId(), e.getMessage(), e);
        }
    }
    
    /**
     * 标记任务失败
     */
    private void markTaskFailed(UnifiedAsyncTask task, String errorMessage) {
        // Called for thrown errors and for tasks that are due and already at their limit. It
        // increments the retry count first, then either moves the task to the failed set or puts
        // it back on the queue.
        try {
            String taskKey = getTaskKey(task.getTaskId());
            
            // 增加重试次数
            task.incrementRetryCount();
            
            // Checked after the increment, so the attempt that just failed counts toward the
            // limit.
            if (task.isMaxRetryReached()) {
                // 达到最大重试次数，移入失败集合
                task.markAsFailed(errorMessage);

                // As with completion, the object is saved and then deleted at the end of this
                // branch, leaving only the id in the failed set.
                redisTemplate.opsForValue().set(taskKey, task, TASK_EXPIRE_TIME);
                redisTemplate.opsForSet().remove(UNIFIED_TASK_PROCESSING_KEY, task.getTaskId());
                redisTemplate.opsForSet().add(UNIFIED_TASK_FAILED_KEY, task.getTaskId());

                // 清理业务Key索引和任务缓存
                if (task.getBusinessKey() != null) {
                    String businessKey = UNIFIED_TASK_BUSINESS_KEY + ":" + task.getBusinessKey();
                    redisTemplate.delete(businessKey);
                }
                redisTemplate.delete(taskKey); // 删除任务缓存

                log.error("[UnifiedAsyncTaskService] ❌ 任务最终失败 - TaskId:{}, MaxRetryReached:{}, Error:{}", 
                         task.getTaskId(), task.getMaxRetryCount(), errorMessage);
            } else {
                // 重置为待处理状态，重新入队
                task.resetToPending();
                
                redisTemplate.opsForValue().set(taskKey, task, TASK_EXPIRE_TIME);
                // A retried task goes to the tail behind newer tasks, and is processed only once
                // processTimeoutTasks finds it due again.
                redisTemplate.opsForList().rightPush(UNIFIED_TASK_QUEUE_KEY, task.getTaskId());
                redisTemplate.opsForSet().remove(UNIFIED_TASK_PROCESSING_KEY, task.getTaskId());
                
                log.warn("[UnifiedAsyncTaskService] ⚠️ 任务重试 - TaskId:{}, RetryCount:{}, MaxRetry:{}, Error:{}", 
                         task.getTaskId(), task.getRetryCount(), task.getMaxRetryCount(), errorMessage);
            }
            
        } catch (Exception e) {
            log.error("[UnifiedAsyncTaskService] 标记任务失败异常 - TaskId:{}, Error:{}", 
                     task.getTaskId(), e.getMessage(), e);
        }
    }
    
    /**
     * 获取任务Key
     */
    private String getTaskKey(String taskId) {
        // The prefix "async:unified:task:" is not the same as the "taskS" list and set prefix, so
        // task objects never share a name with those keys; id "abc" maps to
        // "async:unified:task:abc".
        return "async:unified:task:" + taskId;
    }
}
