/*
 * Decodes one PLC read of the G-area loop line's in-place barcode readers and decides, for each of
 * 12 reader slots, whether a new arrival report must be sent. doDecode converts the raw message
 * into LoopLineInPlaceReadInfoG and passes it to handleScanInfo, which runs one task per slot on a
 * shared six-thread pool and waits at most three seconds for all of them. Each task compares the
 * slot's cached reading with a freshly parsed one by serial number. A change takes a distributed
 * lock keyed on barcode, serial and point, then sends the request; retry then either restores the
 * old cached entry so the next poll tries again, or keeps the new one and queues an update task.
 * The per-slot cache in BarcodeReadManger is the state carried between polls, and the static pool
 * is shared by every instance and closed by a JVM shutdown hook.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.callLog.service.HttpInterfaceCallLogService;
import com.brameto.moiiom.wcs.handle.LoopLineInPlaceRequestHandleG;
import com.brameto.moiiom.wcs.handle.WritePlcHandle;
import com.brameto.moiiom.wcs.manager.BarcodeReadManger;
import com.brameto.moiiom.wcs.manager.RedissonLockManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;
import com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineInPlaceReadInfoG;
import com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineReadInfoG;
import com.brameto.moiiom.wcs.service.UnifiedAsyncTaskService;
import com.sourceforge.snap7.moka7.S7Client;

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

/**
 * G区InPlace到站BCR解码器 - 并行处理12个InPlace BCR点位
 */
@Slf4j
public class LoopLineInPlaceDecoderG implements S7Decoder {

    /**
     * Name returned by getName and passed as the source name on every call-log entry written by
     * the recordLog methods.
     */
    public static final String NAME = "LoopLineInPlaceDecoderG";

    /**
     * 并行处理线程池 - 专用于G区InPlace BCR点位处理
     * 3秒超时要求，支持12个并行任务
     */
    private static final ExecutorService G_INPLACE_PROCESSING_POOL =
            Executors.newFixedThreadPool(6,
                    r -> {
                        // Thread names carry the creation time in milliseconds, so threads from
                        // one pool can be told apart in the timing logs printed by doDecode and
                        // handleScanInfo.
                        Thread t = new Thread(r, "G-InPlace-Processor-" + System.currentTimeMillis());
                        // Daemon threads do not keep the JVM alive, so the pool cannot block
                        // process exit; the shutdown hook below still drains it for up to ten
                        // seconds.
                        t.setDaemon(true);
                        return t;
                    });

    private static final int PROCESSING_TIMEOUT_SECONDS = 30;

