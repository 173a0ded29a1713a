/*
 * Decodes one S7 PLC read of the loop line's G area. The raw message is converted into a
 * LoopLineReadInfoG, its heartbeat is written back to the PLC, and then eleven barcode-reader
 * positions are spread over a static pool of six daemon threads that every instance shares. Each
 * position compares the freshly parsed serial number with the LineBarcodeReadInfo that
 * BarcodeReadManger caches under "handleKey-index". Only a change sends the scan request, and it
 * runs under a barcode lock with retry counting and an asynchronous database save. doDecode blocks
 * until all eleven tasks finish or sixty seconds pass, then logs cost and success-rate figures.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.callLog.service.HttpInterfaceCallLogService;
import com.brameto.moiiom.wcs.handle.LoopLineRequestHandleG;
import com.brameto.moiiom.wcs.handle.WritePlcHandle;
import com.brameto.moiiom.wcs.manager.BarcodeReadManger;
import com.brameto.moiiom.wcs.manager.RedissonLockManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;
import com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineReadInfoG;
import com.brameto.moiiom.wcs.service.AsyncDatabaseService;
import com.sourceforge.snap7.moka7.S7Client;

import java.util.ArrayList;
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
 * getName() returns the NAME constant. The constructor keeps no state, because all shared state
 * lives in the static pool and in the BarcodeReadManger cache.
 */
@Slf4j
public class LoopLineDecoderG implements S7Decoder {
    public LoopLineDecoderG() {
    }

    public static final String NAME = "LoopLineDecoderG";

    /**
     * G区专用BCR点位处理线程池
     * 核心线程数：6
     * 最大线程数：6
     * 队列容量：无界队列 (LinkedBlockingQueue默认无界)
     * 拒绝策略：AbortPolicy (直接拒绝并抛出异常)
     * 线程名前缀：G-BCR-Processor-
     */
    private static final ExecutorService G_BCR_PROCESSING_POOL = Executors.newFixedThreadPool(
            6,  // 固定6个线程，处理G区的11个BCR点位
            r -> {
                // Thread names carry the creation time in milliseconds rather than a sequence
                // number, and they are used only in log output.
                Thread t = new Thread(r, "G-BCR-Processor-" + System.currentTimeMillis());
                // Daemon threads do not keep the JVM alive, but the shutdown hook below still
                // gives running and queued tasks up to ten seconds to finish.
                t.setDaemon(true); // 设置为守护线程，JVM退出时自动结束
                return t;
            }
    );
    
