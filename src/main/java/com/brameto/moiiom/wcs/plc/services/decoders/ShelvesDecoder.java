/*
 * Decodes one shelves-area PLC reading per call. It first writes the heartbeat back to the PLC,
 * then checks ten barcode reader positions in parallel on a static pool of eight daemon threads.
 * Each position compares the new reading with the entry cached under handleKey plus its index. The
 * first reading only seeds the cache; a changed serial number leads to call logging, a lock per
 * barcode, serial and point, and a scan request whose result drives retry counting on the cached
 * entry. Results are gathered with a 60 second overall wait and logged as counts, durations and a
 * success rate, and a JVM shutdown hook closes the pool.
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
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesReadInfoCPD;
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

/**
 * Holds no instance fields: all state shared between calls is the static pool plus the beans
 * fetched through SpringUtils, so every instance submits to the same eight threads.
 */
@Slf4j
public class ShelvesDecoder implements S7Decoder {

    /**
     * Used as the decoder name in every call log written here and returned by getName.
     */
    public static final String NAME = "ShelvesDecoder";

    // 处理货架区BCR点位的线程池
    private static final ExecutorService BCR_PROCESSING_POOL = Executors.newFixedThreadPool(
            8, // 固定8个线程
            r -> {
                // The suffix is the creation time in milliseconds, so threads created in the same
                // millisecond share a name; the fixed pool creates its threads as tasks arrive, up
                // to eight.
                Thread t = new Thread(r, "Shelves-BCR-Processor-" + System.currentTimeMillis());
                // 守护线程，不阻止JVM退出
                t.setDaemon(true);
                return t;
            }
    );

