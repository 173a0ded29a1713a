/*
 * Keeps a Redis-backed FIFO of tare-notify tasks, and a task leaves it only once the task reports
 * itself timed out. addTask stores the task object under its own key, claims a dedup key built
 * from SlotCode, Barcode and Point, and pushes the id onto a list. getNextTask pops ids from the
 * other end, pushes back any that are not yet due, and moves due ones into a processing set. A
 * consumer ends each task with markTaskCompleted or markTaskFailed, which delete the task key and
 * may record the id in a completed or failed set that cleanupExpiredTasks later prunes. reAddTask
 * puts a task that is still stored back into the list.
 */
package com.brameto.moiiom.wcs.manager;

import com.brameto.moiiom.wcs.entity.AsyncTareNotifyTask;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 异步任务队列管理器
 * 管理超时异步任务的生命周期
 * 
 * 业务唯一性保证：
 * - 每次请求(SlotCode + Barcode + Point)最多生成一个异步任务
 * - 任务 Key: async:tare:notify:task:{TaskId}
 * - 业务去重 Key: business:dedup:{SlotCode}:{Barcode}:{Point}
 * - 使用记录级别去重，而非批次级别
 */
@Component
@Slf4j
public class AsyncTaskQueueManager {

    /**
     * Values are stored as whole AsyncTareNotifyTask objects, so every read cast in this class
     * assumes the template's serializer restores that type.
     */
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * Redis list of task ids. addTask and re-queues push on the left and getNextTask pops on the
     * right, so ids come out oldest first.
     */
    private static final String TASK_QUEUE_KEY = "async:tare:notify:queue";
    private static final String TASK_PROCESSING_KEY = "async:tare:notify:processing";
    /**
     * Completed and failed are sets of ids only; the matching task keys are deleted before an id
     * is added to either set.
     */
    private static final String TASK_COMPLETED_KEY = "async:tare:notify:completed";
    private static final String TASK_FAILED_KEY = "async:tare:notify:failed";
    /**
     * 3000 s, i.e. 50 minutes, applied to both the task key and the dedup key. Each re-save of the
     * task restarts the task key's countdown.
     */
    private static final Duration TASK_EXPIRE_TIME = Duration.ofSeconds(3000);

    /**
     * 添加任务到队列（保证业务唯一性）
     */
    public boolean addTask(AsyncTareNotifyTask task) {
        try {
            // 检查任务是否已存在 - 使用 TaskId 作为键
            String taskKey = getTaskKey(task.getTaskId());
            // A task id that is already stored is refused before the dedup key is touched, so a
            // repeated id never claims a dedup key of its own.
            Boolean exists = redisTemplate.hasKey(taskKey);

            if (Boolean.TRUE.equals(exists)) {
                log.warn("[AsyncTaskQueueManager] 任务已存在，跳过添加 - TaskId:{}, SlotCode:{}, Barcode:{}",
                        task.getTaskId(), task.getSlotCode(), task.getBarcode());
                return false;
            }

            // 检查业务数据是否重复（避免相同业务生成多个异步任务）
            String businessKey = generateBusinessKey(task.getSlotCode(), task.getBarcode(), task.getPoint());
            // A second task for the same SlotCode/Barcode/Point is refused while this key exists.
            // The key disappears on completion, on final failure, or after 3000 s.
            // 记录业务标识，便于后续去重检查
            if (!Boolean.TRUE.equals(
                    redisTemplate.opsForValue().setIfAbsent(businessKey, "PROCESSING", TASK_EXPIRE_TIME))) {
                log.warn("[AsyncTaskQueueManager] 业务数据重复，跳过添加 - SlotCode:{}, Barcode:{}, Point:{}",
                        task.getSlotCode(), task.getBarcode(), task.getPoint());
                return false;
            }

            // 保存任务详情
            redisTemplate.opsForValue().set(taskKey, task, TASK_EXPIRE_TIME);

            // 添加到待处理队列
            redisTemplate.opsForList().leftPush(TASK_QUEUE_KEY, task.getTaskId());

            log.debug("[AsyncTaskQueueManager] ✅ 任务已添加到队列 - TaskId:{}, SlotCode:{}, Barcode:{}, CreateTime:{}",
                    task.getTaskId(), task.getSlotCode(), task.getBarcode(), task.getCreateTime());

            return true;
        } catch (Exception e) {
            log.error("[AsyncTaskQueueManager] ❌ 添加任务失败 - TaskId:{}, SlotCode:{}, Barcode:{}, Error:{}",
                    task.getTaskId(), task.getSlotCode(), task.getBarcode(), e.getMessage(), e);
            // The dedup key claimed above is not released here. If the save or push throws, the
            // same SlotCode/Barcode/Point is refused until that key expires.
            return false;
        }
    }

