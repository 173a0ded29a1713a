/*
 * Decodes each CPC shelf-area poll from an S7 PLC. The raw message becomes a ShelvesReadInfoCPC,
 * its heartbeat is echoed back through WritePlcHandle, and barcode points 15 to 20 are then
 * handled in parallel on a six-thread pool that all instances share. For each point, the entry
 * cached in BarcodeReadManger under a per-point key is compared with the freshly parsed one. Only
 * a missing cache entry or a changed serial number leads, under a Redisson lock, to
 * ShelvesRequestHandle.handleCpcScanRequest. A failed request is retried on later polls by putting
 * the old entry back into the cache, until the stored try count passes 20; a success or the final
 * give-up is saved through AsyncDatabaseService.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.callLog.service.HttpInterfaceCallLogService;
import com.brameto.moiiom.wcs.handle.ShelvesRequestHandle;
import com.brameto.moiiom.wcs.handle.WritePlcHandle;
import com.brameto.moiiom.wcs.manager.BarcodeReadManger;
import com.brameto.moiiom.wcs.manager.RedissonLockManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesReadInfoCPC;
import com.brameto.moiiom.wcs.service.AsyncDatabaseService;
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

@Slf4j
public class CPCDecoder implements S7Decoder {

    /**
     * Returned by getName; the call-log entries below pass the same text as a separate literal
     * rather than reading this constant.
     */
    public static final String NAME = "CPCDecoder";

    /**
     * CPC货架区BCR处理线程池
     * 固定6个线程用于并行处理CPC货架区的6个BCR点位
     */
    private static final ExecutorService BCR_PROCESSING_POOL = Executors.newFixedThreadPool(6, r -> {
        // Each thread's name ends with its creation time in milliseconds, so threads created in
        // the same millisecond share a name. Daemon threads keep the pool from holding the JVM
        // open.
        Thread t = new Thread(r, "CPC-BCR-Processor-" + System.currentTimeMillis());
        t.setDaemon(true);
        return t;
    });

    /**
     * JVM关闭钩子，关闭线程池
     */
    static {
        // On JVM exit the hook runs shutdown(), which can delay exit by up to 10 seconds while
        // running BCR tasks finish.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            log.info("[CPCDecoder] 🔄 JVM关闭，开始清理资源...");
            shutdown();
        }));
    }

    /**
     * Runs once per poll: heartbeat first, then the six barcode points. Every exception is caught
     * and logged here, so a bad poll never propagates to the caller and the next poll is handled
     * normally.
     */
    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        long decodeStartTime = System.currentTimeMillis();
        log.info("[CPCDecoder] 🚀 开始解码CPC数据 - HandleKey:{}, Thread:{}", handleKey, Thread.currentThread().getName());

        try {
            // convertValue maps the incoming object onto ShelvesReadInfoCPC. A shape mismatch
            // throws IllegalArgumentException, which lands in the catch below, and then neither
            // the heartbeat nor any barcode point is handled for this poll.
            ObjectMapper objectMapper = new ObjectMapper();
            ShelvesReadInfoCPC readInfo = objectMapper.convertValue(message, ShelvesReadInfoCPC.class);
            log.info("[CPCDecoder] 📥 解析CPC数据完成 - HandleKey:{}, Heartbeat:{}", handleKey, readInfo.getHeartbeat());

            // Taken before the heartbeat write, so the ScanInfo figure logged below covers that
            // write as well as the parallel barcode work.
            long startTime = System.currentTimeMillis();
            // handleHeartbeat catches its own errors, so a failed heartbeat write never stops the
            // scan handling that follows.
            handleHeartbeat(readInfo, handleKey);
            log.info("[CPCDecoder] 💓 心跳处理完成 - HandleKey:{}", handleKey);

            // Blocks this thread for up to 60 seconds while the six point tasks run.
            handleScanInfo(readInfo, handleKey);

            long endTime = System.currentTimeMillis();
            long totalDecodeTime = endTime - decodeStartTime;
            long scanInfoTime = endTime - startTime;

            log.info("[CPCDecoder] 📊 执行时间统计 - Total:{}ms, ScanInfo:{}ms, Thread:{}",
                    totalDecodeTime, scanInfoTime, Thread.currentThread().getName());
        } catch (Exception ex) {
            // Elapsed time up to the failure point, logged for comparison with normal runs.
            long totalDecodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[CPCDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, HandleKey:{}, Error:{}",
                    totalDecodeTime, Thread.currentThread().getName(), handleKey, ex.toString(), ex);
        }
    }

    /* 扫描处理系列方法
    * 从我方扫描PLC中获取6个CPC货架区BCR点位的条码数据
    * 使用线程池并行处理各BCR点位
    * */
    private void handleScanInfo(ShelvesReadInfoCPC readInfo, String handleKey) {
        // The caller's thread only submits the six tasks and then waits, so per-point work never
        // runs on the polling thread.
        long loopStartTime = System.currentTimeMillis();
        log.info("[CPCDecoder] 🔄 开始并行处理6个CPC货架区BCR点位 - HandleKey:{}", handleKey);

        // 创建CompletableFuture列表，每个BCR点位一个异步任务
        List<CompletableFuture<BcrProcessResult>> futures = new ArrayList<>();
        // These counters are updated only on this thread, after the wait, in either the normal or
        // the timeout branch; each future is counted exactly once.
        AtomicInteger successCount = new AtomicInteger(0);
        AtomicInteger failCount = new AtomicInteger(0);

        // 并行处理6个BCR点位（15-20）
        for (int i = 15; i <= 20; i++) {
            // A final copy is needed because the lambdas below capture the loop value.
            final int bcrIndex = i;
            log.debug("[CPCDecoder] 📋 创建BCR点位处理任务 - Index:{}, HandleKey:{}", bcrIndex, handleKey);

            // handle converts any exception from processSingleBcr into a failed result. Every
            // future therefore completes normally, and allOf cannot fail just because one point
            // threw.
            CompletableFuture<BcrProcessResult> future = CompletableFuture
                    .supplyAsync(() -> processSingleBcr(readInfo, handleKey, bcrIndex), BCR_PROCESSING_POOL)
                    .handle((result, throwable) -> {
                        if (throwable != null) {
                            log.error("[CPCDecoder] ❌ BCR点位处理异常 - Index:{}, HandleKey:{}, Error:{}",
                                bcrIndex, handleKey, throwable.getMessage(), throwable);
                            return new BcrProcessResult(bcrIndex, false, throwable.getMessage());
                        }
                        if (result != null) {
                            log.debug("[CPCDecoder] ✅ BCR点位处理完成 - Index:{}, Success:{}, Message:{}",
                                bcrIndex, result.isSuccess(), result.getMessage());
                        }
                        return result;
                    });

            futures.add(future);
        }

        log.info("[CPCDecoder] 📋 已创建{}个BCR点位处理任务", futures.size());

        // 等待所有任务完成
        CompletableFuture<Void> allFutures = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));

        try {
            // 最多等待60秒
            log.info("[CPCDecoder] ⏳ 等待所有BCR点位处理任务完成，最多等待60秒...");
            // A TimeoutException or InterruptedException jumps to the catch below. Tasks still
            // running are not cancelled and keep occupying pool threads, which can delay the next
            // poll's tasks.
            allFutures.get(60, java.util.concurrent.TimeUnit.SECONDS);
            log.info("[CPCDecoder] ✅ 所有BCR点位处理任务已完成，开始统计结果");

            // 统计结果
            for (int i = 0; i < futures.size(); i++) {
                CompletableFuture<BcrProcessResult> future = futures.get(i);
                // Futures were added in loop order, so list position maps back to the point
                // number: 0 gives 15 and 5 gives 20.
                int bcrIndex = 15 + i;
                try {
                    // After allOf has completed, every future is done, so getNow returns the real
                    // result rather than the null default.
                    BcrProcessResult result = future.getNow(null);
                    if (result != null) {
                        if (result.isSuccess()) {
                            successCount.incrementAndGet();
                            log.debug("[CPCDecoder] ✅ BCR{}处理成功 - Message:{}", bcrIndex, result.getMessage());
                        } else {
                            failCount.incrementAndGet();
                            log.warn("[CPCDecoder] ❌ BCR{}处理失败 - Message:{}", bcrIndex, result.getMessage());
                        }
                    } else {
                        log.error("[CPCDecoder] ❌ BCR{}任务未完成 - getNow返回null", bcrIndex);
                        failCount.incrementAndGet();
                    }
                } catch (Exception e) {
                    log.error("[CPCDecoder] ❌ 获取BCR{}处理结果异常 - Error:{}", bcrIndex, e.getMessage(), e);
                    failCount.incrementAndGet();
                }
            }

        } catch (Exception e) {
            // Reached on timeout or interruption. Futures already done are still scored from their
            // results, and the rest count as failures. For example, four finished successes and
            // two stragglers give 4 successes and 2 failures.
            log.error("[CPCDecoder] ❌ 并行处理等待异常 - Error:{}", e.getMessage(), e);
            // 未完成的任务计为失败
            for (CompletableFuture<BcrProcessResult> future : futures) {
                if (!future.isDone()) {
                    failCount.incrementAndGet();
                } else {
                    BcrProcessResult result = future.getNow(null);
                    if (result != null && result.isSuccess()) {
                        successCount.incrementAndGet();
                    } else {
                        failCount.incrementAndGet();
                    }
                }
            }
        }

        long loopEndTime = System.currentTimeMillis();
        long totalLoopCost = loopEndTime - loopStartTime;

        log.info("[CPCDecoder] 📊 6个CPC货架区BCR点位并行处理完成 - TotalCost:{}ms, Success:{}, Failed:{}, Thread:{}",
                totalLoopCost, successCount.get(), failCount.get(), Thread.currentThread().getName());

        // 性能警告
        if (totalLoopCost > 15000) { // 15秒
            log.error("[CPCDecoder] ⚠️ 并行处理耗时过长 - TotalCost:{}ms, 建议检查单个BCR处理性能", totalLoopCost);
        } else if (totalLoopCost > 10000) { // 10秒
            log.info("[CPCDecoder] ⚠️ 并行处理耗时较长 - TotalCost:{}ms", totalLoopCost);
        }

        // 成功率统计
        int totalProcessed = successCount.get() + failCount.get();
        if (totalProcessed > 0) {
            // For example, 5 successes out of 6 gives 83.3%, which passes; 4 out of 6 gives 66.7%,
            // which is below 80 and is logged as an error.
            double successRate = (double) successCount.get() / totalProcessed * 100;
            log.info("[CPCDecoder] 📈 处理成功率: {}% ({}/{})",
                    String.format("%.1f", successRate), successCount.get(), totalProcessed);

            if (successRate < 80) {
                log.error("[CPCDecoder] ⚠️ 处理成功率过低: {}%, 建议检查系统状态", String.format("%.1f", successRate));
            }
        }
    }

    /**
     * 处理单个BCR点位的扫描数据
     * 这是handleScanInfo的核心逻辑，提取为独立方法以便并行调用
     *
     * @param readInfo 原始读取信息
     * @param handleKey 处理键标识
     * @param bcrIndex BCR点位索引(15-20)
     * @return BcrProcessResult 处理结果
     */
    private BcrProcessResult processSingleBcr(ShelvesReadInfoCPC readInfo, String handleKey, int bcrIndex) {
        // Start time, used only to report the cost when this point fails.
        long bcrStartTime = System.currentTimeMillis();
        // Per-point cache key. With handleKey "K" and point 17 it is "K-CPC-17", so each of the
        // six points keeps its own entry.
        String barcodeKey = handleKey + "-CPC-" + bcrIndex;

        try {
            log.info("[CPCDecoder] 🔍 开始处理CPC货架区BCR点位 - Index:{}, Key:{}, Thread:{}",
                bcrIndex, barcodeKey, Thread.currentThread().getName());

            // The entry left by the previous poll, or by reTry after a failed request. It is null
            // the first time this key is seen.
            LineBarcodeReadInfo currentReadInfo = SpringUtils.getBean(BarcodeReadManger.class).getCPCScanInfoByModule(barcodeKey);
            log.debug("[CPCDecoder] 📦 获取缓存数据 - BCR:{}, Key:{}, Current:{}",
                bcrIndex, barcodeKey, currentReadInfo == null ? "null" : String.format("Serial:%d, Barcode:%s",
                    currentReadInfo.getSerialNumber(), currentReadInfo.getBarcode()));

            // Freshly parsed values for this point from the current poll, compared below against
            // the cached entry.
            LineBarcodeReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseCPCReadInfo(readInfo, bcrIndex);
            log.info("[CPCDecoder] 📥 解析BCR{}数据完成 - Serial:{}, Barcode:{}, Point:{}, BarcodePoint:{}",
                bcrIndex, info.getSerialNumber(), info.getBarcode(), info.getPoint(), info.getBarcodePoint());

            // 首次处理或序列号发生变化时才进行处理
            if (currentReadInfo == null) {
                // With no cached entry, processBarcodeChange receives null. It then skips the
                // serial-change logs, and reTry treats the try count as 0.
                log.info("[CPCDecoder] 🆕 BCR{}首次处理 - Serial:{}, Barcode:{}",
                        bcrIndex, info.getSerialNumber(), info.getBarcode());
                return processBarcodeChange(currentReadInfo, info, barcodeKey, bcrIndex);
            } else if (currentReadInfo.getSerialNumber() != info.getSerialNumber()) {
                // This branch also catches the retry case: reTry puts the old entry back, so the
                // serial looks changed again on the next poll.
                log.info("[CPCDecoder] 🔄 BCR{}序列号变化 - OldSerial:{}, NewSerial:{}, Barcode:{}",
                        bcrIndex, currentReadInfo.getSerialNumber(), info.getSerialNumber(), info.getBarcode());
                return processBarcodeChange(currentReadInfo, info, barcodeKey, bcrIndex);
            } else {
                log.debug("[CPCDecoder] ⏭️ BCR{}数据未变化，跳过处理 - Serial:{}, Barcode:{}",
                    bcrIndex, info.getSerialNumber(), info.getBarcode());
                // With an unchanged serial, the freshly parsed entry replaces the cached one. Once
                // reTry has given up and cached the new entry, no further request is made.
                SpringUtils.getBean(BarcodeReadManger.class).addCPCScanInfo(barcodeKey, info);
                return new BcrProcessResult(bcrIndex, true, "数据未变化，跳过处理");
            }

        } catch (Exception e) {
            long bcrEndTime = System.currentTimeMillis();
            long bcrCost = bcrEndTime - bcrStartTime;
            log.error("[CPCDecoder] ❌ BCR点位处理异常 - Index:{}, Key:{}, Cost:{}ms, Error:{}",
                bcrIndex, barcodeKey, bcrCost, e.getMessage(), e);
            // An exception is reported as a failed result instead of being thrown, so the future's
            // handle stage sees a normal completion.
            return new BcrProcessResult(bcrIndex, false, e.getMessage());
        }
    }

    /**
     * 处理单个BCR点位的条码变化
     * 在分布式锁保护下调用handleCpcScanRequest并执行重试机制
     */
    private BcrProcessResult processBarcodeChange(LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info, String barcodeKey, int bcrIndex) {
        // Start of the whole change handling, used for the cost in the success and error logs.
        long startTime = System.currentTimeMillis();

        try {
            log.info("[CPCDecoder] 📋 开始处理条码变化 - BCR:{}, Key:{}, Info:{}", bcrIndex, barcodeKey, info);
            log.info("[CPCDecoder] 📋 条码变化详情 - BCR:{}, OldSerial:{}, NewSerial:{}, Barcode:{}, BarcodePoint:{}",
                bcrIndex, currentReadInfo == null ? "null" : currentReadInfo.getSerialNumber(), info.getSerialNumber(), info.getBarcode(), info.getBarcodePoint());

            // 记录开始时间，用于后续精确的时间差计算
            long preciseCallTime = System.currentTimeMillis();

            // 使用分布式Redisson锁，按barcode+serialNumber+barcodePoint加锁
            RedissonLockManager lockManager = SpringUtils.getBean(RedissonLockManager.class);
            // The lock covers barcode, serial and barcode point together, so only overlapping
            // polls carrying the same three values contend for it.
            log.debug("[CPCDecoder] 🔐 准备获取分布式锁 - BCR:{}, Barcode:{}, Serial:{}, BarcodePoint:{}", bcrIndex, info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());

            // 记录SerialNumber变化日志
            if (currentReadInfo != null) {
                log.debug("[CPCDecoder] 📝 记录SerialNumber变化日志 - BCR:{}", bcrIndex);
                // Logged before the lock attempt, so a serial change is recorded even when the
                // lock is not obtained.
                recordLog(currentReadInfo, info);
            } else {
                log.debug("[CPCDecoder] 📝 首次处理，跳过SerialNumber变化日志 - BCR:{}", bcrIndex);
            }

            // A false result means another holder is handling this same barcode, serial and point;
            // this poll then takes the skip branch.
            boolean lockAcquired = lockManager.tryLockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
            log.info("[CPCDecoder] 🔐 分布式锁获取结果 - BCR:{}, Barcode:{}, Serial:{}, Acquired:{}", bcrIndex, info.getBarcode(), info.getSerialNumber(), lockAcquired);

            if (lockAcquired) {
                try {
                    if (currentReadInfo != null) {
                        // The response time logged here runs from preciseCallTime, so it includes
                        // the first log call and the wait for the lock.
                        recordLog(currentReadInfo, info, preciseCallTime);
                    }

                    // 获取锁成功，开始处理CPC货架区扫描
                    log.info("[CPCDecoder] 🔒 开始处理CPC货架区扫描 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}",
                        Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());

                    // 设置开始时间
                    if (info.getSendStartTime() == null) {
                        // Only set when the parsed entry has no start time yet, so an existing
                        // value is kept.
                        info.setSendStartTime(new Date());
                        log.debug("[CPCDecoder] ⏰ 设置开始时间 - BCR:{}, Time:{}", bcrIndex, info.getSendStartTime());
                    }

                    log.debug("[CPCDecoder] 💾 更新内存缓存 - BCR:{}, Key:{}", bcrIndex, barcodeKey);
                    // The new entry is cached before the request runs. reTry later re-caches it on
                    // success or give-up, or replaces it with the old entry to force a retry.
                    SpringUtils.getBean(BarcodeReadManger.class).addCPCScanInfo(barcodeKey, info);

                    log.info("[CPCDecoder] 📞 调用handleCpcScanRequest - BCR:{}, Barcode:{}, Serial:{}",
                        bcrIndex, info.getBarcode(), info.getSerialNumber());
                    long handleStartTime = System.currentTimeMillis();
                    // A result of 0 counts as success in reTry; any other value goes into the
                    // retry path.
                    int ret = SpringUtils.getBean(ShelvesRequestHandle.class).handleCpcScanRequest(info);
                    long handleEndTime = System.currentTimeMillis();

                    log.info("[CPCDecoder] 📞 handleCpcScanRequest完成 - BCR:{}, Result:{}, Cost:{}ms",
                        bcrIndex, ret, handleEndTime - handleStartTime);

                    // 执行重试机制
                    log.debug("[CPCDecoder] 🔄 执行重试机制 - BCR:{}, Result:{}", bcrIndex, ret);
                    // reTry reads the try count from the old cached entry, not from info, because
                    // that entry is the one put back into the cache on failure.
                    reTry(barcodeKey, currentReadInfo, info, ret);

                    long endTime = System.currentTimeMillis();
                    log.info("[CPCDecoder] ✅ CPC货架区扫描处理完成 - Barcode:{}, Serial:{}, BCR:{}, Result:{}, Cost:{}ms",
                        info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), ret, endTime - startTime);
                    // The result is marked successful whatever ret is; a non-zero ret is handled
                    // by reTry, not by the success rate.
                    return new BcrProcessResult(bcrIndex, true, "处理成功，结果:" + ret);
                } finally {
                    // 释放分布式锁
                    log.debug("[CPCDecoder] 🔓 释放分布式锁 - BCR:{}, Barcode:{}, Serial:{}", bcrIndex, info.getBarcode(), info.getSerialNumber());
                    // Unlocking in finally releases the lock even when the request or reTry
                    // throws; the outer catch then reports the failure.
                    lockManager.unlockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                }
            } else {
                log.warn("[CPCDecoder] 🔒 获取分布式锁失败，跳过处理 - BCR:{}, Barcode:{}, Serial:{}, BarcodePoint:{}",
                    bcrIndex, info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());

                // 获取锁失败时，记录监控日志
                Map<String, Object> lockFailParams = new HashMap<>();
                // The parameters mirror those logged on a successful lock, with a different action
                // text, so both outcomes can be compared.
                lockFailParams.put("barcode", info.getBarcode());
                lockFailParams.put("serialNumber", info.getSerialNumber());
                lockFailParams.put("barcodePoint", info.getBarcodePoint());
                lockFailParams.put("action", "获取分布式锁失败");

                long lockFailTime = System.currentTimeMillis();
                // The time from before the first log call and the lock attempt up to the failure.
                long lockFailResponseTime = lockFailTime - preciseCallTime;
                SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                    "CPCDecoder",
                    info.getBarcode(),
                    currentReadInfo == null ? 0 : currentReadInfo.getSerialNumber(),
                    info.getSerialNumber(),
                    info.getBarcodePoint(),
                    lockFailParams,
                    "获取锁失败，跳过处理",
                    0, // 获取锁失败
                    "获取锁失败",
                    lockFailResponseTime,
                    Thread.currentThread().getName()
                );

                // 更新缓存
                log.debug("[CPCDecoder] 🔒 CPC货架区扫描正在处理中，跳过重复处理 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}",
                    Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                // Caching the new entry means the next poll sees no serial change and does not
                // send again from this node. If the lock holder's request fails, its reTry can
                // still overwrite this entry with the old one.
                SpringUtils.getBean(BarcodeReadManger.class).addCPCScanInfo(barcodeKey, info);
                // A lock failure counts as a success in the rate statistics, because another
                // holder is processing the same scan.
                return new BcrProcessResult(bcrIndex, true, "获取锁失败，跳过重复处理");
            }

        } catch (Exception e) {
            long endTime = System.currentTimeMillis();
            log.error("[CPCDecoder] ❌ 条码变化处理异常 - Barcode:{}, Serial:{}, BCR:{}, Cost:{}ms, Error:{}",
                info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), endTime - startTime, e.getMessage(), e);
            // Exceptions from the request, reTry or the logging calls end up here as a failed
            // result. The lock has already been released by the finally block.
            return new BcrProcessResult(bcrIndex, false, e.getMessage());
        }
    }

    /**
     * BCR点位处理结果
     */
    private static class BcrProcessResult {
        /**
         * success is false only when an exception occurred; skipped, unchanged, lock-failed and
         * processed scans with any ret all report true.
         */
        private final int bcrIndex;
        private final boolean success;
        private final String message;

        public BcrProcessResult(int bcrIndex, boolean success, String message) {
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
     * Writes the serial-change call-log entry with status 1 and a response time of 0. Requires a
     * non-null old entry, which the caller checks before calling.
     */
    private static long recordLog(LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("barcode", info.getBarcode());
        requestParams.put("oldSerialNumber", currentReadInfo.getSerialNumber());
        requestParams.put("newSerialNumber", info.getSerialNumber());
        requestParams.put("barcodePoint", info.getBarcodePoint());

        // 记录精确的调用时间（毫秒级）
        long preciseCallTime = System.currentTimeMillis();

        // SerialNumber变化记录 - 异步写入数据库日志
        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
            "CPCDecoder",
            info.getBarcode(),
            currentReadInfo.getSerialNumber(),
            info.getSerialNumber(),
            info.getBarcodePoint(),
            requestParams,
            "SerialNumber变化，开始处理",
            1, // SerialNumber已变化
            "SerialNumber已变化",
            0L,
            Thread.currentThread().getName()
        );
        return preciseCallTime;
    }

    /**
     * Decides from ret and the old entry's try count whether this scan is finished or must be
     * retried on a later poll, and whether it is saved to the database.
     */
    private static void reTry(String barcodeKey, LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info, int ret) {
        // Read once before any change to the old entry, so the save decision at the end uses the
        // count as it was on entry.
        int storedTryTime = currentReadInfo == null ? 0 : currentReadInfo.getSendTryTime();
        log.info("[CPCDecoder] 🔄 执行重试机制 - Barcode:{}, Serial:{}, Result:{}, CurrentTryTime:{}",
            info.getBarcode(), info.getSerialNumber(), ret, currentReadInfo == null ? 0 : currentReadInfo.getSendTryTime());

        // Success path: the new entry is cached, so later polls see no serial change and stop
        // sending.
        if (ret == 0) {
            log.info("[CPCDecoder] ✅ 处理成功 - Barcode:{}, Serial:{}", info.getBarcode(), info.getSerialNumber());
            info.setSendEndTime(new Date());
            // The count is set only so the log line shows how many retries came first. It is reset
            // to 0 before caching and before the save below, so the stored entry carries 0.
            int successAfterRetries = (currentReadInfo == null ? 0 : currentReadInfo.getSendTryTime());
            info.setSendTryTime(successAfterRetries);
            log.info("[CPCDecoder] ✅ handleCpcScanRequest成功 - Info:{}, 成功前重试了{}次", info, successAfterRetries);
            // 成功后，重置重试次数
            info.setSendTryTime(0);
            SpringUtils.getBean(BarcodeReadManger.class).addCPCScanInfo(barcodeKey, info);
        } else {
            int tryTimeNew = currentReadInfo == null ? 0 : currentReadInfo.getSendTryTime();
            // Trace: the first failure stores 1 on the old entry, and each later failure adds 1.
            // Once the stored count reaches 21, this branch stops, so at most 22 requests are sent
            // for one serial change.
            if (tryTimeNew > 20) {
                log.warn("[CPCDecoder] ⚠️ 重试次数超过20次，停止重试 - Barcode:{}, Serial:{}, TryTime:{}, Result:{}",
                    info.getBarcode(), info.getSerialNumber(), tryTimeNew, ret);
                // Caching the new entry ends the retries, because the next poll sees the same
                // serial.
                SpringUtils.getBean(BarcodeReadManger.class).addCPCScanInfo(barcodeKey, info);
                log.info("[CPCDecoder] ❌ handleCpcScanRequest失败，重试次数>20 - Info:{}, Result:{}", info, ret);
                info.setSendEndTime(new Date());
            } else {
                // The next attempt number, for example 1 after a first failure with no prior
                // retries.
                int tryTime = tryTimeNew + 1;
                log.warn("[CPCDecoder] ⚠️ handleCpcScanRequest失败，准备重试 - TryTime:{}, Info:{}, Result:{}", tryTime, info, ret);
                // 异常情况下，不更新发送结束时间
                // 失败后，更新重试次数
                // The old entry, still holding the previous serial number, goes back into the
                // cache, so the next poll sees a serial change again and calls
                // processBarcodeChange once more. This is what makes a retry happen. A first scan
                // has no old entry, so an empty one (serial 0) stands in for it.
                LineBarcodeReadInfo retryReadInfo = currentReadInfo == null ? new LineBarcodeReadInfo() : currentReadInfo;
                // The count is kept on the old entry, because the next call reads it back as
                // currentReadInfo.getSendTryTime().
                retryReadInfo.setSendTryTime(tryTime);
                // 异常情况下，也需要更新缓存
                SpringUtils.getBean(BarcodeReadManger.class).addCPCScanInfo(barcodeKey, retryReadInfo);
                // The new entry carries the same count, but after this branch the cache holds the
                // old entry, not this one.
                info.setSendTryTime(tryTime);
            }
        }
        // 异步保存到数据库记录
        if (ret != 0 && storedTryTime <= 20) {
            // Intermediate failures are not saved; only a success or the final give-up, where the
            // stored count is above 20, reaches the database.
            log.debug("[CPCDecoder] ⏭️ 跳过数据库保存（重试中） - Barcode:{}, Serial:{}, TryTime:{}",
                info.getBarcode(), info.getSerialNumber(), currentReadInfo == null ? 0 : currentReadInfo.getSendTryTime());
        } else {
            log.info("[CPCDecoder] 💾 异步保存数据库记录 - Barcode:{}, Serial:{}, BarcodePoint:{}, Result:{}",
                info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), ret);
            // For example, a failure with a stored count of 21 or a success with any count is
            // saved here.
            SpringUtils.getBean(AsyncDatabaseService.class).saveLoopLineScanInfoAsync(info);
        }
    }

    /**
     * Writes the lock-success call-log entry, with the time measured from preciseCallTime. Like
     * the two-argument version, it needs a non-null old entry.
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
            "CPCDecoder",
            info.getBarcode(),
            currentReadInfo.getSerialNumber(),
            info.getSerialNumber(),
            info.getBarcodePoint(),
            lockSuccessParams,
            "获取锁成功，开始处理",
            1, // 获取锁成功
            "获取锁成功",
            lockResponseTime,
            Thread.currentThread().getName()
        );
    }

    /* 心跳处理系列方法
    * 处理我方扫描PLC的心跳并回写至运控PLC中
    * */
    private void handleHeartbeat(ShelvesReadInfoCPC readInfo, String handleKey) {
        // The heartbeat read from the scanning PLC is written back through WritePlcHandle under
        // the same handleKey. Errors are logged and swallowed so that scan handling still runs.
        try {
            // 我方扫描PLC心跳
            Integer heartbeat = readInfo.getHeartbeat();
            log.debug("[CPCDecoder] 💓 处理心跳 - HandleKey:{}, Heartbeat:{}", handleKey, heartbeat);
            // 心跳回写至运控PLC
            SpringUtils.getBean(WritePlcHandle.class).WriteHeartbeatToPlc(handleKey, heartbeat);
            log.debug("[CPCDecoder] 💓 心跳处理完成 - HandleKey:{}", handleKey);
        } catch (Exception e) {
            log.error("[CPCDecoder] ❌ 心跳处理异常 - HandleKey:{}, Error:{}", handleKey, e.getMessage(), e);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 关闭CPC货架区BCR处理线程池
     * 最多等待10秒让任务完成，超时则强制关闭
     */
    public static void shutdown() {
        // The isShutdown check makes a second call, such as an explicit call followed by the JVM
        // hook, do nothing.
        if (BCR_PROCESSING_POOL != null && !BCR_PROCESSING_POOL.isShutdown()) {
            log.info("[CPCDecoder] 🔄 正在关闭CPC货架区BCR处理线程池...");
            BCR_PROCESSING_POOL.shutdown();
            try {
                // 等待最多10秒让任务完成
                if (!BCR_PROCESSING_POOL.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS)) {
                    log.info("[CPCDecoder] ⚠️ 线程池未能在10秒内正常关闭，强制关闭");
                    // Forced shutdown interrupts tasks that are still running, such as point tasks
                    // blocked in a request.
                    BCR_PROCESSING_POOL.shutdownNow();
                }
                log.info("[CPCDecoder] ✅ CPC货架区BCR处理线程池已关闭");
            } catch (InterruptedException e) {
                log.error("[CPCDecoder] ❌ 线程池关闭异常", e);
                BCR_PROCESSING_POOL.shutdownNow();
                // Restores the interrupt flag so code further up the caller's stack can still see
                // the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }
}