    static {
        // JVM关闭时清理资源
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            // Runs once at JVM exit; because the pool threads are daemons, the up to 10 second
            // wait inside shutdown is what gives running positions time to finish.
            log.info("[ShelvesDecoder] 🔄 JVM关闭，开始清理资源...");
            shutdown();
        }));
    }

    /**
     * Runs on the caller's thread and blocks until all ten positions finish or the 60 second wait
     * in handleScanInfo ends. Any exception is caught and logged with ex.toString() only, with no
     * stack trace, so nothing reaches the caller.
     */
    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        long decodeStartTime = System.currentTimeMillis();
        try {
            // A new mapper is built for each message; convertValue throws IllegalArgumentException
            // if the message cannot be mapped to ShelvesReadInfoCPD, and the catch below logs it.
            ObjectMapper objectMapper = new ObjectMapper();
            ShelvesReadInfoCPD readInfo = objectMapper.convertValue(message, ShelvesReadInfoCPD.class);
            long startTime = System.currentTimeMillis();

            // The heartbeat is written first. If it throws, the catch below skips scan handling
            // for this message.
            handleHeartbeat(readInfo, handleKey);
            handleScanInfo(readInfo, handleKey);

            long endTime = System.currentTimeMillis();
            long totalDecodeTime = endTime - decodeStartTime;
            // startTime is taken before the heartbeat, so this figure includes the heartbeat write
            // and leaves out the JSON conversion.
            long scanInfoTime = endTime - startTime;

            log.info("[ShelvesDecoder] 📊 执行时间统计 - Total:{}ms, ScanInfo:{}ms, Thread:{}",
                    totalDecodeTime, scanInfoTime, Thread.currentThread().getName());

        } catch (Exception ex) {
            // Measured from before the JSON conversion, so a failed conversion is logged with its
            // own duration.
            long totalDecodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[ShelvesDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}",
                    totalDecodeTime, Thread.currentThread().getName(), ex.toString());
        }
    }

    /**
     * Submits indexes 1 to 10 to the pool and blocks on the combined future. With eight threads,
     * at most eight positions of one message run at once and the rest wait in the pool queue.
     * Concurrent messages also compete for the same threads. Each future is counted exactly once
     * as success or failure in either branch below, and nothing is returned.
     */
    private void handleScanInfo(ShelvesReadInfoCPD readInfo, String handleKey) {
        long loopStartTime = System.currentTimeMillis();
        log.info("[ShelvesDecoder] 🔄 开始并行处理10个货架区BCR点位");

        // 1. 创建CompletableFuture列表
        List<CompletableFuture<BcrProcessResult>> futures = new ArrayList<>();

        // 2. 统计变量
        AtomicInteger successCount = new AtomicInteger(0);
        AtomicInteger failCount = new AtomicInteger(0);

        // 3. 并行处理10个BCR点位
        for (int i = 1; i <= 10; i++) {
            // Copied to a final local so the lambda can capture it; the index is passed to
            // parseShelvesReadInfo and forms the cache key.
            final int bcrIndex = i;

            // 每个BCR点位的处理任务
            CompletableFuture<BcrProcessResult> future = CompletableFuture.supplyAsync(() -> processSingleBcr(readInfo, handleKey, bcrIndex), BCR_PROCESSING_POOL)
                            .handle((result, throwable) -> {
                                // processSingleBcr catches every Exception itself, so a throwable
                                // here comes from an Error, wrapped by CompletableFuture; turning
                                // it into a failed result means no future completes exceptionally.
                                if (throwable != null) {
                                    log.error("[ShelvesDecoder] ❌ BCR点位处理异常 - Index:{}, Error:{}",
                                            bcrIndex, throwable.getMessage(), throwable);
                                    return new BcrProcessResult(bcrIndex, false, throwable.getMessage());
                                }
                                return result;
                            });

            futures.add(future);
        }

        // 4. 等待所有BCR点位处理完成
        CompletableFuture<Void> allFutures = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));

        // Since no future fails, this get can throw here a TimeoutException after 60 seconds or an
        // InterruptedException, and the catch below treats both the same way.
        try {
            // 5. 设置总体超时时间（60秒）
            allFutures.get(60, TimeUnit.SECONDS);

            // 6. 收集结果统计
            for (CompletableFuture<BcrProcessResult> future : futures) {
                try {
                    // allOf has completed at this point, so getNow does not block.
                    BcrProcessResult result = future.getNow(null);
                    if (result != null) {
                        // Success means the position's handler returned normally, which includes
                        // seeding a baseline, skipping an unchanged serial, losing the lock, and a
                        // scan request with a nonzero result.
                        if (result.isSuccess()) {
                            successCount.incrementAndGet();
                        } else {
                            failCount.incrementAndGet();
                        }
                    } else {
                        log.error("[ShelvesDecoder] ❌ BCR任务未完成");
                        failCount.incrementAndGet();
                    }
                } catch (Exception e) {
                    log.error("[ShelvesDecoder] ❌ 获取BCR处理结果异常 - Error:{}", e.getMessage());
                    failCount.incrementAndGet();
                }
            }

        } catch (Exception e) {
            // Futures are not cancelled here, so positions still running keep going on the pool
            // and may still update the cache and send requests after this method returns.
            log.error("[ShelvesDecoder] ❌ 并行处理等待异常 - Error:{}", e.getMessage(), e);
            // 未完成的任务计为失败
            for (CompletableFuture<BcrProcessResult> future : futures) {
                // Example: after a timeout with nine positions done successfully and one still
                // running, this gives 9 successes and 1 failure.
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
        // Spans from before the fan-out to after counting, so after a timeout it is at least 60000
        // ms and the warning below is always logged.
        long totalLoopCost = loopEndTime - loopStartTime;

        // 性能统计输出
        log.info("[ShelvesDecoder] 📊 8个货架区BCR点位并行处理完成 - TotalCost:{}ms, Success:{}, Failed:{}, Thread:{}",
                totalLoopCost, successCount.get(), failCount.get(), Thread.currentThread().getName());

        // 性能监控和警告
        if (totalLoopCost > 15000) { // 超过15秒记录为警告
            log.error("[ShelvesDecoder] ⚠️ 并行处理耗时过长 - TotalCost:{}ms, 建议检查单个BCR处理性能", totalLoopCost);
        } else if (totalLoopCost > 10000) { // 超过10秒记录为INFO
            log.info("[ShelvesDecoder] ⚠️ 并行处理耗时较长 - TotalCost:{}ms", totalLoopCost);
        }

        // 成功率统计
        int totalProcessed = successCount.get() + failCount.get();
        // Each of the ten futures is counted once in either branch, so the total is 10 and the
        // guard only keeps the division defined.
        if (totalProcessed > 0) {
            // The cast comes before the division, so it is not integer division. Example: 7
            // successes and 3 failures give 7 / 10 * 100 = 70.0, logged as 70.0% (7/10), which is
            // below 80, so the error line follows.
            double successRate = (double) successCount.get() / totalProcessed * 100;
            log.info("[ShelvesDecoder] 📈 处理成功率: {}% ({}/{})",
                    String.format("%.1f", successRate), successCount.get(), totalProcessed);

            if (successRate < 80) {
                log.error("[ShelvesDecoder] ⚠️ 处理成功率过低: {}%, 建议检查系统状态", String.format("%.1f", successRate));
            }
        }
    }

        /**
         * 单个BCR点位的处理逻辑
         */
    private BcrProcessResult processSingleBcr(ShelvesReadInfoCPD readInfo,
                                                 String handleKey,
                                                 int bcrIndex) {
            long bcrStartTime = System.currentTimeMillis();
            // Each index has its own cache entry. For example, handleKey "L1" with index 3 gives
            // "L1-3".
            String barcodeKey = handleKey + "-" + bcrIndex;

            try {
                log.debug("[ShelvesDecoder] 🔍 开始处理货架区BCR点位 - Index:{}, Key:{}, Thread:{}",
                        bcrIndex, barcodeKey, Thread.currentThread().getName());

                LineBarcodeReadInfo currentReadInfo = SpringUtils.getBean(BarcodeReadManger.class).getShelvesScanInfoByModule(barcodeKey);
                // The first reading for a key is only stored as the baseline with a try count of
                // 0. No request is sent for it, even if it already carries a barcode.
                if (currentReadInfo == null) {
                    // 初始化原始条码
                    LineBarcodeReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseShelvesReadInfo(readInfo, bcrIndex);
                    // A try count of 0 starts the retry arithmetic in reTry from zero, and this
                    // entry's serial number is what the next message is compared against.
                    info.setSendTryTime(0);
                    SpringUtils.getBean(BarcodeReadManger.class).addShelvesScanInfo(barcodeKey, info);
                    return new BcrProcessResult(bcrIndex, true, "初始化新数据");
                }

                // Parsed again for each message so the comparison uses this message's values for
                // the index.
                LineBarcodeReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseShelvesReadInfo(readInfo, bcrIndex);

                // Only a serial number difference triggers processing. A new barcode under the
                // same serial is skipped.
                if (currentReadInfo.getSerialNumber() != info.getSerialNumber()) {
                    // Example: cached serial 41 and new serial 42 go to processBarcodeChange;
                    // cached 42 and new 42 return the skip result below.
                    return processBarcodeChange(currentReadInfo, info, barcodeKey, bcrIndex);
                }

                return new BcrProcessResult(bcrIndex, true, "数据未变化，跳过处理");

            } catch (Exception e) {
                // Only the failure path measures cost; normal returns from this method are not
                // timed here.
                long bcrEndTime = System.currentTimeMillis();
                long bcrCost = bcrEndTime - bcrStartTime;

                log.error("[ShelvesDecoder] ❌ BCR点位处理异常 - Index:{}, Key:{}, Cost:{}ms, Error:{}",
                        bcrIndex, barcodeKey, bcrCost, e.getMessage(), e);

                // An exception from the lookup or parsing leaves the cached entry as it was, so
                // the next message repeats the comparison; processBarcodeChange catches its own
                // exceptions and returns its own result.
                return new BcrProcessResult(bcrIndex, false, e.getMessage());
            }
        }

        /**
         * 处理条码变化逻辑（核心业务逻辑）
         */
    private BcrProcessResult processBarcodeChange(LineBarcodeReadInfo currentReadInfo,
                                                     LineBarcodeReadInfo info,
                                                     String barcodeKey,
                                                     int bcrIndex) {

            // Start of the cost shown in the completion and failure logs; it includes both
            // call-log writes and the lock attempt.
            long startTime = System.currentTimeMillis();

            try {
                log.info("Read Shelves Info:[{}]", info);
                // ====== 数据库记录：SerialNumber变化，开始处理 ======
                long preciseCallTime = recordLog(currentReadInfo, info);

                // 使用Redisson获取分布式锁
                RedissonLockManager lockManager = SpringUtils.getBean(RedissonLockManager.class);
                // The lock is keyed by barcode, serial and point. If another holder has it, this
                // reading is counted as a success and cached below, so this instance never retries
                // it.
                if (lockManager.tryLockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint())) {
                    // From here the lock stays held across the second log write, the cache update,
                    // the scan request and reTry, until the finally block releases it.
                    try {
                        // 获取锁成功的数据库记录
                        recordLog(currentReadInfo, info, preciseCallTime);

                        log.info("[ShelvesDecoder] 🔒 开始处理货架区扫描 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}",
                                Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());

                        // 填充发送时间
                        if (info.getSendStartTime() == null) {
                            // Set only when the parsed reading carries no start time, so an
                            // existing value is kept.
                            info.setSendStartTime(new Date());
                        }

                        // 更新扫码信息缓存
                        SpringUtils.getBean(BarcodeReadManger.class).addShelvesScanInfo(barcodeKey, info);

                        // The new reading is already cached here, so if this call throws, reTry is
                        // skipped, the catch below returns a failure, and the next message sees no
                        // serial change, so the reading is not sent again.
                        int ret = SpringUtils.getBean(ShelvesRequestHandle.class).handleShelvesScanRequest(info);
                        // reTry reads the try count from the previous cache entry. On failure it
                        // puts that previous entry back in the cache with the count raised, so the
                        // next cycle sees a serial change again and resends. Counts 0 to 20 each
                        // allow one more resend. With 21 or more, the new reading is cached and
                        // resending stops, so a reading is sent at most 22 times.
                        reTry(barcodeKey, currentReadInfo, info, ret);

                        long endTime = System.currentTimeMillis();
                        log.info("[ShelvesDecoder] ✅ 货架区扫描处理完成 - Barcode:{}, Serial:{}, BCR:{}, Result:{}, Cost:{}ms",
                                info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), ret, endTime - startTime);

                        // Returned as success whatever ret is; a failed request shows only in how
                        // reTry updates the cache and in its log.
                        return new BcrProcessResult(bcrIndex, true, "处理成功，结果:" + ret);

                    } finally {
                        // The lock is released in finally, so it is freed even when the request or
                        // reTry throws.
                        lockManager.unlockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                    }
                } else {
                    // 获取锁失败的数据库记录
                    Map<String, Object> lockFailParams = new HashMap<>();
                    // Unlike the two recordLog writes, this row carries status 0 and a response
                    // time counted from the first log write.
                    lockFailParams.put("barcode", info.getBarcode());
                    lockFailParams.put("serialNumber", info.getSerialNumber());
                    lockFailParams.put("barcodePoint", info.getBarcodePoint());
                    lockFailParams.put("action", "获取分布式锁失败");
                    long lockFailTime = System.currentTimeMillis();
                    // Example: first log write at 1000 ms and the lock refused at 1012 ms give a
                    // response time of 12.
                    long lockFailResponseTime = lockFailTime - preciseCallTime;
                    SpringUtils.getBean(HttpInterfaceCallLogService.class)
                            .logDecoderSerialNumberChangeAsync(
                                    NAME,
                                    info.getBarcode(),
                                    currentReadInfo.getSerialNumber(),
                                    info.getSerialNumber(),
                                    info.getBarcodePoint(),
                                    lockFailParams,
                                    "获取锁失败，跳过处理",
                                    0, // 获取锁失败
                                    "获取锁失败",
                                    lockFailResponseTime,
                                    Thread.currentThread().getName()
                            );

                    log.debug("[ShelvesDecoder] 🔒 货架区扫描正在处理中，跳过重复处理 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}",
                            Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());

                    // 更新扫码信息缓存（无论是否处理都要更新缓存）
                    SpringUtils.getBean(BarcodeReadManger.class).addShelvesScanInfo(barcodeKey, info);

                    // A lock failure still reports success, so it never lowers the success rate.
                    return new BcrProcessResult(bcrIndex, true, "获取锁失败，跳过重复处理");
                }

            } catch (Exception e) {
                // Covers failures in logging, bean lookup, locking, caching, the request or reTry;
                // if the lock was taken, the finally block above has already released it.
                long endTime = System.currentTimeMillis();
                log.error("[ShelvesDecoder] ❌ 条码变化处理异常 - Barcode:{}, Serial:{}, BCR:{}, Cost:{}ms, Error:{}",
                        info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(),
                        endTime - startTime, e.getMessage(), e);

                return new BcrProcessResult(bcrIndex, false, e.getMessage());
            }
        }

        /**
         * BCR点位处理结果封装
         */
    private static class BcrProcessResult {
            /**
             * Immutable result for one position, fixed at construction; the message is free text
             * for logs and, on failure, an exception message that may be null.
             */
            private final int bcrIndex;
            private final boolean success;
            private final String message;

            public BcrProcessResult(int bcrIndex, boolean success, String message) {
                this.bcrIndex = bcrIndex;
                this.success = success;
                this.message = message;
            }

            public int getBcrIndex() { return bcrIndex; }
            public boolean isSuccess() { return success; }
            public String getMessage() { return message; }
    }

    /**
     * The timestamp is taken just before the asynchronous log call and returned to the caller.
     */
    private static long recordLog(LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info) {
        // The old and new serial are both recorded so the log row shows the change; this first
        // write has status 1 and no response time.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("barcode", info.getBarcode());
        requestParams.put("oldSerialNumber", currentReadInfo.getSerialNumber());
        requestParams.put("newSerialNumber", info.getSerialNumber());
        requestParams.put("barcodePoint", info.getBarcodePoint());

        // 记录SerialNumber变化的时间，用于计算获取锁的耗时
        long preciseCallTime = System.currentTimeMillis();
        SpringUtils.getBean(HttpInterfaceCallLogService.class)
                .logDecoderSerialNumberChangeAsync(
                        NAME,
                        info.getBarcode(),
                        currentReadInfo.getSerialNumber(),
                        info.getSerialNumber(),
                        info.getBarcodePoint(),
                        requestParams,
                        "SerialNumber变化，开始处理",
                        1,
                        "SerialNumber已变化",
                        0L, // 这里是事前记录，没有响应时间
                        Thread.currentThread().getName()
                );
        return preciseCallTime;
    }

    /**
     * ret 0 means success. Any other value counts as a failure, and the retry count is carried on
     * the cached entry.
     */
    private static void reTry(String barcodeKey, LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info, int ret) {
        // Read before either branch changes currentReadInfo, so the save check at the end uses the
        // count the reading arrived with.
        int tryTimeBefore = currentReadInfo.getSendTryTime();
        if (ret == 0) {
            // 记录处理完ShelvesRequestHandle时间
            info.setSendEndTime(new Date());

            // 处理成功
            int successAfterRetries = currentReadInfo.getSendTryTime();
            // The previous failure count is set only for the log line below. The cached entry
            // always stores 0 after a success.
            info.setSendTryTime(successAfterRetries);

            log.info("handleShelvesScanRequest ok {} info - 成功前重试了{}次",
                    info, successAfterRetries);

            info.setSendTryTime(0); // 重置为0，表示成功
            // Caching the new reading with count 0 makes its serial the baseline, so the next
            // message compares against it and does not send it again.
            SpringUtils.getBean(BarcodeReadManger.class).addShelvesScanInfo(barcodeKey, info);
        } else {
            // 处理失败
            int tryTimeNew = currentReadInfo.getSendTryTime();

            // Example: a previous count of 21 and a failed request cache the new reading, which
            // ends resending, and the save check below sees 21 > 20 and saves it.
            if (tryTimeNew > 20) {
                SpringUtils.getBean(BarcodeReadManger.class).addShelvesScanInfo(barcodeKey, info);
                log.info("handleShelvesScanRequest error TryTime() >20 {} info ret {}", info, ret);
                info.setSendEndTime(new Date());
            } else {
                // 增加重试次数
                int tryTime = tryTimeNew + 1;
                // Example: a previous count of 3 and a failed request give 4 on the cached
                // previous entry and on the new reading; nothing is saved this time.
                log.info("handleShelvesScanRequest error TryTime {} info {} ret {}", tryTime, info, ret);
                currentReadInfo.setSendTryTime(tryTime);
                SpringUtils.getBean(BarcodeReadManger.class).addShelvesScanInfo(barcodeKey, currentReadInfo);
                // The new reading also receives the count, though only currentReadInfo is cached
                // in this branch.
                info.setSendTryTime(tryTime);
            }
        }

        // 异步保存到数据库
        if (ret == 0 || tryTimeBefore > 20) {
            // Saved after a success or once resending has stopped; failed readings that will be
            // sent again are not saved.
            SpringUtils.getBean(AsyncDatabaseService.class).saveLoopLineScanInfoAsync(info);
            log.debug("[ShelvesDecoder] 异步保存货架区数据库记录 - Barcode:{}, Serial:{}, BCR:{}",
                    info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
        }

    }

    /**
     * The response time is the lock wait plus the first log call, measured from the time given by
     * the first overload.
     */
    private static void recordLog(LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info, long preciseCallTime) {
        Map<String, Object> lockSuccessParams = new HashMap<>();
        lockSuccessParams.put("barcode", info.getBarcode());
        lockSuccessParams.put("serialNumber", info.getSerialNumber());
        lockSuccessParams.put("barcodePoint", info.getBarcodePoint());
        lockSuccessParams.put("action", "获取分布式锁成功");
        long lockSuccessTime = System.currentTimeMillis();
        // Example: first log write at 5000 ms and the lock granted at 5030 ms give a response time
        // of 30, logged with status 1.
        long lockResponseTime = lockSuccessTime - preciseCallTime;
        SpringUtils.getBean(HttpInterfaceCallLogService.class)
                .logDecoderSerialNumberChangeAsync(
                        NAME,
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

    /**
     * The heartbeat value read from the PLC is written back under the same handleKey.
     */
    private void handleHeartbeat(ShelvesReadInfoCPD readInfo, String handleKey) {
        // The Integer is passed on as it is, with no null check here.
        Integer heartbeat = readInfo.getHeartbeat();
        SpringUtils.getBean(WritePlcHandle.class).WriteHeartbeatToPlc(handleKey, heartbeat);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 关闭货架区线程池
     */
    public static void shutdown() {
        // Repeat calls do nothing once the pool is shut down. Waits up to 10 seconds, then
        // interrupts the running tasks. After this, supplyAsync rejects new tasks, so doDecode
        // only logs errors.
        if (BCR_PROCESSING_POOL != null && !BCR_PROCESSING_POOL.isShutdown()) {
            log.info("[ShelvesDecoder] 🔄 正在关闭货架区BCR处理线程池...");
            BCR_PROCESSING_POOL.shutdown();
            try {
                // Running and already queued tasks may keep running during this wait, since
                // shutdown only stops new submissions.
                if (!BCR_PROCESSING_POOL.awaitTermination(10, TimeUnit.SECONDS)) {
                    log.info("[ShelvesDecoder] ⚠️ 线程池未能在10秒内正常关闭，强制关闭");
                    BCR_PROCESSING_POOL.shutdownNow();
                }
                // Also logged after a forced shutdown, without waiting for the interrupted tasks
                // to end.
                log.info("[ShelvesDecoder] ✅ 货架区BCR处理线程池已关闭");
            } catch (InterruptedException e) {
                log.error("[ShelvesDecoder] ❌ 线程池关闭异常", e);
                // If the waiting thread is interrupted, the pool is stopped at once and the
                // interrupt flag is set again so the caller can see it.
                BCR_PROCESSING_POOL.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

}