    /**
     * 重新添加任务到队列（任务已存在时直接重新入队，否则按正常流程添加）
     * 
     * @param task 任务实体
     * @return 是否添加成功
     */
    public boolean reAddTask(AsyncTareNotifyTask task) {
        try {
            // 检查任务是否已存在
            String taskKey = getTaskKey(task.getTaskId());
            // Only the task key decides the path; the dedup key is neither checked nor refreshed
            // here. In the stored case the caller's object overwrites the stored one, so its
            // fields become the stored state.
            Boolean exists = redisTemplate.hasKey(taskKey);
            
            // When the key is missing, as after markTaskFailed, control goes to addTask. For a
            // retryable failure the dedup key was kept, so addTask's setIfAbsent fails and this
            // returns false until that key expires.
            if (Boolean.TRUE.equals(exists)) {
                // 任务已存在，直接重新入队
                log.debug("[AsyncTaskQueueManager] 任务已存在，直接重新入队 - TaskId:{}, SlotCode:{}, Barcode:{}", 
                          task.getTaskId(), task.getSlotCode(), task.getBarcode());
                
                // 设置任务状态为待处理
                task.setStatus(com.brameto.moiiom.wcs.enums.AsyncTaskStatus.PENDING);
                // 保存任务详情
                redisTemplate.opsForValue().set(taskKey, task, TASK_EXPIRE_TIME);
                // 从处理中队列移除（如果在里面）
                redisTemplate.opsForSet().remove(TASK_PROCESSING_KEY, task.getTaskId());
                // 重新添加到待处理队列
                redisTemplate.opsForList().leftPush(TASK_QUEUE_KEY, task.getTaskId());
                return true;
            }
            
            // 任务不存在，调用正常入队流程（使用 addTask 重新执行完整逻辑）
            return addTask(task);
            
        } catch (Exception e) {
            log.error("[AsyncTaskQueueManager] ❌ 重新添加任务异常 - TaskId:{}, Error:{}", 
                    task.getTaskId(), e.getMessage(), e);
            return false;
        }
    }

    /**
     * 从处理中队列移除任务
     * @param taskId 任务ID
     */
    public void removeFromProcessingQueue(String taskId) {
        try {
            // Only the processing set changes; the task key, the list and the dedup key are left
            // as they are.
            redisTemplate.opsForSet().remove(TASK_PROCESSING_KEY, taskId);
            log.debug("[AsyncTaskQueueManager] 从处理中队列移除任务 - TaskId:{}", taskId);
        } catch (Exception e) {
            log.error("[AsyncTaskQueueManager] ❌ 从处理中队列移除任务失败 - TaskId:{}, Error:{}", 
                    taskId, e.getMessage(), e);
        }
    }

    /**
     * 获取下一个待处理任务（只返回超时任务）
     */
    public AsyncTareNotifyTask getNextTask() {
        try {
            // 从队列右侧阻塞取出任务ID，最多等待10秒
            Object taskIdObj = redisTemplate.opsForList().rightPop(TASK_QUEUE_KEY, 10, TimeUnit.SECONDS);
            if (taskIdObj == null) {
                return null;
            }

            String taskId = taskIdObj.toString();
            String taskKey = getTaskKey(taskId);

            // 获取任务详情
            AsyncTareNotifyTask task = (AsyncTareNotifyTask) redisTemplate.opsForValue().get(taskKey);
            // The id has already been popped, so a task whose key expired or was deleted drops out
            // of the queue for good.
            if (task == null) {
                log.warn("[AsyncTaskQueueManager] 任务不存在，可能已被清理 - TaskId:{}", taskId);
                return null;
            }

            // 检查任务是否超时（只处理超时任务）
            if (!task.isTimeout()) {
                // 任务未超时，重新放回队列，不处理
                // 状态重置为 PENDING
                task.resetToPending();
                // Saving refreshes the 3000 s expiry, and pushing on the left puts the id behind
                // every other waiting id. Callers get null both for an empty queue and for a task
                // not yet due, so they must keep polling. When the list holds only ids that are
                // not yet due, the pop returns at once and each call rotates one id.
                redisTemplate.opsForValue().set(taskKey, task, TASK_EXPIRE_TIME);
                redisTemplate.opsForList().leftPush(TASK_QUEUE_KEY, taskId);
                log.debug("[AsyncTaskQueueManager] ⏰ 任务未超时，重新入队 - TaskId:{}, SlotCode:{}, Barcode:{}, WaitTime:{}ms",
                        task.getTaskId(), task.getSlotCode(), task.getBarcode(),
                        java.time.Duration.between(task.getCreateTime(), LocalDateTime.now()).toMillis());
                return null;
            }

            // 标记任务为处理中
            task.markProcessing();
            redisTemplate.opsForValue().set(taskKey, task, TASK_EXPIRE_TIME);

            // 移动到处理中队列
            redisTemplate.opsForSet().add(TASK_PROCESSING_KEY, taskId);

            log.info("[AsyncTaskQueueManager] 📋 获取到超时任务 - TaskId:{}, SlotCode:{}, Barcode:{}, Point:{}, WaitTime:{}ms",
                    task.getTaskId(), task.getSlotCode(), task.getBarcode(), task.getPoint(),
                    java.time.Duration.between(task.getCreateTime(), LocalDateTime.now()).toMillis());

            return task;
        } catch (Exception e) {
            log.error("[AsyncTaskQueueManager] ❌ 获取任务失败 - Error:{}", e.getMessage(), e);
            return null;
        }
    }

