/*
 * Decodes one PLC message of shelf in-place data into a typed read record and checks seven barcode
 * reader points in parallel on a shared pool of seven daemon threads. Each point compares the
 * serial number of its new reading with the reading cached under handleKey plus its index. The
 * first reading only seeds the cache, an unchanged serial is skipped, and a changed serial is
 * handled under a distributed lock keyed by barcode, serial and point. The handler's return code
 * drives a retry count kept in the cached reading: a failure keeps the old entry cached so the
 * next poll tries again, while success or a count above 20 enqueues an update task, deduplicated
 * through a Redis marker that lasts 5 minutes. Each task's outcome, including a thrown exception,
 * becomes a result object that the caller waits for at most 3 seconds and tallies for logging.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.callLog.service.HttpInterfaceCallLogService;
import com.brameto.moiiom.wcs.handle.ShelvesInPlaceRequestHandle;
import com.brameto.moiiom.wcs.manager.BarcodeReadManger;
import com.brameto.moiiom.wcs.manager.RedissonLockManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceReadInfoCPE;
import com.brameto.moiiom.wcs.service.UnifiedAsyncTaskService;
import com.sourceforge.snap7.moka7.S7Client;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * Instances hold no fields of their own; the shared state is the static pool plus the caches,
 * locks and Redis keys reached through SpringUtils beans.
 */
@Slf4j
public class ShelvesInPlaceDecoderCPE implements S7Decoder {

    /**
     * Returned by getName; the call-log entries below pass the same text as a literal rather than
     * reading this constant.
     */
    public static final String NAME             = "ShelvesInPlaceDecoderACR";

    // ✅ 专用的ACR InPlace处理线程池
    private static final ExecutorService ACR_PROCESSING_POOL = Executors.newFixedThreadPool(7, r -> {
        // Seven threads match the seven tasks submitted per decode call; if an earlier round's
        // tasks are still running, new tasks wait in the pool's queue.
        Thread t = new Thread(r, "ACR-InPlace-Processor-" + System.currentTimeMillis());
        // Daemon threads do not keep the JVM alive, so the JVM can exit while tasks still run; the
        // hook below gives them time to end.
        t.setDaemon(true);
        return t;
    });