    /**
     * JVM关闭时的清理回调
     */
    static {
        // The hook is registered once, when the class loads, so the pool is drained on a normal
        // JVM exit. shutdown() checks isShutdown(), so a later explicit call does nothing.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            log.info("[LoopLineDecoderG] 🔄 JVM关闭，开始清理资源...");
            shutdown();
        }));
    }

    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        try {

            // convertValue maps the message's properties onto LoopLineReadInfoG. If conversion
            // fails, control jumps to the catch below and both the heartbeat and the scan step are
            // skipped.
            LoopLineReadInfoG readInfo = new ObjectMapper().convertValue(message, LoopLineReadInfoG.class);
            // 心跳播报
            handleHeartbeat(readInfo, handleKey);

            // The heartbeat is always written before scanning. Because handleScanInfo waits on its
            // tasks, doDecode returns only after all eleven positions finish or the sixty-second
            // wait ends.
            handleScanInfo(readInfo, handleKey);

        } catch (Exception ex) {
            // The failure is logged through toString only, with no stack trace, and is not
            // rethrown, so the caller never sees a decode error.
            log.error("[LoopLineDecoderG.doDecode] Catch Exception : " + ex.toString());
        }
    }

    private void handleScanInfo(LoopLineReadInfoG readInfo, String handleKey) {
        // The start time is handed to dealResult, so the reported cost covers task submission,
        // queueing, execution and waiting.
        final long loopStartTime = System.currentTimeMillis();

        log.info("[LoopLineDecoderG] 🔄 开始并行处理11个G区BCR点位");

        // 🚀 使用CompletableFuture进行并行处理G区BCR点位
        List<CompletableFuture<BcrProcessGResult>> futures = new ArrayList<>();
        // Both counters start at zero and are filled only inside dealResult, after the wait.
        AtomicInteger successCount = new AtomicInteger(0);
        AtomicInteger failCount = new AtomicInteger(0);

        // 创建11个并行任务处理G区的11个BCR点位
        for (int i = 1; i <= 11; i++) {
            // The effectively final copy lets the lambda capture the index. The index runs from 1
            // to 11 and becomes the suffix of the cache key.
            final int bcrIndex = i;
            CompletableFuture<BcrProcessGResult> future = CompletableFuture
                    .supplyAsync(() -> processSingleGBcr(readInfo, handleKey, bcrIndex), G_BCR_PROCESSING_POOL)
                    .handle((result, throwable) -> {
                        if (throwable != null) {
                            log.error("[LoopLineDecoderG] ❌ G区BCR点位处理异常 - Index:{}, Error:{}", bcrIndex, throwable.getMessage(), throwable);
                            return new BcrProcessGResult(bcrIndex, false, throwable.getMessage());
                        }
                        return result;
                    });

            // With six threads and eleven tasks, five tasks wait in the pool queue, so one slow
            // position can delay the whole cycle.
            futures.add(future);
        }

        dealResult(futures, successCount, failCount, loopStartTime);
    }

    /**
     * allOf completes once every future is done. Since handle already converts exceptions into
     * results, the outer catch is mostly reached when the sixty-second wait times out or is
     * interrupted.
     */
    private static void dealResult(List<CompletableFuture<BcrProcessGResult>> futures, AtomicInteger successCount, AtomicInteger failCount, long loopStartTime) {
        // 等待所有G区BCR任务完成，设置超时时间
        CompletableFuture<Void> allFutures = CompletableFuture.allOf(
                futures.toArray(new CompletableFuture[0])
        );

        try {
            // 等待所有G区任务完成，最多等待60秒
            allFutures.get(60, TimeUnit.SECONDS);

            // 统计处理结果
            for (CompletableFuture<BcrProcessGResult> future : futures) {
                try {
                    // Once allOf.get has returned, every future is complete, so getNow yields the
                    // real result. A null result is still counted as a failure.
                    BcrProcessGResult result = future.getNow(null);
                    if (result != null) {
                        if (result.isSuccess()) {
                            successCount.incrementAndGet();
                        } else {
                            failCount.incrementAndGet();
                        }
                    } else {
                        // 如果结果为null，计为失败
                        log.error("[LoopLineDecoderG] ❌ G区BCR任务未完成");
                        failCount.incrementAndGet();
                    }
                } catch (Exception e) {
                    log.error("[LoopLineDecoderG] ❌ 获取G区BCR处理结果异常 - Error:{}", e.getMessage());
                    failCount.incrementAndGet();
                }
            }

        } catch (Exception e) {
            log.error("[LoopLineDecoderG] ❌ 并行处理等待异常 - Error:{}", e.getMessage(), e);
            // 超时或异常时，未完成的任务计为失败
            for (CompletableFuture<BcrProcessGResult> future : futures) {
                // Unfinished tasks are counted as failures in this branch. Results that did finish
                // are counted by their outcome.
                if (!future.isDone()) {
                    // A timed-out task is not cancelled and keeps running on the pool, but this
                    // cycle counts it as failed.
                    failCount.incrementAndGet();
                } else {
                    BcrProcessGResult result = future.getNow(null);
                    if (result != null && result.isSuccess()) {
                        successCount.incrementAndGet();
                    } else {
                        failCount.incrementAndGet();
                    }
                }
            }
        }

        final long loopEndTime = System.currentTimeMillis();
        // Example: a start of 1000 and an end of 13500 give 12500 ms, which is above 10000 but not
        // 15000, so only the info-level warning is logged.
        final long totalLoopCost = loopEndTime - loopStartTime;

        // 输出并行处理性能指标
        log.info("[LoopLineDecoderG] 📊 11个G区BCR点位并行处理完成 - " +
                        "TotalCost:{}ms, Success:{}, Failed:{}, Thread:{}",
                totalLoopCost,
                successCount.get(),
                failCount.get(),
                Thread.currentThread().getName()
        );

        // 性能告警
        if (totalLoopCost > 15000) { // 超过15秒告警
            log.error("[LoopLineDecoderG] ⚠️ 并行处理耗时过长 - TotalCost:{}ms, 建议检查单个G区BCR处理性能",
                    totalLoopCost);
        } else if (totalLoopCost > 10000) { // 超过10秒警告
            log.info("[LoopLineDecoderG] ⚠️ 并行处理耗时较长 - TotalCost:{}ms", totalLoopCost);
        }

        // 失败率告警
        int totalProcessed = successCount.get() + failCount.get();
        // Both branches count each future exactly once, so the total equals the number of
        // submitted tasks, 11. The guard matters only for an empty list.
        if (totalProcessed > 0) {
            // Example: 9 of 11 gives 81.8%, with no alert, while 8 of 11 gives 72.7%, which
            // triggers the error log. Unchanged, first-seen and lock-skipped positions all count
            // as successes.
            double successRate = (double) successCount.get() / totalProcessed * 100;
            log.info("[LoopLineDecoderG] 📈 处理成功率: {}% ({}/{})",
                    String.format("%.1f", successRate), successCount.get(), totalProcessed);

            if (successRate < 80.0) { // 成功率低于80%告警
                log.error("[LoopLineDecoderG] ⚠️ 处理成功率过低: {}%, 建议检查系统状态", String.format("%.1f", successRate));
            }
        }
    }

    /**
     * G区BCR点位处理结果
     */
    private static class BcrProcessGResult {
        /**
         * An immutable outcome for one position. success is true for initialisation, unchanged
         * data, lock-skip and completed requests alike, whatever the request's return code.
         */
        private final int bcrIndex;
        private final boolean success;
        private final String message;

        public BcrProcessGResult(int bcrIndex, boolean success, String message) {
            this.bcrIndex = bcrIndex;
            this.success = success;
            this.message = message;
        }

        public int getBcrIndex() {
            return bcrIndex;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * 处理单个G区BCR点位（并行版本）
     *
     * @param readInfo 读取的PLC数据
     * @param handleKey PLC连接标识
     * @param bcrIndex BCR点位索引 (1-11)
     * @return 处理结果
     */
    private BcrProcessGResult processSingleGBcr(LoopLineReadInfoG readInfo, String handleKey, int bcrIndex) {
        final long bcrStartTime = System.currentTimeMillis();
        // Example: handleKey "K" with index 3 gives "K-3". The same key is used for every cache
        // read and write of that position.
        final String barcodeKey = handleKey + "-" + bcrIndex; // G区使用11个点位

        try {
            log.debug("[LoopLineDecoderG] 🔍 开始处理G区BCR点位 - Index:{}, Key:{}, Thread:{}",
                    bcrIndex, barcodeKey, Thread.currentThread().getName());

            // 获取当前G区缓存数据
            LineBarcodeReadInfo currentReadInfo = SpringUtils.getBean(BarcodeReadManger.class).getGLineScanInfoByModule(barcodeKey);

            // On first sighting the parsed state is cached with a try count of zero, and no scan
            // request is sent. A barcode already present on the first read is therefore never
            // sent.
            if (currentReadInfo == null) {
                // 首次初始化G区缓存
                LineBarcodeReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseLoopLineReadInfoG(readInfo, bcrIndex);
                info.setSendTryTime(0);
                SpringUtils.getBean(BarcodeReadManger.class).addGLineScanInfo(barcodeKey, info);
                return new BcrProcessGResult(bcrIndex, true, "初始化新数据");
            } else {
                // 获取新的SerialNumber和条码信息
                LineBarcodeReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseLoopLineReadInfoG(readInfo, bcrIndex);

                // SerialNumber发生变化时才处理
                if (currentReadInfo.getSerialNumber() != info.getSerialNumber()) {
                    return processGBarcodeChange(currentReadInfo, info, barcodeKey, bcrIndex);
                } else {
                    // 数据未变化，快速返回

                    return new BcrProcessGResult(bcrIndex, true, "数据未变化，跳过处理");
                }
            }

        } catch (Exception e) {
            long bcrEndTime = System.currentTimeMillis();
            long bcrCost = bcrEndTime - bcrStartTime;
            log.error("[LoopLineDecoderG] ❌ G区BCR点位处理异常 - Index:{}, Key:{}, Cost:{}ms, Error:{}",
                    bcrIndex, barcodeKey, bcrCost, e.getMessage(), e);
            return new BcrProcessGResult(bcrIndex, false, e.getMessage());
        }
    }

    /**
     * 处理G区条码变化的业务逻辑
     */
    private BcrProcessGResult processGBarcodeChange(LineBarcodeReadInfo currentReadInfo,
                                                    LineBarcodeReadInfo info, String barcodeKey, int bcrIndex) {
        long startTime = System.currentTimeMillis();

        try {

            log.debug("Read Loop Line G Scan Info:[{}]", info);

            log.info("Read Loop Line G Info:[{}]", info);

            // The first log entry records the change before locking. Its timestamp is returned so
            // the lock-acquired and lock-failed entries can report the time elapsed since then.
            long preciseCallTime = recordLog(currentReadInfo, info);

            // 🔒 使用分布式锁避免重复处理同一条码的同一SerialNumber
            RedissonLockManager lockManager = SpringUtils.getBean(RedissonLockManager.class);

            // The lock is keyed by barcode, serial and point together. When another holder has the
            // same triple, the else branch skips processing and still reports success.
            if (lockManager.tryLockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint())) {
                try {
                    recordLog(currentReadInfo, info, preciseCallTime);

                    log.info("[LoopLineDecoderG] 🔒 开始处理G区输送线扫描 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}",
                            Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());

                    // 初始化数据并更新缓存
                    if (info.getSendStartTime() == null) {
                        // A start time is set only when parsing left it null.
                        info.setSendStartTime(new java.util.Date());
                    }

                    // The cache takes the new reading before the request, so a read arriving while
                    // the request is in flight compares against the new serial. reTry may later
                    // write the old entry back.
                    SpringUtils.getBean(BarcodeReadManger.class).addGLineScanInfo(barcodeKey, info);

                    // 调用检查接口
                    int ret = SpringUtils.getBean(LoopLineRequestHandleG.class).handleLoopLineScanRequest(info);

                    //重试处理
                    reTry(barcodeKey, currentReadInfo, info, ret);

                    long endTime = System.currentTimeMillis();
                    log.info("[LoopLineDecoderG] ✅ G区输送线扫描处理完成 - Barcode:{}, Serial:{}, BCR:{}, Result:{}, Cost:{}ms",
                            info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), ret, endTime - startTime);
                    return new BcrProcessGResult(bcrIndex, true, "处理成功，结果:" + ret);

                } finally {
                    // 释放分布式锁
                    lockManager.unlockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                }
            } else {
                // 处理记录
                Map<String, Object> lockFailParams = new HashMap<>();
                lockFailParams.put("barcode", info.getBarcode());
                lockFailParams.put("serialNumber", info.getSerialNumber());
                lockFailParams.put("barcodePoint", info.getBarcodePoint());
                lockFailParams.put("action", "获取分布式锁失败");

                long lockFailTime = System.currentTimeMillis();
                long lockFailResponseTime = lockFailTime - preciseCallTime;

                SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                        "LoopLineDecoderG", info.getBarcode(), currentReadInfo.getSerialNumber(),
                        info.getSerialNumber(), info.getBarcodePoint(),
                        lockFailParams, "获取锁失败，跳过处理", 0,
                        "获取锁失败", lockFailResponseTime, Thread.currentThread().getName());
                log.debug("[LoopLineDecoderG] 🔒 G区输送线扫描正在处理中，跳过重复处理 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}",
                        Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());

                // 仍然更新缓存，确保数据一致性
                SpringUtils.getBean(BarcodeReadManger.class).addGLineScanInfo(barcodeKey, info);
                return new BcrProcessGResult(bcrIndex, true, "获取锁失败，跳过重复处理");
            }

        } catch (Exception e) {
            long endTime = System.currentTimeMillis();
            log.error("[LoopLineDecoderG] ❌ G区条码变化处理异常 - Barcode:{}, Serial:{}, BCR:{}, Cost:{}ms, Error:{}",
                    info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(),
                    endTime - startTime, e.getMessage(), e);
            return new BcrProcessGResult(bcrIndex, false, e.getMessage());
        }
    }


    /**
     * This overload logs lock acquisition with status 1. Its response time is measured from the
     * timestamp that the first recordLog returned.
     */
    private static void recordLog(LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info, long preciseCallTime) {
        Map<String, Object> lockSuccessParams = new HashMap<>();
        lockSuccessParams.put("barcode", info.getBarcode());
        lockSuccessParams.put("serialNumber", info.getSerialNumber());
        lockSuccessParams.put("barcodePoint", info.getBarcodePoint());
        lockSuccessParams.put("action", "获取分布式锁成功");
        long lockSuccessTime = System.currentTimeMillis();
        long lockResponseTime = lockSuccessTime - preciseCallTime;

        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                "LoopLineDecoderG", info.getBarcode(), currentReadInfo.getSerialNumber(),
                info.getSerialNumber(), info.getBarcodePoint(),
                lockSuccessParams, "获取锁成功，开始处理", 1,
                "获取锁成功", lockResponseTime, Thread.currentThread().getName());
    }

    /**
     * Logs the detected change with a response time of 0 and returns the clock value taken just
     * before the log call.
     */
    private static long recordLog(LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("barcode", info.getBarcode());
        requestParams.put("oldSerialNumber", currentReadInfo.getSerialNumber());
        requestParams.put("newSerialNumber", info.getSerialNumber());
        requestParams.put("barcodePoint", info.getBarcodePoint());

        long preciseCallTime = System.currentTimeMillis();
        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                "LoopLineDecoderG", info.getBarcode(), currentReadInfo.getSerialNumber(),
                info.getSerialNumber(), info.getBarcodePoint(),
                requestParams, "SerialNumber变化，开始处理", 1,
                "SerialNumber已变化", 0L, Thread.currentThread().getName());
        return preciseCallTime;
    }

    /**
     * The attempt count is stored on the cached old entry. On failure with a count of 20 or less,
     * the count is incremented and the old entry, still holding the old serial, is cached again.
     * The next cycle therefore sees a change once more and repeats the request. Example: starting
     * from 0, the 21st failure stores 21, and the 22nd failure finds 21 > 20, caches the new
     * reading and stops.
     */
    private static void reTry(String barcodeKey, LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info, int ret) {
        // retryStopped is computed before the branch and matches the "> 20" failure branch
        // exactly, so it decides whether the give-up case is saved.
        boolean retryStopped = ret != 0 && currentReadInfo.getSendTryTime() > 20;
        if (ret == 0) {
            info.setSendEndTime(new java.util.Date());
            int successAfterRetries = currentReadInfo.getSendTryTime();
            // The previous count is set only so the log line shows it. It is reset to 0 before
            // caching and saving, so the saved record carries 0.
            info.setSendTryTime(successAfterRetries);
            log.info("handleLoopLineScanRequest G ok {} info - 成功前重试了{}次", info, successAfterRetries);
            info.setSendTryTime(0);
            SpringUtils.getBean(BarcodeReadManger.class).addGLineScanInfo(barcodeKey, info);
        } else {
            int tryTimeNew = currentReadInfo.getSendTryTime();
            if (tryTimeNew > 20) {
                SpringUtils.getBean(BarcodeReadManger.class).addGLineScanInfo(barcodeKey, info);
                log.info("handleLoopLineScanRequest G error TryTime() >20 {} info ret {} ", info, ret);
                info.setSendEndTime(new java.util.Date());
            } else {
                int tryTime = tryTimeNew + 1;
                log.info("handleLoopLineScanRequest G error TryTime {} info {} ret {}", tryTime, info, ret);
                currentReadInfo.setSendTryTime(tryTime);
                SpringUtils.getBean(BarcodeReadManger.class).addGLineScanInfo(barcodeKey, currentReadInfo);
                // Each intermediate failure updates only the in-memory objects and is never saved
                // to the database.
                info.setSendTryTime(tryTime);
            }
        }

        // 只在成功或重试次数达到上限时异步保存
        if (ret == 0 || retryStopped) {
            // Only a success or a give-up is persisted, asynchronously.
            SpringUtils.getBean(AsyncDatabaseService.class).saveLoopLineScanInfoAsync(info);
            log.debug("[LoopLineDecoderG] 异步保存数据库记录 - Barcode:{}, Serial:{}, BCR:{}",
                    info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
        }
    }


    private void handleHeartbeat(LoopLineReadInfoG readInfo, String handleKey) {
        Integer heartbeat = readInfo.getHeartbeat();
        // The heartbeat value read from the PLC is passed unchanged to WriteHeartbeatToPlcG for
        // this connection.
        SpringUtils.getBean(WritePlcHandle.class).WriteHeartbeatToPlcG(handleKey, heartbeat);
    }


    @Override
    public String getName() {
        return NAME;
    }
    
    /**
     * 手动关闭线程池（应用关闭时调用）
     */
    public static void shutdown() {
        // The isShutdown check makes repeated calls harmless, for example from both the shutdown
        // hook and application code.
        if (G_BCR_PROCESSING_POOL != null && !G_BCR_PROCESSING_POOL.isShutdown()) {
            log.info("[LoopLineDecoderG] 🔄 正在关闭G区BCR处理线程池...");
            G_BCR_PROCESSING_POOL.shutdown();
            try {
                // Tasks get up to ten seconds to finish. After that, shutdownNow interrupts
                // running tasks and drops queued ones.
                if (!G_BCR_PROCESSING_POOL.awaitTermination(10, TimeUnit.SECONDS)) {
                    log.info("[LoopLineDecoderG] ⚠️ 线程池未能在10秒内正常关闭，强制关闭");
                    G_BCR_PROCESSING_POOL.shutdownNow();
                }
                log.info("[LoopLineDecoderG] ✅ G区BCR处理线程池已关闭");
            } catch (InterruptedException e) {
                log.error("[LoopLineDecoderG] ❌ 线程池关闭异常", e);
                G_BCR_PROCESSING_POOL.shutdownNow();
                // Resetting the interrupt flag lets the calling thread, such as the shutdown-hook
                // thread, still see that it was interrupted.
                Thread.currentThread().interrupt();
            }
        }
    }
}