    /**
     * 标记任务完成并删除
     */
    public boolean markTaskCompleted(AsyncTareNotifyTask task) {
        try {
            String taskKey = getTaskKey(task.getTaskId());

            // markCompleted changes only the object in memory. The stored copy is deleted next, so
            // the new status is never written to Redis.
            task.markCompleted();

            // 从Redis中删除任务，包括业务标识
            redisTemplate.delete(taskKey);
            redisTemplate.opsForSet().remove(TASK_PROCESSING_KEY, task.getTaskId());
            // The id is recorded as completed after its task key is gone. The next
            // cleanupExpiredTasks run therefore removes it again, unless a task with the same id
            // has been stored in the meantime.
            redisTemplate.opsForSet().add(TASK_COMPLETED_KEY, task.getTaskId());

            // 删除业务标识，允许同批次新任务创建
            String businessKey = generateBusinessKey(task.getSlotCode(), task.getBarcode(), task.getPoint());
            // Releasing the dedup key lets a new addTask for the same SlotCode/Barcode/Point
            // succeed at once, instead of waiting out the 3000 s.
            redisTemplate.delete(businessKey);

            log.info("[AsyncTaskQueueManager] ✅ 任务处理完成并删除 - TaskId:{}, SlotCode:{}, Barcode:{}",
                    task.getTaskId(), task.getSlotCode(), task.getBarcode());

            return true;
        } catch (Exception e) {
            log.error("[AsyncTaskQueueManager] ❌ 标记任务完成失败 - TaskId:{}, Error:{}",
                    task.getTaskId(), e.getMessage(), e);
            return false;
        }
    }

    /**
     * 标记任务失败或重试
     */
    public boolean markTaskFailed(AsyncTareNotifyTask task, String errorMessage) {
        try {
            String taskKey = getTaskKey(task.getTaskId());

            // Once the key below is deleted, whatever markFailed records on the task lives only in
            // this object. A later retry keeps that state only if the caller passes the same
            // object on.
            task.markFailed(errorMessage);
            // 从Redis中删除任务
            redisTemplate.delete(taskKey);
            redisTemplate.opsForSet().remove(TASK_PROCESSING_KEY, task.getTaskId());

            // Neither branch re-queues the task. In the retryable branch the task key is gone
            // while the dedup key stays, so the same business data is blocked, including through
            // reAddTask, until the dedup key expires.
            if (task.canRetry()) {
                // 可以重试，但不重新添加
                // 业务标识保留，防止同批次新任务创建
                log.warn("[AsyncTaskQueueManager] 🔄 任务标记为失败但可重试 - TaskId:{}, RetryCount:{}, Error:{}",
                        task.getTaskId(), task.getRetryCount(), errorMessage);
            } else {
                // 达到最大重试次数，彻底失败
                redisTemplate.opsForSet().add(TASK_FAILED_KEY, task.getTaskId());

                // 删除业务标识，防止业务数据永久阻塞
                String businessKey = generateBusinessKey(task.getSlotCode(), task.getBarcode(), task.getPoint());
                redisTemplate.delete(businessKey);

                log.error("[AsyncTaskQueueManager] ❌ 任务最终失败并删除 - TaskId:{}, MaxRetryReached:{}, Error:{}",
                        task.getTaskId(), task.getMaxRetryCount(), errorMessage);
            }

            // true only means the Redis updates went through; it is returned for both retryable
            // and final failures.
            return true;
        } catch (Exception e) {
            log.error("[AsyncTaskQueueManager] ❌ 标记任务失败失败 - TaskId:{}, Error:{}",
                    task.getTaskId(), e.getMessage(), e);
            return false;
        }
    }