    /**
     * 静态初始化块，注册JVM关闭时的资源清理
     */
    static {
        // The hook runs shutdown() once at JVM exit; shutdown checks isShutdown first, so an
        // earlier explicit call makes this one a no-op.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            log.info("[LoopLineInPlaceDecoderG] 🔄 JVM关闭，开始清理资源...");
            shutdown();
        }));
    }

    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        // Taken before the JSON conversion, so Total includes conversion time while ScanInfo
        // covers only the parallel slot processing.
        long decodeStartTime = System.currentTimeMillis();

        try {
            // A new ObjectMapper is built per call; convertValue maps the message's properties
            // onto LoopLineInPlaceReadInfoG. A conversion failure lands in the catch below, so
            // nothing is thrown back to the caller.
            LoopLineInPlaceReadInfoG readInfo = new ObjectMapper().convertValue(message, LoopLineInPlaceReadInfoG.class);

            // 并行处理12个InPlace BCR点位
            long startTime = System.currentTimeMillis();
            // 处理scanInfo列表
            handleScanInfo(readInfo, handleKey);
            long endTime = System.currentTimeMillis();

            long totalDecodeTime = endTime - decodeStartTime;
            long scanInfoTime = endTime - startTime;

            // 基础执行时间统计日志
            log.info("[LoopLineInPlaceDecoderG] 📊 执行时间统计 - Total:{}ms, ScanInfo:{}ms, Thread:{}",
                    totalDecodeTime, scanInfoTime, Thread.currentThread().getName());

        } catch (Exception ex) {
            long totalDecodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[LoopLineInPlaceDecoderG.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}",
                    totalDecodeTime, Thread.currentThread().getName(), ex.toString());
        }
    }

    /**
     * 处理G区InPlace到站扫描信息 - 并行处理模式
     * 使用CompletableFuture实现12个点位的并行处理
     */
    private void handleScanInfo(LoopLineInPlaceReadInfoG readInfo, String handleKey) {
        long loopStartTime = System.currentTimeMillis();
        log.info("[LoopLineInPlaceDecoderG] 🔄 开始并行处理12个G区InPlace BCR点位");

        // 使用CompletableFuture并行处理12个点位
        List<CompletableFuture<InPlaceProcessGResult>> futures = new ArrayList<>();
        // Atomic counters, though they are only updated on this calling thread after the wait; the
        // pool tasks report through their returned results instead.
        AtomicInteger successCount = new AtomicInteger(0);
        AtomicInteger failCount = new AtomicInteger(0);

        // 为每个BCR点位(0-11)创建并行处理任务
        for (int i = 0; i <= 11; i++) {
            // Indices 0 to 11 give 12 tasks on a 6-thread pool, so at most six run at once and the
            // rest queue behind them.
            final int bcrIndex = i;

            // handle turns an exception thrown by the task into a failure result, so no future in
            // the list ever completes exceptionally and allOf is not cut short by one bad slot.
            CompletableFuture<InPlaceProcessGResult> future = CompletableFuture
                    .supplyAsync(() -> processSingleGInPlaceBcr(readInfo, handleKey, bcrIndex), G_INPLACE_PROCESSING_POOL)
                    .handle((processResult, throwable) -> {
                        if (throwable != null) {
                            log.error("[LoopLineInPlaceDecoderG] ❌ G区InPlace BCR点位处理异常 - Index:{}, Error:{}",
                                    bcrIndex, throwable.getMessage(), throwable);
                            return new InPlaceProcessGResult(bcrIndex, false, throwable.getMessage());
                        }
                        return processResult;
                    });

            futures.add(future);
        }

        // 等待所有任务完成（3秒超时）
        CompletableFuture<Void> allFutures = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));

        // The three-second wait does not cancel anything: tasks still running after a timeout keep
        // going on the pool and may still change the cache later.
        try {
            // 等待12个任务完成
            allFutures.get(3, TimeUnit.SECONDS);

            // 统计处理结果
            for (CompletableFuture<InPlaceProcessGResult> future : futures) {
                try {
                    // After a normal return from the wait every future is done, so getNow hands
                    // back the result the task or handle produced.
                    InPlaceProcessGResult result = future.getNow(null);
                    if (result != null) {
                        if (result.isSuccess()) {
                            successCount.incrementAndGet();

                        } else {
                            failCount.incrementAndGet();
                        }
                    } else {
                        log.error("[LoopLineInPlaceDecoderG] ❌ G区InPlace BCR任务未完成");
                        failCount.incrementAndGet();
                    }
                } catch (Exception e) {
                    log.error("[LoopLineInPlaceDecoderG] ❌ 获取G区InPlace BCR处理结果异常 - Error:{}", e.getMessage());
                    failCount.incrementAndGet();
                }
            }

        } catch (Exception e) {
            // Reached on timeout or interruption. Only the futures still unfinished are counted as
            // failures; results of finished ones are not tallied here, so Success stays 0. For
            // example, 9 done and 3 pending log Success 0, Failed 3.
            log.error("[LoopLineInPlaceDecoderG] ❌ 并行处理等待异常 - Error:{}", e.getMessage(), e);

            // 统计超时或异常的任务
            for (CompletableFuture<InPlaceProcessGResult> future : futures) {
                // isDone is true for any finished future, so this counts only the tasks still
                // queued or running at the moment the wait gave up.
                if (!future.isDone()) {
                    failCount.incrementAndGet();
                }
            }
        }

        long loopEndTime = System.currentTimeMillis();
        long totalLoopCost = loopEndTime - loopStartTime;

        log.info("[LoopLineInPlaceDecoderG] 📊 12个G区InPlace BCR点位并行处理完成 - TotalCost:{}ms, Success:{}, Failed:{}, Thread:{}",
                totalLoopCost, successCount.get(), failCount.get(), Thread.currentThread().getName());

        // 性能警告阈值检查
        if (totalLoopCost > 15000) {
            // Thresholds are checked largest first: above 15000 ms logs an error, 10001 to 15000
            // ms an info warning, anything lower nothing.
            log.error("[LoopLineInPlaceDecoderG] ⚠️ 并行处理耗时过长 - TotalCost:{}ms, 建议检查单个G区InPlace BCR处理性能", totalLoopCost);
        } else if (totalLoopCost > 10000) {
            log.info("[LoopLineInPlaceDecoderG] ⚠️ 并行处理耗时较长 - TotalCost:{}ms", totalLoopCost);
        }

        // 添加处理成功率日志
        int totalProcessed = successCount.get() + failCount.get();
        // Guards the division below; the total is zero only when the wait failed but every task
        // had already finished.
        if (totalProcessed > 0) {
            // Percentage of counted results, e.g. 10 of 12 gives 83.3 and passes, while 9 of 12
            // gives 75.0 and triggers the low-rate error below.
            double successRate = (double) successCount.get() / totalProcessed * 100.0;
            log.info("[LoopLineInPlaceDecoderG] 📈 处理成功率: {}% ({}/{})", String.format("%.1f", successRate), successCount.get(), totalProcessed);

            if (successRate < 80.0) {
                log.error("[LoopLineInPlaceDecoderG] ⚠️ 处理成功率过低: {}%, 建议检查系统状态", String.format("%.1f", successRate));
            }
        }
    }

    /**
     * 单个G区InPlace BCR点位处理逻辑
     * 独立处理每个点位的扫描信息，支持并行执行
     */
    private InPlaceProcessGResult processSingleGInPlaceBcr(LoopLineInPlaceReadInfoG readInfo, String handleKey, int bcrIndex) {
        long bcrStartTime = System.currentTimeMillis();
        // Cache key per slot: handle key plus slot index, e.g. handle key H and slot 3 give H-3,
        // so each of the 12 slots of one PLC has its own entry.
        String barcodeKey = handleKey + "-" + bcrIndex;

        try {
            log.debug("[LoopLineInPlaceDecoderG] 🔍 开始处理G区InPlace BCR点位 - Index:{}, Key:{}, Thread:{}",
                    bcrIndex, barcodeKey, Thread.currentThread().getName());

            // 获取当前缓存中的InPlace扫描信息
            BarcodeInPlaceReadInfo currentReadInfo = SpringUtils.getBean(BarcodeReadManger.class).getGInPlaceScanInfoByModule(barcodeKey);

            // The first poll for a slot only seeds the cache with the parsed reading and sends no
            // report; later polls are compared against this baseline.
            if (currentReadInfo == null) {
                // 缓存中不存在，初始化新数据
                BarcodeInPlaceReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseLoopLineReadInfoG(readInfo, bcrIndex);
                SpringUtils.getBean(BarcodeReadManger.class).addGInPlaceScanInfo(barcodeKey, info);
                return new InPlaceProcessGResult(bcrIndex, true, "初始化新数据");
            }

            // 解析新的InPlace扫描信息
            BarcodeInPlaceReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseLoopLineReadInfoG(readInfo, bcrIndex);

            // 检查SerialNumber是否发生变化
            if (currentReadInfo.getSerialNumber() != info.getSerialNumber()) {
                // A differing serial number is taken as a new scan at this slot; equal serials
                // mean the same reading is still present, so nothing is sent.
                return processGInPlaceBarcodeChange(currentReadInfo, info, barcodeKey, bcrIndex);
            }

            // SerialNumber未变化，跳过处理
            return new InPlaceProcessGResult(bcrIndex, true, "数据未变化，跳过处理");

        } catch (Exception e) {
            long bcrEndTime = System.currentTimeMillis();
            long bcrCost = bcrEndTime - bcrStartTime;

            log.error("[LoopLineInPlaceDecoderG] ❌ G区InPlace BCR点位处理异常 - Index:{}, Key:{}, Cost:{}ms, Error:{}",
                    bcrIndex, barcodeKey, bcrCost, e.getMessage(), e);

            return new InPlaceProcessGResult(bcrIndex, false, e.getMessage());
        }
    }

    /**
     * 处理G区InPlace条码变化情况
     */
    private InPlaceProcessGResult processGInPlaceBarcodeChange(BarcodeInPlaceReadInfo currentReadInfo,
                                                               BarcodeInPlaceReadInfo info,
                                                               String barcodeKey,
                                                               int bcrIndex) {
        long startTime = System.currentTimeMillis();

        try {
            log.info("Read G区BCR{} Loop Line InPlace Scan Info:[{}]", info.getBarcodePoint(), info);

            // Writes the serial-change call log and returns the time taken just before it, which
            // the lock success or failure log uses to compute how long lock acquisition took.
            long preciseCallTime = recordLog(currentReadInfo, info);

            // 使用分布式锁，确保同一BCR编号的InPlace到站报告串行处理
            RedissonLockManager lockManager = SpringUtils.getBean(RedissonLockManager.class);

            // Lock key uses barcode, serial number and point, so the same scan reported by
            // concurrent polls is handled by only one holder; the finally block releases it even
            // when the request or retry throws.
            if (lockManager.tryLockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint())) {
                try {
                    // Logged with status 1 and the milliseconds elapsed since the serial-change
                    // log, i.e. the time spent waiting for the lock.
                    recordLog(currentReadInfo, info, preciseCallTime);

                    // 设置开始请求时间
                    if (info.getGetStartTime() == null) {
                        // Start time is set only if the parsed reading does not already carry one.
                        info.setGetStartTime(new Date());
                    }

                    // The new reading is cached before the request is sent; on a failure with 20
                    // or fewer retries, retry puts the old entry back so the next poll sees the
                    // change again.
                    SpringUtils.getBean(BarcodeReadManger.class).addGInPlaceScanInfo(barcodeKey, info);

                    // 处理InPlace到站请求
                    int ret = SpringUtils.getBean(LoopLineInPlaceRequestHandleG.class).handleLoopLineInPlaceScanRequest(info);

                    // 设置结束请求时间
                    if (info.getGetEndTime() == null) {
                        info.setGetEndTime(new Date());
                    }

                    // Decides from the request result whether the slot's cache keeps the new
                    // reading or the old one with a raised retry count, and whether an update task
                    // is queued.
                    retry(barcodeKey, currentReadInfo, info, ret);

                    long endTime = System.currentTimeMillis();

                    log.info("[LoopLineInPlaceDecoderG] ✅ G区到站报告处理完成 - Barcode:{}, Serial:{}, BCR:{}, Result:{}, Cost:{}ms",
                            info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), ret, (endTime - startTime));

                    return new InPlaceProcessGResult(bcrIndex, true, "处理成功，结果:" + ret);

                } finally {
                    // 释放分布式锁
                    lockManager.unlockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                }
            } else {
                // 获取锁失败，跳过处理
                recordLogFail(currentReadInfo, info, preciseCallTime);
                // Even without the lock the new reading is cached, so this slot's next poll sees
                // no serial change and does not contend for the same scan again.
                SpringUtils.getBean(BarcodeReadManger.class).addGInPlaceScanInfo(barcodeKey, info);

                // A lost lock counts as success in the rate statistics, since another holder is
                // handling the same scan.
                return new InPlaceProcessGResult(bcrIndex, true, "获取锁失败，跳过重复处理");
            }

        } catch (Exception e) {
            long endTime = System.currentTimeMillis();
            log.error("[LoopLineInPlaceDecoderG] ❌ G区InPlace条码变化处理异常 - Barcode:{}, Serial:{}, BCR:{}, Cost:{}ms, Error:{}",
                    info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), (endTime - startTime), e.getMessage(), e);

            return new InPlaceProcessGResult(bcrIndex, false, e.getMessage());
        }
    }

    /**
     * 记录获取分布式锁失败的调用日志
     */
    private static void recordLogFail(BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info, long preciseCallTime) {
        // Parameters stored with the call log; they identify the scan and record that the lock was
        // not obtained.
        Map<String, Object> lockFailParams = new HashMap<>();
        lockFailParams.put("barcode", info.getBarcode());
        lockFailParams.put("serialNumber", info.getSerialNumber());
        lockFailParams.put("barcodePoint", info.getBarcodePoint());
        lockFailParams.put("action", "获取分布式锁失败");
        long lockFailTime = System.currentTimeMillis();
        // Milliseconds from the serial-change log to this failed lock attempt; the entry is
        // written with status 0.
        long lockFailResponseTime = lockFailTime - preciseCallTime;
        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                NAME, info.getBarcode(),
                currentReadInfo.getSerialNumber(),
                info.getSerialNumber(),
                info.getBarcodePoint(),
                lockFailParams,
                "获取锁失败，跳过处理", 0, "获取锁失败",
                lockFailResponseTime, Thread.currentThread().getName()
        );
        log.debug("[LoopLineInPlaceDecoderG] 🔒 G区到站报告正在处理中，跳过重复处理 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}",
                Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
    }

    /**
     * 记录获取分布式锁成功的调用日志
     */
    private static void recordLog(BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info, long preciseCallTime) {
        // Same parameter shape as the failure log, differing only in the action text and the
        // status of 1 passed below.
        Map<String, Object> lockSuccessParams = new HashMap<>();
        lockSuccessParams.put("barcode", info.getBarcode());
        lockSuccessParams.put("serialNumber", info.getSerialNumber());
        lockSuccessParams.put("barcodePoint", info.getBarcodePoint());
        lockSuccessParams.put("action", "获取分布式锁成功");
        long lockSuccessTime = System.currentTimeMillis();
        // Milliseconds between the serial-change log and lock acquisition, e.g. logged at 1000 and
        // locked at 1040 gives 40.
        long lockResponseTime = lockSuccessTime - preciseCallTime;
        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                NAME, info.getBarcode(),
                currentReadInfo.getSerialNumber(),
                info.getSerialNumber(),
                info.getBarcodePoint(),
                lockSuccessParams,
                "获取锁成功，开始处理", 1, "获取锁成功",
                lockResponseTime, Thread.currentThread().getName()
        );
        log.info("[LoopLineInPlaceDecoderG] 🔒 开始处理G区到站报告 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}",
                Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
    }

    /**
     * G区InPlace处理结果封装类
     */
    private static class InPlaceProcessGResult {
        /**
         * Slot index 0 to 11 that produced this result.
         */
        private final int bcrIndex;
        private final boolean success;
        private final String message;

        /**
         * Immutable result of one slot task; handleScanInfo reads the success flag to build its
         * counts, and the message states which path the task took.
         */
        public InPlaceProcessGResult(int bcrIndex, boolean success, String message) {
            this.bcrIndex = bcrIndex;
            this.success = success;
            this.message = message;
        }

        public int getBcrIndex() { return bcrIndex; }
        public boolean isSuccess() { return success; }
        public String getMessage() { return message; }
    }

    /**
     * Writes the first log entry for a serial change, with old and new serial and a response time
     * of 0, and returns its timestamp as the base for the later lock log.
     */
    private static long recordLog(BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("barcode", info.getBarcode());
        requestParams.put("oldSerialNumber", currentReadInfo.getSerialNumber());
        requestParams.put("newSerialNumber", info.getSerialNumber());
        requestParams.put("barcodePoint", info.getBarcodePoint());
        // Captured before the asynchronous log call, so the later lock timings are not shortened
        // by the time spent queuing it.
        long preciseCallTime = System.currentTimeMillis();
        String threadName = Thread.currentThread().getName();
        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                NAME, info.getBarcode(),
                currentReadInfo.getSerialNumber(),
                info.getSerialNumber(),
                info.getBarcodePoint(),
                requestParams,
                "SerialNumber变化，开始处理", 1, "SerialNumber已变化",
                0L, threadName
        );
        return preciseCallTime;
    }

    /**
     * 添加重试机制支持
     * 当InPlace到站处理失败时，增加重试计数
     *
     * @param barcodeKey 缓存键
     * @param currentReadInfo 当前缓存中的扫描信息
     * @param info 新解析的扫描信息
     * @param ret 处理结果 (0=成功, 非0=失败)
     */
    private static void retry(String barcodeKey, BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info, int ret) {

        // Retry count comes from the cached entry, not the new reading, because on failure the
        // cached entry is what carries the count from one poll to the next.
        int tryTimeNew = currentReadInfo.getGetTryTime();
        // 0 is treated as success; any other value from the request handler is treated as failure.
        if (ret == 0) {
            // 到站成功，记录重试次数和结束时间
            int successAfterRetries = currentReadInfo.getGetTryTime();
            // The pre-success retry count is set only so the next log line shows it; it is cleared
            // again below before caching.
            info.setGetTryTime(successAfterRetries); // 记录成功前的重试次数
            log.info("handleLoopLineScanRequest G ok {} info - 成功前重试了{}次", info, successAfterRetries);
            // Overwrites the end time set after the request, so the cached entry holds the time
            // the result was processed here.
            info.setGetEndTime(new Date());
            // Cached with a count of 0, so if a later scan at this slot fails, its retry count
            // starts from zero.
            info.setGetTryTime(0); // 清零重试次数
            // 更新缓存中的扫描信息
            SpringUtils.getBean(BarcodeReadManger.class).addGInPlaceScanInfo(barcodeKey, info);

        } else {
            // 处理失败，重试逻辑
            // Past 20 retries the new reading is cached, with its new serial number, so the change
            // is no longer seen as pending. The end time marks when retrying stopped.
            if (tryTimeNew > 20) {
                // 超过最大重试次数，记录结束时间并更新缓存
                info.setGetEndTime(new Date());
                // 缓存当前扫描信息。
                SpringUtils.getBean(BarcodeReadManger.class).addGInPlaceScanInfo(barcodeKey, info);
                // This path caches the new reading and stops further retries for this scan; the
                // update task is still queued below.
                log.info("LoopLineInPlaceReadInfo G error TryTime() >20 {} info ret {}", info, ret);
            } else {
                // 递增重试次数
                int tryTime = tryTimeNew + 1;
                log.info("LoopLineInPlaceReadInfo G error TryTime {} info {} ret {}", tryTime, info, ret);
                // Raising the count on the old entry and re-caching it keeps the old serial number
                // in the cache, so the next poll treats the scan as changed again and re-sends the
                // request.
                currentReadInfo.setGetTryTime(tryTime);
                // 更新缓存中的扫描信息（保留重试计数）
                SpringUtils.getBean(BarcodeReadManger.class).addGInPlaceScanInfo(barcodeKey, currentReadInfo);
                // The new reading mirrors the count so it is logged and carried consistently with
                // the cached entry.
                info.setGetTryTime(tryTime);
            }
        }
        // The update task is queued only on success or once the retry count passes 20. For
        // example, with a cached count of 20, a failure raises it to 21 and keeps the old entry;
        // the next failing poll caches the new reading and queues the task once.
        if (ret == 0 || tryTimeNew > 20) {
            // 使用统一异步任务管理器添加InPlace更新任务
            SpringUtils.getBean(UnifiedAsyncTaskService.class).addInPlaceUpdateTask(info);
            // Queued with the new reading, including its end time and retry count as set above.
            log.debug("[LoopLineInPlaceDecoderG] 已添加G区InPlace更新任务到统一队列 - Barcode:{}, Serial:{}, BCR:{}",
                    info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
        }
    }

    /**
     * 处理心跳信息
     */
    private void handleHeartbeat(LoopLineReadInfoG readInfo, String handleKey) {
        // Reads the heartbeat value from a loop-line read and writes it back to the PLC for the
        // given handle key through WritePlcHandle.
        Integer heartbeat = readInfo.getHeartbeat();
        SpringUtils.getBean(WritePlcHandle.class).WriteHeartbeatToPlcG(handleKey, heartbeat);
    }

    @Override
    public String getName() {
        // Returns the constant used as this decoder's name and as the source name in its call
        // logs.
        return NAME;
    }

    /**
     * 关闭线程池 - 在应用关闭时调用
     */
    public static void shutdown() {
        // The isShutdown check makes repeated calls harmless, e.g. an explicit call followed by
        // the JVM shutdown hook.
        if (G_INPLACE_PROCESSING_POOL != null && !G_INPLACE_PROCESSING_POOL.isShutdown()) {
            log.info("[LoopLineInPlaceDecoderG] 🔄 正在关闭G区InPlace处理线程池...");
            G_INPLACE_PROCESSING_POOL.shutdown();
            try {
                // shutdown lets queued slot tasks finish; after ten seconds shutdownNow interrupts
                // those still running and drops queued ones.
                if (!G_INPLACE_PROCESSING_POOL.awaitTermination(10, TimeUnit.SECONDS)) {
                    log.info("[LoopLineInPlaceDecoderG] ⚠️ 线程池未能在10秒内正常关闭，强制关闭");
                    G_INPLACE_PROCESSING_POOL.shutdownNow();
                }
                log.info("[LoopLineInPlaceDecoderG] ✅ G区InPlace处理线程池已关闭");
            } catch (InterruptedException e) {
                log.error("[LoopLineInPlaceDecoderG] ❌ 线程池关闭异常", e);
                // Forces the pool down when the wait itself is interrupted, then restores the
                // interrupt flag so the caller can still see it.
                G_INPLACE_PROCESSING_POOL.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }
}