    static {
        // ✅ JVM关闭钩子，确保线程池正常关闭
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            // Runs when the JVM exits and gives in-flight tasks up to 10 seconds to finish.
            log.info("[ShelvesInPlaceDecoderACR] 🔄 JVM关闭，开始清理资源...");
            // shutdown checks isShutdown first, so if it was already called explicitly, this call
            // does nothing.
            shutdown();
        }));
    }


    // ✅ 内部类：ACR处理结果
    private static class AcrProcessResult {
        /**
         * Index of the BCR point, from 1 to 7, as passed to processSingleAcrBcr.
         */
        private final int bcrIndex;
        /**
         * dealResult counts a result by this flag alone, so a point skipped because its serial did
         * not change, or because another holder had the lock, still counts as a success.
         */
        private final boolean success;
        private final String message;

        public AcrProcessResult(int bcrIndex, boolean success, String message) {
            this.bcrIndex = bcrIndex;
            this.success = success;
            this.message = message;
        }

        public int getBcrIndex() { return bcrIndex; }
        public boolean isSuccess() { return success; }
        public String getMessage() { return message; }
    }

    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        long decodeStartTime = System.currentTimeMillis();
        
        // Every exception is logged here and not rethrown, so the caller never sees a failed
        // decode.
        try {
            //解析数据
            ObjectMapper objectMapper = new ObjectMapper();
            // convertValue maps the raw message, for example a map of PLC field values, onto the
            // typed record; a mismatch throws IllegalArgumentException, which the catch below
            // logs.
            ShelvesInPlaceReadInfoCPE readInfo = objectMapper.convertValue(message, ShelvesInPlaceReadInfoCPE.class);

            //数据处理
            long startTime = System.currentTimeMillis();

            // Blocks until all seven point tasks finish or the 3-second wait in dealResult runs
            // out.
            handleScanInfo(readInfo, handleKey);

            long endTime = System.currentTimeMillis();
            
            // ✅ 统计执行时间
            long totalDecodeTime = endTime - decodeStartTime;
            // scanInfoTime leaves out the mapping step, so the two figures differ by the
            // conversion time.
            long scanInfoTime    = endTime - startTime;

            log.info("[ShelvesInPlaceDecoderACR] 📊 执行时间统计 - Total:{}ms, ScanInfo:{}ms, Thread:{}", 
                    totalDecodeTime, scanInfoTime, Thread.currentThread().getName());

        } catch (Exception ex) {
            long totalDecodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[ShelvesInPlaceDecoderACR.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}", 
                    totalDecodeTime, Thread.currentThread().getName(), ex.toString());
        }
    }


    /**
     * Runs all BCR points in the shared pool and waits up to 3 seconds for them before logging the
     * statistics.
     */
    private void handleScanInfo(ShelvesInPlaceReadInfoCPE readInfo, String handleKey) {
        // Start of the total cost that dealResult reports after its wait.
        long loopStartTime = System.currentTimeMillis();

        log.info("[ShelvesInPlaceDecoderACR] 🔄 开始并行处理7个ACR区域InPlace BCR点位");

        // ✅ 使用CompletableFuture并行处理7个BCR点位
        List<CompletableFuture<AcrProcessResult>> futures = new ArrayList<>();
        // Both counters are written only in dealResult, on the calling thread.
        AtomicInteger successCount = new AtomicInteger(0);
        AtomicInteger failCount = new AtomicInteger(0);

        // 为每个BCR点位创建并行任务
        for (int i = 1; i <= 7; i++) {
            // The lambda needs an effectively final copy of the loop variable.
            final int bcrIndex = i;

            // Runs on the dedicated pool, not the common pool; once that pool is shut down,
            // supplyAsync throws RejectedExecutionException here, which doDecode catches.
            CompletableFuture<AcrProcessResult> future = CompletableFuture
                    .supplyAsync(() -> processSingleAcrBcr(readInfo, handleKey, bcrIndex), ACR_PROCESSING_POOL)
                    .handle((result, throwable) -> {
                        // Turning a thrown exception into a failed result lets each future
                        // complete normally, so allOf.get does not throw ExecutionException and
                        // the normal counting branch handles it.
                        if (throwable != null) {
                            log.error("[ShelvesInPlaceDecoderACR] ❌ ACR区域InPlace BCR点位处理异常 - Index:{}, Error:{}",
                                    bcrIndex, throwable.getMessage(), throwable);
                            return new AcrProcessResult(bcrIndex, false, throwable.getMessage());
                        }
                        // processSingleAcrBcr returns a new result object on every path, so this
                        // value is not null.
                        return result;
                    });

            futures.add(future);
        }

        dealResult(futures, successCount, failCount, loopStartTime);
    }

    /**
     * Waits for the shared allOf future, then adds exactly one count per future to either
     * successCount or failCount and logs cost, thresholds and success rate.
     */
    private static void dealResult(List<CompletableFuture<AcrProcessResult>> futures, AtomicInteger successCount,
                                   AtomicInteger failCount, long loopStartTime) {
        // ✅ 等待所有任务完成，最多等待3秒
        CompletableFuture<Void> allFutures = CompletableFuture.allOf(
                futures.toArray(new CompletableFuture[0]));

        // If any task is still running after 3 seconds, get throws TimeoutException and the catch
        // branch counts instead; the unfinished tasks keep running in the pool after this method
        // returns.
        try {
            // 等待所有任务完成
            allFutures.get(3, TimeUnit.SECONDS);

            // 统计处理结果
            for (CompletableFuture<AcrProcessResult> future : futures) {
                try {
                    // allOf completed, so every future is done here, and getNow returns its
                    // result.
                    AcrProcessResult result = future.getNow(null);
                    if (result != null) {
                        if (result.isSuccess()) {
                            successCount.incrementAndGet();
                        } else {
                            failCount.incrementAndGet();
                        }
                    } else {
                        log.error("[ShelvesInPlaceDecoderACR] ❌ ACR任务未完成");
                        failCount.incrementAndGet();
                    }
                } catch (Exception e) {
                    log.error("[ShelvesInPlaceDecoderACR] ❌ 获取ACR处理结果异常 - Error:{}", e.getMessage());
                    failCount.incrementAndGet();
                }
            }

        } catch (Exception e) {
            log.error("[ShelvesInPlaceDecoderACR] ❌ 并行处理等待异常 - Error:{}", e.getMessage(), e);

            // 未完成的任务计为失败
            for (CompletableFuture<AcrProcessResult> future : futures) {
                // For example, if six tasks finished successfully and one is still running at the
                // deadline, the counts end as 6 successes and 1 failure.
                if (!future.isDone()) {
                    failCount.incrementAndGet();
                } else {
                    // A finished future holds a result here, because handle has already turned any
                    // exception into a failed result.
                    AcrProcessResult result = future.getNow(null);
                    if (result != null && result.isSuccess()) {
                        successCount.incrementAndGet();
                    } else {
                        failCount.incrementAndGet();
                    }
                }
            }
        }

        // ✅ 统计和日志
        long loopEndTime = System.currentTimeMillis();
        // Covers task submission, the wait of up to 3 seconds and the counting.
        long totalLoopCost = loopEndTime - loopStartTime;

        log.info(
                "[ShelvesInPlaceDecoderACR] 📊 7个ACR区域InPlace BCR点位并行处理完成 - TotalCost:{}ms, Success:{}, Failed:{}, Thread:{}",
                totalLoopCost, successCount.get(), failCount.get(), Thread.currentThread().getName());

        // ✅ 性能监控
        if (totalLoopCost > 15000) { // 超过15秒
            // Above 15000 ms this logs an error; above 10000 ms up to 15000 ms it logs at info;
            // below that nothing is logged.
            log.error(
                    "[ShelvesInPlaceDecoderACR] ⚠️ 并行处理耗时过长 - TotalCost:{}ms, 建议检查单个ACR区域InPlace BCR处理性能",
                    totalLoopCost);
        } else if (totalLoopCost > 10000) { // 超过10秒
            log.info("[ShelvesInPlaceDecoderACR] ⚠️ 并行处理耗时较长 - TotalCost:{}ms", totalLoopCost);
        }

        // ✅ 成功率统计
        int totalProcessed = successCount.get() + failCount.get();
        // Each future adds one to exactly one counter in either branch, so the total here equals
        // the number of futures.
        if (totalProcessed > 0) {
            // For example, 5 successes out of 7 gives 71.4%, which is below 80 and logs an error.
            // With nothing counted, no rate is logged.
            double successRate = (double) successCount.get() / totalProcessed * 100;
            log.info("[ShelvesInPlaceDecoderACR] 📈 处理成功率: {}% ({}/{})",
                    String.format("%.1f", successRate), successCount.get(), totalProcessed);

            if (successRate < 80) { // 成功率低于80%
                log.error("[ShelvesInPlaceDecoderACR] ⚠️ 处理成功率过低: {}%, 建议检查系统状态",
                        String.format("%.1f", successRate));
            }
        }
    }

    /**
     * ✅ 处理单个ACR区域BCR点位
     */
    private AcrProcessResult processSingleAcrBcr(ShelvesInPlaceReadInfoCPE readInfo, String handleKey, int bcrIndex) {
        // Used only for the cost logged when this point fails.
        long bcrStartTime = System.currentTimeMillis();
        // One cache entry per BCR point. For example, handleKey "K" and index 3 give "K-3".
        final String barcodeKey = handleKey + "-" + bcrIndex;

        if(bcrIndex == 7){
            System.out.printf("1");
        }

        try {
            log.debug("[ShelvesInPlaceDecoderACR] 🔍 开始处理ACR区域InPlace BCR点位 - Index:{}, Key:{}, Thread:{}",
                    bcrIndex, barcodeKey, Thread.currentThread().getName());

            // 获取ACR区域InPlace BCR缓存数据
            BarcodeInPlaceReadInfo currentReadInfo = SpringUtils.getBean(BarcodeReadManger.class).getAcrScanInfoByModule(barcodeKey);
            // The first reading for a key only seeds the cache and counts as success. No scan
            // request is handled until a later poll shows a different serial.
            if(currentReadInfo == null){
                // parseAcrReadInfo takes this point's fields out of the shared record by index.
                BarcodeInPlaceReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseAcrReadInfo(readInfo,bcrIndex);
                SpringUtils.getBean(BarcodeReadManger.class).addAcrScanInfo(barcodeKey, info);
                return new AcrProcessResult(bcrIndex, true, "初始化新数据");
            }
            //解析当前BCR点位数据
            BarcodeInPlaceReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseAcrReadInfo(readInfo,bcrIndex);

            // 比较Serial变化
            if(currentReadInfo.getSerialNumber() != info.getSerialNumber()){
                return processAcrBarcodeChange(currentReadInfo, info, barcodeKey, bcrIndex);
            }

            // The cache is not written, so the cached entry and its retry count stay as they were.
            return new AcrProcessResult(bcrIndex, true, "数据未变化，跳过处理");

        } catch (Exception e) {
            long bcrEndTime = System.currentTimeMillis();
            long bcrCost = bcrEndTime - bcrStartTime;
            
            log.error("[ShelvesInPlaceDecoderACR] ❌ ACR区域InPlace BCR点位处理异常 - Index:{}, Key:{}, Cost:{}ms, Error:{}", 
                    bcrIndex, barcodeKey, bcrCost, e.getMessage(), e);
            
            // The cache is untouched, so the next poll repeats the same comparison for this key.
            return new AcrProcessResult(bcrIndex, false, e.getMessage());
        }
    }

    /**
     * ✅ 处理ACR区域Serial变化
     */
    private AcrProcessResult processAcrBarcodeChange(BarcodeInPlaceReadInfo currentReadInfo,
                                                     BarcodeInPlaceReadInfo info, String barcodeKey, int bcrIndex) {
        // Start of the cost logged on completion or failure.
        long startTime = System.currentTimeMillis();

        try {
            log.debug("Read BCR{} ACR InPlace Scan Info:[{}]", info.getBarcodePoint(), info);
            log.info("Read BCR{} ACR InPlace Scan Info:[{}]", info.getBarcodePoint(), info);

            // 1. 记录API调用日志
            long preciseCallTime = recordLog(currentReadInfo, info);

            // 2. 获取分布式锁并处理
            RedissonLockManager lockManager = SpringUtils.getBean(RedissonLockManager.class);

            // 使用分布式锁处理ACR区域InPlace到站报告，确保同一条码在同一时间只被一个线程处理
            if (lockManager.tryLockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint())) {
                // The finally block releases the lock even when the handler or retry throws. The
                // exception is then turned into a failed result by the outer catch.
                try {
                    // 记录获取锁成功日志
                    recordLog(currentReadInfo, info, preciseCallTime);

                    log.info("[ShelvesInPlaceDecoderACR] 🔒 开始处理ACR区域到站报告 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}",
                            Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());

                    // 更新开始时间和缓存
                    if (info.getGetStartTime() == null) {
                        // Sets a start time only when the parsed reading carries none.
                        info.setGetStartTime(new Date());
                    }
                    // Caching the new reading before the handler runs means a poll of this key
                    // during the handler sees no serial change; retry may later put the old entry
                    // back.
                    SpringUtils.getBean(BarcodeReadManger.class).addAcrScanInfo(barcodeKey, info);

                    // 执行ACR区域到站逻辑
                    int ret = SpringUtils.getBean(ShelvesInPlaceRequestHandle.class)
                            .handleShelvesInPlaceScanRequest(info);

                    // 记录完成时间并重试
                    if (info.getGetEndTime() == null) {
                        // An end time already present is kept here, but the success path in retry
                        // replaces it.
                        info.setGetEndTime(new Date());
                    }

                    // retry decides which reading stays cached and whether the update task is
                    // enqueued.
                    retry(barcodeKey, currentReadInfo, info, ret);

                    long endTime = System.currentTimeMillis();
                    log.info("[ShelvesInPlaceDecoderACR] ✅ ACR区域到站报告处理完成 - Barcode:{}, Serial:{}, BCR:{}, Result:{}, Cost:{}ms",
                            info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), ret, endTime - startTime);

                    // Success here means only that the handler returned; a nonzero ret still
                    // counts as a success and appears only in the message.
                    return new AcrProcessResult(bcrIndex, true, "处理成功，结果:" + ret);

                } finally {
                    // 释放分布式锁
                    lockManager.unlockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                }
            } else {
                // 获取锁失败
                Map<String, Object> lockFailParams = new HashMap<>();
                // Same parameter keys as the lock success entry, with a different action text.
                lockFailParams.put("barcode",      info.getBarcode());
                lockFailParams.put("serialNumber", info.getSerialNumber());
                lockFailParams.put("barcodePoint", info.getBarcodePoint());
                lockFailParams.put("action",       "获取分布式锁失败");

                long lockFailTime = System.currentTimeMillis();
                // Measured from the timestamp taken when the serial change was logged.
                long lockFailResponseTime = lockFailTime - preciseCallTime;

                // Status 0 marks this entry as a failure; the response time runs from the serial
                // change log to now.
                SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync("ShelvesInPlaceDecoderACR", info.getBarcode(), currentReadInfo.getSerialNumber(), info.getSerialNumber(), info.getBarcodePoint(), lockFailParams, "获取锁失败，跳过处理", 0, "获取锁失败", lockFailResponseTime, Thread.currentThread().getName());

                log.debug("[ShelvesInPlaceDecoderACR] 🔒 ACR区域到站报告正在处理中，跳过重复处理 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}",
                        Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());

                // 仍然更新缓存，保持数据一致性
                SpringUtils.getBean(BarcodeReadManger.class).addAcrScanInfo(barcodeKey, info);
                // The new reading is now cached, so later polls see no serial change for it and
                // this path does not retry it; the lock holder's handling is what processes the
                // reading.
                return new AcrProcessResult(bcrIndex, true, "获取锁失败，跳过重复处理");
            }

        } catch (Exception e) {
            long endTime = System.currentTimeMillis();
            // If the lock was taken, the finally block has already released it by the time this
            // runs.
            log.error("[ShelvesInPlaceDecoderACR] ❌ ACR区域InPlace条码变化处理异常 - Barcode:{}, Serial:{}, BCR:{}, Cost:{}ms, Error:{}",
                    info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), endTime - startTime, e.getMessage(), e);

            return new AcrProcessResult(bcrIndex, false, e.getMessage());
        }
    }

    /**
     * Logs the lock as acquired, with its delay measured from preciseCallTime.
     */
    private static void recordLog(BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info, long preciseCallTime) {
        // Parameters for the lock success entry, in the same shape as the lock failure entry.
        Map<String, Object> lockSuccessParams = new HashMap<>();
        lockSuccessParams.put("barcode",      info.getBarcode());
        lockSuccessParams.put("serialNumber", info.getSerialNumber());
        lockSuccessParams.put("barcodePoint", info.getBarcodePoint());
        lockSuccessParams.put("action",       "获取分布式锁成功");

        long lockSuccessTime = System.currentTimeMillis();
        // The time spent between logging the serial change and holding the lock.
        long lockResponseTime = lockSuccessTime - preciseCallTime;

        // Status 1 marks success, unlike the status 0 used when the lock is not acquired.
        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync("ShelvesInPlaceDecoderACR", info.getBarcode(), currentReadInfo.getSerialNumber(), info.getSerialNumber(), info.getBarcodePoint(), lockSuccessParams, "获取锁成功，开始处理", 1, "获取锁成功", lockResponseTime, Thread.currentThread().getName());
    }

    /**
     * Returns the time taken just before the change log is written. The lock success and lock
     * failure logs measure their response time from it.
     */
    private static long recordLog(BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info) {
        // 记录变化日志
        Map<String, Object> requestParams = new HashMap<>();
        // Both the old and the new serial are recorded, so the entry shows which change triggered
        // the handling.
        requestParams.put("barcode", info.getBarcode());
        requestParams.put("oldSerialNumber", currentReadInfo.getSerialNumber());
        requestParams.put("newSerialNumber", info.getSerialNumber());
        requestParams.put("barcodePoint", info.getBarcodePoint());

        // 记录变化日志时的时间戳，用于计算后续响应时间
        long preciseCallTime = System.currentTimeMillis();
        // This entry is the reference point for the others, so its own response time is passed as
        // 0.
        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync("ShelvesInPlaceDecoderACR", info.getBarcode(), currentReadInfo.getSerialNumber(), info.getSerialNumber(), info.getBarcodePoint(), requestParams, "SerialNumber变化，开始处理", 1, "SerialNumber已变化", 0L, Thread.currentThread().getName());
        return preciseCallTime;
    }

    /**
     * 重试计数，成功或重试超过20次后将更新任务去重入队
     */
    private static void retry(String barcodeKey, BarcodeInPlaceReadInfo currentReadInfo,
                              BarcodeInPlaceReadInfo info, int ret) {
        // Uses the count from before this call; for example, a cached count of 21 with a nonzero
        // ret finishes this call without incrementing the count.
        boolean finished = ret == 0 || currentReadInfo.getGetTryTime() > 20;
        if (ret == 0) {
            // For example, success after 3 failed polls copies 3 into the new reading for the log.
            int successAfterRetries = currentReadInfo.getGetTryTime();
            info.setGetTryTime(successAfterRetries);

            log.info("handleAcrScanRequest ok {} info - 成功前重试了{}次", info, successAfterRetries);

            info.setGetEndTime(new Date());
            // The pre-success count is copied first so the log above can report it, then reset to
            // 0.
            info.setGetTryTime(0);

            SpringUtils.getBean(BarcodeReadManger.class).addAcrScanInfo(barcodeKey, info);
        } else {
            // The count lives on the cached old reading, because failures put that entry back in
            // the cache.
            int tryTimeNew = currentReadInfo.getGetTryTime();

            // Starting from 0, each failure raises the cached count by one until it reaches 21;
            // the next failure then finds it above 20, caches the new reading and stops retrying.
            if (tryTimeNew > 20) {
                info.setGetEndTime(new Date());
                SpringUtils.getBean(BarcodeReadManger.class).addAcrScanInfo(barcodeKey, info);
                log.info("AcrReadInfo error TryTime() >20 {} info ret {}", info, ret);
            } else {
                // For example, a cached count of 4 becomes 5 on this failure.
                int tryTime = tryTimeNew + 1;
                log.info("AcrReadInfo error TryTime {} info {} ret {}", tryTime, info, ret);

                currentReadInfo.setGetTryTime(tryTime);
                // Re-caching the old entry overwrites the new reading cached before the handler
                // ran. The cache then keeps the previous serial, so the next poll still sees a
                // serial change and retries this reading.
                SpringUtils.getBean(BarcodeReadManger.class).addAcrScanInfo(barcodeKey, currentReadInfo);
                // The new reading also carries the count, although the cache now holds the old
                // entry.
                info.setGetTryTime(tryTime);
            }
        }

        // Enqueues on success, or once the failure count was already above 20 before this call
        // and retrying stopped. The dedup key keeps the task from being enqueued more than once.
        if (finished) {
            // The key joins barcode, serial and BCR point. For example, barcode B, serial 12 and
            // point 3 give "acr-inplace:B:12:3".
            String taskKey = "acr-inplace:" + info.getBarcode() + ":" + info.getSerialNumber() + ":" + info.getBarcodePoint();

            // Checking and marking are two separate Redis calls. If the check fails, it returns
            // false and the task is still enqueued. The marker expires after 5 minutes, after
            // which the same barcode, serial and point can be enqueued again.
            if (!isTaskAlreadyProcessed(taskKey)) {
                // Enqueues the new reading with its final count and end time.
                SpringUtils.getBean(UnifiedAsyncTaskService.class).addInPlaceUpdateTask(info);
                // Marking happens after enqueueing; if marking fails it is only logged, so a later
                // finished call for the same key could enqueue the task again.
                markTaskAsProcessed(taskKey);

                log.debug("[ShelvesInPlaceDecoderACR] 已添加ACR区域InPlace更新任务到统一队列 - Barcode:{}, Serial:{}, BCR:{}",
                        info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
            } else {
                log.debug("[ShelvesInPlaceDecoderACR] 任务已处理过，跳过重复入队 - Barcode:{}, Serial:{}, BCR:{}",
                        info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
            }
        }
    }

    /**
     * Reports whether the marker for this task key exists; a Redis error is logged and treated as
     * not processed.
     */
    private static boolean isTaskAlreadyProcessed(String taskKey) {
        try {
            // Markers share the "processed:" prefix before the task key.
            return SpringUtils.getBean(RedisTemplate.class).hasKey("processed:" + taskKey);
        } catch (Exception e) {
            log.warn("[ShelvesInPlaceDecoderACR] 检查任务处理状态失败 - TaskKey:{}, Error:{}", taskKey, e.getMessage());
            return false;
        }
    }

    /**
     * Writes the value "1" with a 5-minute expiry; a failure is only logged.
     */
    private static void markTaskAsProcessed(String taskKey) {
        try {
            SpringUtils.getBean(RedisTemplate.class).opsForValue().set(
                    "processed:" + taskKey, "1", Duration.ofMinutes(5));
        } catch (Exception e) {
            log.warn("[ShelvesInPlaceDecoderACR] 标记任务处理状态失败 - TaskKey:{}, Error:{}", taskKey, e.getMessage());
        }
    }

    /**
     * Decoder的名字
     *
     * @return 返回的名字
     */
    @Override
    public String getName() {
        return NAME;
    }

    // ✅ 应用关闭时的清理方法
    public static void shutdown() {
        // Does nothing when the pool is already shut down, so the hook and an explicit call do not
        // both close it.
        if (ACR_PROCESSING_POOL != null && !ACR_PROCESSING_POOL.isShutdown()) {
            log.info("[ShelvesInPlaceDecoderACR] 🔄 正在关闭ACR区域InPlace处理线程池...");
            // Stops accepting new tasks while letting queued and running ones finish.
            ACR_PROCESSING_POOL.shutdown();
            try {
                // Tasks still running after 10 seconds are interrupted with shutdownNow.
                if (!ACR_PROCESSING_POOL.awaitTermination(10, TimeUnit.SECONDS)) {
                    log.info("[ShelvesInPlaceDecoderACR] ⚠️ 线程池未能在10秒内正常关闭，强制关闭");
                    // Interrupts the tasks that are still running and drops the queued ones.
                    ACR_PROCESSING_POOL.shutdownNow();
                }
                log.info("[ShelvesInPlaceDecoderACR] ✅ ACR区域InPlace处理线程池已关闭");
            } catch (InterruptedException e) {
                log.error("[ShelvesInPlaceDecoderACR] ❌ 线程池关闭异常", e);
                // Being interrupted while waiting forces the same immediate shutdown as a timeout.
                ACR_PROCESSING_POOL.shutdownNow();
                // Restores the interrupt flag so code up the stack can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }
}