    /**
     * 获取队列统计信息
     */
    public QueueStats getQueueStats() {
        try {
            // The four sizes come from separate calls, so under concurrent use they need not
            // describe one consistent moment.
            Long pendingCount = redisTemplate.opsForList().size(TASK_QUEUE_KEY);
            Long processingCount = redisTemplate.opsForSet().size(TASK_PROCESSING_KEY);
            Long completedCount = redisTemplate.opsForSet().size(TASK_COMPLETED_KEY);
            Long failedCount = redisTemplate.opsForSet().size(TASK_FAILED_KEY);

            // Spring returns a null size inside a pipeline or transaction, and such a null counts
            // as 0 here.
            return new QueueStats(
                    pendingCount != null ? pendingCount : 0,
                    processingCount != null ? processingCount : 0,
                    completedCount != null ? completedCount : 0,
                    failedCount != null ? failedCount : 0);
        } catch (Exception e) {
            log.error("[AsyncTaskQueueManager] ❌ 获取队列统计失败 - Error:{}", e.getMessage(), e);
            return new QueueStats(0, 0, 0, 0);
        }
    }

    /**
     * 清理过期任务
     */
    public void cleanupExpiredTasks() {
        try {
            // 清理completed和failed集合中的过期项
            Set<Object> completedTasks = redisTemplate.opsForSet().members(TASK_COMPLETED_KEY);
            if (completedTasks != null) {
                for (Object taskId : completedTasks) {
                    String taskKey = getTaskKey(taskId.toString());
                    if (!redisTemplate.hasKey(taskKey)) {
                        redisTemplate.opsForSet().remove(TASK_COMPLETED_KEY, taskId);
                    }
                }
            }

            Set<Object> failedTasks = redisTemplate.opsForSet().members(TASK_FAILED_KEY);
            if (failedTasks != null) {
                for (Object taskId : failedTasks) {
                    String taskKey = getTaskKey(taskId.toString());
                    if (!redisTemplate.hasKey(taskKey)) {
                        redisTemplate.opsForSet().remove(TASK_FAILED_KEY, taskId);
                    }
                }
            }

            log.debug("[AsyncTaskQueueManager] 🧹 清理过期任务完成");
        } catch (Exception e) {
            log.error("[AsyncTaskQueueManager] ❌ 清理过期任务失败 - Error:{}", e.getMessage(), e);
        }
    }

    private String getTaskKey(String taskId) {
        // Every task key is this prefix plus the id; for example, id 42 gives
        // async:tare:notify:task:42.
        return "async:tare:notify:task:" + taskId;
    }

    /**
     * 生成业务唯一标识Key，用于防止同批次重复消息创建多个异步任务
     * 格式：business:dedup:{SlotCode}:{Barcode}:{Point}
     */
    private String generateBusinessKey(String slotCode, String barcode, String point) {
        // 清理各字段中的特殊字符，将冒号等替换为下划线
        String cleanSlotCode = slotCode != null ? slotCode.replaceAll("[^a-zA-Z0-9\\-_]", "_") : "null";
        String cleanBarcode = barcode != null ? barcode.replaceAll("[^a-zA-Z0-9\\-_]", "_") : "null";
        String cleanPoint = point != null ? point.replaceAll("[^a-zA-Z0-9\\-_]", "_") : "null";
        // Every character other than a letter, digit, '-' or '_' becomes '_', and a null field
        // becomes the text "null". For example, slot "A:01", barcode "B 2" and a null point give
        // business:dedup:A_01:B_2:null. Different inputs can therefore share a key, such as "A:01"
        // and "A_01", or a null field and the string "null", and they are then treated as
        // duplicates.
        return String.format("business:dedup:%s:%s:%s",
                cleanSlotCode, cleanBarcode, cleanPoint);
    }

    /**
     * 队列统计信息
     */
    public static class QueueStats {
        public final long pendingCount;
        public final long processingCount;
        public final long completedCount;
        public final long failedCount;

        public QueueStats(long pendingCount, long processingCount, long completedCount, long failedCount) {
            this.pendingCount = pendingCount;
            this.processingCount = processingCount;
            this.completedCount = completedCount;
            this.failedCount = failedCount;
        }

        @Override
        public String toString() {
            return String.format("QueueStats{pending=%d, processing=%d, completed=%d, failed=%d}",
                    pendingCount, processingCount, completedCount, failedCount);
        }
    }
}
