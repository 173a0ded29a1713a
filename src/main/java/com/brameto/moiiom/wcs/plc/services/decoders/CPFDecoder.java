/*
 * Decodes each PLC read for the compressed-shelf area. The raw message is converted into
 * ShelvesReadInfoCPF, its heartbeat is written back to the PLC, and six barcode-reader points
 * (indexes 35 to 40) are processed in parallel on a static pool. For each point, the cached
 * LineBarcodeReadInfo stored under handleKey plus index is compared with a freshly parsed one. A
 * changed serial number leads to a distributed lock, a scan request through ShelvesRequestHandle
 * and retry bookkeeping in reTry. The BarcodeReadManger cache carries state between decode cycles,
 * and a successful send or exhausted retries end in an asynchronous database save.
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
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesReadInfoCPF;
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
import java.util.concurrent.atomic.AtomicInteger;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CPFDecoder implements S7Decoder {

    /**
     * Returned by getName as this decoder's identifier.
     */
    public static final String NAME = "CPFDecoder";

    // 创建专用的BCR处理线程池
    private static final ExecutorService BCR_PROCESSING_POOL = Executors.newFixedThreadPool(6, r -> {
        // Threads are named with the creation timestamp, and the pool size of 6 matches the six
        // reader points handled per cycle. The pool is static, so every CPFDecoder instance shares
        // these threads.
        java.lang.Thread t = new java.lang.Thread(r, "CPF-BCR-Processor-" + System.currentTimeMillis());
        // Daemon threads keep the pool from holding the JVM open. Orderly cleanup is left to the
        // shutdown hook below.
        t.setDaemon(true);
        return t;
    });

    // JVM 关闭时的清理钩子
    static {
        // Registered once, when the class is loaded. It runs shutdown() so queued reader tasks get
        // up to 10 seconds to finish before the pool is forced down.
        java.lang.Runtime.getRuntime().addShutdownHook(new java.lang.Thread(() -> {
            log.info("[CPFDecoder] 🔄 JVM关闭，开始清理资源...");
            shutdown();
        }));
    }

    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        // Taken before the Jackson conversion, so the Total figure includes conversion, heartbeat
        // and scan handling.
        long decodeStartTime = System.currentTimeMillis();

        // Every exception is caught and only logged, so one bad message never propagates to the
        // caller. The next PLC read simply runs again.
        try {
            // 将Object类型的message转换为ShelvesReadInfoCPF
            ShelvesReadInfoCPF readInfo = new ObjectMapper().convertValue(message, ShelvesReadInfoCPF.class);

            // Taken before handleHeartbeat, so the logged ScanInfo time covers the heartbeat write
            // as well as the scan handling.
            long startTime = System.currentTimeMillis();
            //----------------处理心跳包----------------
            handleHeartbeat(readInfo, handleKey);

            //----------------1压缩货架区读码点位----------------
            //指定6个BCR点位处理scanInfo
            handleScanInfo(readInfo, handleKey);

            long endTime = System.currentTimeMillis();

            // 性能统计日志
            long totalDecodeTime = endTime - decodeStartTime;
            long scanInfoTime = endTime - startTime;

            log.info("[CPFDecoder] 📊 执行时间统计 - Total:{}ms, ScanInfo:{}ms, Thread:{}",
                    totalDecodeTime, scanInfoTime, java.lang.Thread.currentThread().getName());

        } catch (Exception ex) {
            // Elapsed time up to the failure, measured from the same start as the normal Total
            // figure.
            long totalDecodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[CPFDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}",
                    totalDecodeTime, java.lang.Thread.currentThread().getName(), ex.toString());
        }
    }


    /**
     * Blocks the decoding thread until all six reader tasks finish or 60 seconds pass. It then
     * tallies the results, logs duration and success rate, and returns nothing.
     */
    private void handleScanInfo(ShelvesReadInfoCPF readInfo, String handleKey) {
        long loopStartTime = System.currentTimeMillis();

        log.info("[CPFDecoder] 🔄 开始并行处理6个CPF货架区BCR点位");

        // 创建6个并行任务
        List<CompletableFuture<BcrProcessResult>> futures = new ArrayList<>();
        // Atomic counters are used, but they are only updated on the calling thread after the
        // wait.
        AtomicInteger successCount = new AtomicInteger(0);
        AtomicInteger failCount = new AtomicInteger(0);

        // Reader indexes 35 through 40 inclusive give six tasks. processSingleBcr uses each index
        // both in the cache key and when parsing readInfo.
        for (int i = 35; i <= 40; i++) {
            final int bcrIndex = i;

            // handle() turns any exception from processSingleBcr into a failed BcrProcessResult.
            // As a result, allOf completes normally whenever every task has ended.
            CompletableFuture<BcrProcessResult> future = CompletableFuture
                    .supplyAsync(() -> processSingleBcr(readInfo, handleKey, bcrIndex), BCR_PROCESSING_POOL)
                    .handle((result, throwable) -> {
                        if (throwable != null) {
                            log.error("[CPFDecoder] ❌ BCR点位处理异常 - Index:{}, Error:{}",
                                    bcrIndex, throwable.getMessage(), throwable);
                            return new BcrProcessResult(bcrIndex, false, throwable.getMessage());
                        }
                        return result;
                    });

            futures.add(future);
        }

        // 等待所有任务完成，设置超时时间60秒
        CompletableFuture<Void> allFutures = CompletableFuture
                .allOf(futures.toArray(new CompletableFuture[0]));

        try {
            // Throws TimeoutException if any task is still running after 60 seconds. Control then
            // moves to the catch below.
            allFutures.get(60, java.util.concurrent.TimeUnit.SECONDS);

            // 收集结果
            for (CompletableFuture<BcrProcessResult> future : futures) {
                try {
                    // getNow(null) is used because allOf has already completed, so each future is
                    // done. A null here would come only from a task that returned null.
                    BcrProcessResult result = future.getNow(null);
                    if (result != null) {
                        if (result.isSuccess()) {
                            successCount.incrementAndGet();
                        } else {
                            failCount.incrementAndGet();
                        }
                    } else {
                        // 任务未完成或返回null
                        log.error("[CPFDecoder] ❌ BCR任务未完成");
                        failCount.incrementAndGet();
                    }
                } catch (Exception e) {
                    log.error("[CPFDecoder] ❌ 获取BCR处理结果异常 - Error:{}", e.getMessage());
                    failCount.incrementAndGet();
                }
            }

        } catch (Exception e) {
            // Reached on timeout or interruption. Only futures that are still unfinished are
            // counted as failed here, so results that did complete are not added to either counter
            // in this path.
            log.error("[CPFDecoder] ❌ 并行处理等待异常 - Error:{}", e.getMessage(), e);

            // 如果等待失败，统计未完成的任务为失败
            for (CompletableFuture<BcrProcessResult> future : futures) {
                if (!future.isDone()) {
                    failCount.incrementAndGet();
                }
            }
        }

        // 性能统计
        long loopEndTime = System.currentTimeMillis();
        // Wall-clock time for the whole parallel batch, including the wait.
        long totalLoopCost = loopEndTime - loopStartTime;

        log.info("[CPFDecoder] 📊 6个CPF货架区BCR点位并行处理完成 - TotalCost:{}ms, Success:{}, Failed:{}, Thread:{}",
                totalLoopCost, successCount.get(), failCount.get(), java.lang.Thread.currentThread().getName());

        // 性能预警
        if (totalLoopCost > 15000) { // 15秒阈值
            // A batch over 15000 ms is logged as an error, and over 10000 ms as info. For example,
            // 12000 ms gives only the info warning.
            log.error("[CPFDecoder] ⚠️ 并行处理耗时过长 - TotalCost:{}ms, 建议检查单个BCR处理性能", totalLoopCost);
        } else if (totalLoopCost > 10000) { // 10秒阈值
            log.info("[CPFDecoder] ⚠️ 并行处理耗时较长 - TotalCost:{}ms", totalLoopCost);
        }

        // 成功率检查
        int totalProcessed = successCount.get() + failCount.get();
        // This stays zero when the wait failed and every task had already finished, which skips
        // the rate log and avoids division by zero.
        if (totalProcessed > 0) {
            // Example: 5 successes and 1 failure give 5/6 × 100 = 83.3%, above the 80% threshold.
            // 4/6 gives 66.7%, which triggers the error log.
            double successRate = (double) successCount.get() / totalProcessed * 100;
            log.info("[CPFDecoder] 📈 处理成功率: {}% ({}/{})", String.format("%.1f", successRate), successCount.get(), totalProcessed);

            if (successRate < 80) {
                log.error("[CPFDecoder] ⚠️ 处理成功率过低: {}%, 建议检查系统状态", String.format("%.1f", successRate));
            }
        }
    }

    /**
     * 单个BCR点位处理结果
     */
    private static class BcrProcessResult {
        /**
         * handleScanInfo reads only the success flag when tallying. The index and message travel
         * along with the result.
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
     * 处理单个BCR点位的逻辑
     */
    private BcrProcessResult processSingleBcr(ShelvesReadInfoCPF readInfo, String handleKey, int bcrIndex) {
        // Used only to report the cost when this point's handling throws.
        long bcrStartTime = System.currentTimeMillis();
        // Cache key for this point, for example handleKey "X" and index 37 give "X-37".
        String barcodeKey = handleKey + "-" + bcrIndex;

        try {
            log.debug("[CPFDecoder] 🔍 开始处理CPF货架区BCR点位 - Index:{}, Key:{}, Thread:{}",
                    bcrIndex, barcodeKey, java.lang.Thread.currentThread().getName());
            //单个点位的批次数据
            LineBarcodeReadInfo currentReadInfo = SpringUtils.getBean(BarcodeReadManger.class).getCPFScanInfoByModule(barcodeKey);

            //如果当前点位的批次数据为空，则直接解析readInfo入库
            if (currentReadInfo == null) {
                // First sighting of this point: the parsed data is cached as the baseline with
                // zero tries, and no scan request is sent.
                LineBarcodeReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseCPFReadInfo(readInfo, bcrIndex);
                info.setSendTryTime(0);
                SpringUtils.getBean(BarcodeReadManger.class).addCPFScanInfo(barcodeKey, info);
                return new BcrProcessResult(bcrIndex, true, "初始化新数据");
            } else {
                // Parsed on every cycle so its serial number can be compared with the cached
                // entry.
                LineBarcodeReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseCPFReadInfo(readInfo, bcrIndex);
                //如果当前点位的批次数据号与内存中的批次数据号不同，则说明有新的箱子放在当前点位
                if (currentReadInfo.getSerialNumber() != info.getSerialNumber()) {
                    // A differing serial means a new box at this point. Equal serials leave the
                    // cache untouched and send nothing.
                    return processBarcodeChange(currentReadInfo, info, barcodeKey, bcrIndex);
                }
                return new BcrProcessResult(bcrIndex, true, "数据未变化，跳过处理");
            }

        } catch (Exception e) {
            // Any exception in lookup or parsing becomes a failed result for this index only. The
            // other five tasks are unaffected.
            long bcrEndTime = System.currentTimeMillis();
            long bcrCost = bcrEndTime - bcrStartTime;

            log.error("[CPFDecoder] ❌ BCR点位处理异常 - Index:{}, Key:{}, Cost:{}ms, Error:{}",
                    bcrIndex, barcodeKey, bcrCost, e.getMessage(), e);

            return new BcrProcessResult(bcrIndex, false, e.getMessage());
        }
    }

    /**
     * 处理条码变化的复杂逻辑
     */
    private BcrProcessResult processBarcodeChange(LineBarcodeReadInfo currentReadInfo,
                                                  LineBarcodeReadInfo info,
                                                  String barcodeKey, int bcrIndex) {
        // Start of the cost shown in the completion and error logs.
        long startTime = java.lang.System.currentTimeMillis();

        try {
            log.info("Read CPF Info:[{}]", info);

            // 记录SerialNumber变化日志
            long preciseCallTime = recordLog(currentReadInfo, info);
            // 获取分布式锁
            RedissonLockManager lockManager = SpringUtils.getBean(RedissonLockManager.class);

            // The lock is keyed by barcode, serial and reader point. If another thread or node
            // already holds it for the same combination, this call goes to the skip branch instead
            // of sending a second request.
            if (lockManager.tryLockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint())) {
                try {
                    // 获取锁成功，开始处理
                    recordLog(currentReadInfo, info, preciseCallTime);

                    log.info("[CPFDecoder] 🔒 开始处理CPF货架区扫描 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}",
                            java.lang.Thread.currentThread().getName(),
                            info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                    //记录首次发送时间
                    if (info.getSendStartTime() == null) {
                        // Set only when empty, so the first send time of an entry is not
                        // overwritten by later attempts on the same object.
                        info.setSendStartTime(new Date());
                    }
                    // The new reading is cached before the request goes out. reTry may then
                    // replace it, with currentReadInfo on a failed send.
                    SpringUtils.getBean(BarcodeReadManger.class).addCPFScanInfo(barcodeKey, info);
                    //向WCS系统发送请求处理
                    int ret = SpringUtils.getBean(ShelvesRequestHandle.class).handleCpfScanRequest(info);
                    //处理WCS请求成功/失败的逻辑
                    reTry(barcodeKey, currentReadInfo, info, ret);

                    long endTime = java.lang.System.currentTimeMillis();
                    log.info("[CPFDecoder] ✅ CPF货架区扫描处理完成 - Barcode:{}, Serial:{}, BCR:{}, Result:{}, Cost:{}ms",
                            info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), ret, endTime - startTime);

                    // Returned before the finally block runs, so the lock is released after the
                    // result is built.
                    return new BcrProcessResult(bcrIndex, true, "处理成功，结果:" + ret);

                } finally {
                    // 确保锁一定会被释放
                    lockManager.unlockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                }
            } else {
                // 获取锁失败，说明该批次正在处理中
                // 记录获取锁失败日志
                Map<String, Object> lockFailParams = new HashMap<>();
                // Parameters recorded in the call log for the failed lock attempt.
                lockFailParams.put("barcode", info.getBarcode());
                lockFailParams.put("serialNumber", info.getSerialNumber());
                lockFailParams.put("barcodePoint", info.getBarcodePoint());
                lockFailParams.put("action", "获取分布式锁失败");

                // 耗时按SerialNumber变化记录时间计算
                long lockFailTime = java.lang.System.currentTimeMillis();
                // Elapsed time since recordLog stamped the serial change, so the log shows how
                // long the lock attempt took.
                long lockFailResponseTime = lockFailTime - preciseCallTime;

                // Status 0 marks this call-log entry as a failure.
                SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                        "CPFDecoder",
                        info.getBarcode(),
                        currentReadInfo.getSerialNumber(),
                        info.getSerialNumber(),
                        info.getBarcodePoint(),
                        lockFailParams,
                        "获取锁失败，跳过处理",
                        0, // 0表示失败
                        "获取锁失败",
                        lockFailResponseTime, // 使用自然计算的耗时
                        java.lang.Thread.currentThread().getName() // 记录处理线程，验证并发
                );

                // The skip is logged at debug level only.
                log.debug("[CPFDecoder] 🔒 CPF货架区扫描正在处理中，跳过重复处理 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}",
                        java.lang.Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());

                // 继续更新内存缓存，但不触发WCS请求
                SpringUtils.getBean(BarcodeReadManger.class).addCPFScanInfo(barcodeKey, info);

                // A skipped duplicate counts as a success in the batch tally. The new serial is
                // now cached, so the next cycle sees no change and sends nothing.
                return new BcrProcessResult(bcrIndex, true, "获取锁失败，跳过重复处理");
            }

        } catch (Exception e) {
            // Any failure from the lock manager, the request or reTry is reported here and counted
            // as a failed point.
            long endTime = java.lang.System.currentTimeMillis();
            log.error("[CPFDecoder] ❌ 条码变化处理异常 - Barcode:{}, Serial:{}, BCR:{}, Cost:{}ms, Error:{}",
                    info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(),
                    endTime - startTime, e.getMessage(), e);

            return new BcrProcessResult(bcrIndex, false, e.getMessage());
        }
    }

    /**
     * Logs the old and new serial numbers with response time 0. It returns the timestamp that both
     * lock-outcome logs use as the start of their elapsed time.
     */
    private static long recordLog(LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("barcode", info.getBarcode());
        requestParams.put("oldSerialNumber", currentReadInfo.getSerialNumber());
        requestParams.put("newSerialNumber", info.getSerialNumber());
        requestParams.put("barcodePoint", info.getBarcodePoint());

        // Captured just before the asynchronous log call, so the returned time marks when the
        // change was recorded.
        long preciseCallTime = java.lang.System.currentTimeMillis();
        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                "CPFDecoder", // decoderName
                info.getBarcode(), // barcode
                currentReadInfo.getSerialNumber(), // oldSerialNumber
                info.getSerialNumber(), // newSerialNumber
                info.getBarcodePoint(), // plcPoint
                requestParams,
                "SerialNumber变化，开始处理",
                1, // 1表示成功
                "SerialNumber已变化",
                0L, // 初始响应时间为0
                java.lang.Thread.currentThread().getName() // 记录处理线程
        );
        return preciseCallTime;
    }

    /**
     * Decides what the cache holds after a send. If it keeps the old serial, the next cycle
     * detects a change again and resends. If it holds the new serial, that box is finished. A
     * database save happens only on success or on giving up.
     */
    private static void reTry(String barcodeKey, LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info, int ret) {
        // Set only in the give-up branch and checked together with ret == 0 below.
        boolean retriesExhausted = false;
        //如果发送到wcs请求成功，则更新发送时间
        if (ret == 0) {
            // ret 0 is treated as a successful request.
            info.setSendEndTime(new Date());
            //记录成功前的重试次数
            int successAfterRetries = currentReadInfo.getSendTryTime();
            // The count is placed on info only so the log line shows it, then reset to 0 before
            // caching.
            info.setSendTryTime(successAfterRetries);
            log.info("handleShelvesScanRequest ok {} info - 成功前重试了{}次", info, successAfterRetries);
            info.setSendTryTime(0);
            SpringUtils.getBean(BarcodeReadManger.class).addCPFScanInfo(barcodeKey, info);
        }
        //如果发送失败，重试次数+1,并且将缓存为发送的结果
        else {
            // Counter from the cached entry, which the failure branch below raises and re-caches.
            int tryTimeNew = currentReadInfo.getSendTryTime();
            // Trace: with each failure re-caching the raised counter, tries go 0→1, and so on up
            // to 20→21. The next failure sees 21 > 20 and gives up, which is the 22nd failed send
            // for that box.
            if (tryTimeNew > 20) {               //如果记录的重试次数大于20次，则缓存新的批号，之后仅记录不处理
                SpringUtils.getBean(BarcodeReadManger.class).addCPFScanInfo(barcodeKey, info);
                log.info("handleShelvesScanRequest error TryTime() >20 {} info ret {}", info, ret);
                info.setSendEndTime(new Date());
                retriesExhausted = true;
            } else {
                // Example: a cached count of 3 becomes 4.
                int tryTime = tryTimeNew + 1;
                log.info("handleShelvesScanRequest error TryTime {} info {} ret {}", tryTime, info, ret);
                // Raising the counter here does not trigger the save below. Only the give-up
                // branch saves info after failures.
                currentReadInfo.setSendTryTime(tryTime);
                // Re-caching the old entry keeps the old serial in the cache. The new reading's
                // serial still differs next cycle, so the request is sent again.
                SpringUtils.getBean(BarcodeReadManger.class).addCPFScanInfo(barcodeKey, currentReadInfo);
                // Mirrors the new count on info, which is not saved in this branch.
                info.setSendTryTime(tryTime);
            }
        }
        // 性能优化：只在批次结束或重试超限时进行数据库操作
        if (ret == 0 || retriesExhausted) {
            // 如果wcs请求成功或者重试超限，保存扫描数据

            // 使用异步数据库操作，避免阻塞主线程
            SpringUtils.getBean(AsyncDatabaseService.class).saveLoopLineScanInfoAsync(info);

            // Logged after the save is handed off, not after it completes.
            log.debug("[CPFDecoder] 异步保存CPF货架区数据库记录 - Barcode:{}, Serial:{}, BCR:{}",
                    info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
        }
    }

    /**
     * Logs a successful lock with the time elapsed since the serial-change record stamped by the
     * two-argument overload.
     */
    private static void recordLog(LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info, long preciseCallTime) {
        // 记录获取锁成功日志
        Map<String, Object> lockSuccessParams = new HashMap<>();
        lockSuccessParams.put("barcode", info.getBarcode());
        lockSuccessParams.put("serialNumber", info.getSerialNumber());
        lockSuccessParams.put("barcodePoint", info.getBarcodePoint());
        lockSuccessParams.put("action", "获取分布式锁成功");

        // 耗时按SerialNumber变化记录时间计算
        long lockSuccessTime = java.lang.System.currentTimeMillis();
        // Example: a change stamped at 1000 ms and a lock at 1035 ms give 35 ms.
        long lockResponseTime = lockSuccessTime - preciseCallTime;

        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                "CPFDecoder",
                info.getBarcode(),
                currentReadInfo.getSerialNumber(),
                info.getSerialNumber(),
                info.getBarcodePoint(),
                lockSuccessParams,
                "获取锁成功，开始处理",
                1, // 1表示成功
                "获取锁成功",
                lockResponseTime, // 使用自然计算的耗时
                java.lang.Thread.currentThread().getName() // 记录处理线程，验证并发
        );
    }

    /**
     * Runs before scan handling on every decode, so the heartbeat goes back even when reader
     * processing later fails.
     */
    private void handleHeartbeat(ShelvesReadInfoCPF readInfo, String handleKey) {
        //----------------向plc写心跳包----------------
        Integer HeartbeatCpf = readInfo.getHeartbeat();
        // The heartbeat value read from the PLC is written back unchanged for this handleKey.
        SpringUtils.getBean(WritePlcHandle.class).WriteHeartbeatToPlc(handleKey, HeartbeatCpf);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 优雅关闭线程池
     */
    public static void shutdown() {
        // The isShutdown check lets repeated calls, such as a manual call followed by the JVM
        // hook, do nothing after the first.
        if (BCR_PROCESSING_POOL != null && !BCR_PROCESSING_POOL.isShutdown()) {
            log.info("[CPFDecoder] 🔄 正在关闭CPF货架区BCR处理线程池...");
            BCR_PROCESSING_POOL.shutdown();

            try {
                // Waits up to 10 seconds for running reader tasks, then cancels whatever remains.
                if (!BCR_PROCESSING_POOL.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS)) {
                    log.info("[CPFDecoder] ⚠️ 线程池未能在10秒内正常关闭，强制关闭");
                    BCR_PROCESSING_POOL.shutdownNow();
                }
                log.info("[CPFDecoder] ✅ CPF货架区BCR处理线程池已关闭");
            } catch (InterruptedException e) {
                log.error("[CPFDecoder] ❌ 线程池关闭异常", e);
                // If the wait itself is interrupted, the pool is forced down at once.
                BCR_PROCESSING_POOL.shutdownNow();
                // The interrupt flag is restored so the caller can still see the interruption.
                java.lang.Thread.currentThread().interrupt();
            }
        }
    }
}
