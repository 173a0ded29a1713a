/*
 * Decodes one PLC read of the shelf-area in-place scanners and spreads it over ten scanner points
 * handled in parallel on a shared fixed pool. doDecode converts the raw message, handleScanInfo
 * submits one task per point, and dealResult waits up to three seconds and tallies the outcomes.
 * Each task compares the newly parsed point data with the cached entry in BarcodeReadManger. When
 * the serial number changes, the task takes a lock and writes the report to the PLC. Through
 * retry, it then either sets up another attempt on the next read or queues an in-place update task
 * guarded by a Redis marker.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.callLog.service.HttpInterfaceCallLogService;
import com.brameto.moiiom.wcs.handle.WritePlcHandle;
import com.brameto.moiiom.wcs.manager.BarcodeReadManger;
import com.brameto.moiiom.wcs.manager.RedissonLockManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceReadInfoCPD;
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
 * @Description 货架区InPlace读数据 - 并行处理版本
 * 处理10个BCR点位的InPlace扫描数据，支持线程池并行处理
 */
@Slf4j
public class ShelvesInPlaceDecoderCPD implements S7Decoder {
    /**
     * Returned by getName and passed as the source name in every call-log entry written below.
     */
    public static final String NAME = "ShelvesInPlaceDecoder";

    /**
     * 定义线程池 - 用于并行处理货架区InPlace BCR点位
     * 配置：8个核心线程，支持并行处理10个BCR点位
     */
    private static final ExecutorService SHELVES_INPLACE_PROCESSING_POOL = Executors.newFixedThreadPool(8, r -> {
        // Every worker gets the same name prefix plus the creation millisecond. Daemon threads let
        // the JVM exit without waiting for them, and the shutdown hook below handles orderly
        // termination. With eight threads and ten tasks per decode, at least two of the ten point
        // tasks sit in the pool queue until a worker frees up.
        Thread t = new Thread(r, "Shelves-InPlace-Processor-" + System.currentTimeMillis());
        t.setDaemon(true);
        return t;
    });

    /**
     * JVM关闭钩子 - 确保线程池正常关闭
     */
    static {
        // Registered once when the class loads. It calls shutdown, which does nothing if the pool
        // was already shut down by a manual call.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            log.info("[ShelvesInPlaceDecoder] 🔄 JVM关闭，开始清理资源...");
            shutdown();
        }));
    }

    /**
     * 扫码点位读取的条码信息上传
     *
     * @param s7Client
     * @param message
     */
    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        
        // Taken before the message conversion, so Total also covers the ObjectMapper conversion
        // while ScanInfo covers only the parallel processing and its wait.
        long decodeStartTime = System.currentTimeMillis();

        try {
            // Jackson maps the raw message onto the typed read record. A mismatch throws and lands
            // in the catch below, so a read that cannot be converted never reaches the scanner
            // points.
            ShelvesInPlaceReadInfoCPD readInfo = (ShelvesInPlaceReadInfoCPD) new ObjectMapper().convertValue(message, ShelvesInPlaceReadInfoCPD.class);
            long startTime = System.currentTimeMillis();

            // 并行处理10个BCR点位的InPlace扫描数据
            handleScanInfo(readInfo, handleKey);
            
            long endTime = System.currentTimeMillis();
            long totalDecodeTime = endTime - decodeStartTime;
            long scanInfoTime = endTime - startTime;
            log.info("[ShelvesInPlaceDecoder] 📊 执行时间统计 - Total:{}ms, ScanInfo:{}ms, Thread:{}", 
                    totalDecodeTime, scanInfoTime, Thread.currentThread().getName());

        } catch (Exception ex) {
            // Exceptions are logged with the elapsed time and swallowed, so doDecode never throws
            // to its caller.
            long totalDecodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[ShelvesInPlaceDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}", 
                    totalDecodeTime, Thread.currentThread().getName(), ex.toString());
        }
    }

    /**
     * 处理扫码信息 - 并行处理10个BCR点位的InPlace扫描数据
     * 使用线程池处理10个BCR点位，提高处理效率
     *
     * @param readInfo  读取的货架区InPlace扫描信息
     * @param handleKey 处理键值
     */
    private void handleScanInfo(ShelvesInPlaceReadInfoCPD readInfo, String handleKey) {
        // Submits one task per scanner point, indexes 1 to 10, to the shared pool without waiting.
        // It then hands the futures to dealResult, which blocks this thread for at most three
        // seconds. Both counters start at zero here and are filled only by dealResult.
        long loopStartTime = System.currentTimeMillis();

        log.info("[ShelvesInPlaceDecoder] 🔄 开始并行处理10个货架区InPlace BCR点位");

        // 创建并行任务列表 - 处理10个BCR点位
        List<CompletableFuture<ShelvesInPlaceProcessResult>> futures = new ArrayList<>();

        // 用于统计处理结果
        AtomicInteger successCount = new AtomicInteger(0);
        AtomicInteger failCount = new AtomicInteger(0);

        // 并行处理10个BCR点位
        for (int i = 1; i <= 10; i++) {
            // The lambda needs an effectively final copy of the loop variable.
            final int bcrIndex = i;

            // handle turns a thrown exception into a failed result that carries the point index.
            // Every future therefore completes normally, and allOf below never fails because of
            // one point.
            CompletableFuture<ShelvesInPlaceProcessResult> future = CompletableFuture.supplyAsync(() -> processSingleShelvesInPlaceBcr(readInfo, handleKey, bcrIndex), SHELVES_INPLACE_PROCESSING_POOL)

                    .handle((result, throwable) -> {
                        if (throwable != null) {
                            log.error("[ShelvesInPlaceDecoder] ❌ 货架区InPlace BCR点位处理异常 - Index:{}, Error:{}", bcrIndex, throwable.getMessage(), throwable);
                            return new ShelvesInPlaceProcessResult(bcrIndex, false, throwable.getMessage());
                        }
                        return result;
                    });

            // Futures are kept in point order, index 1 first.
            futures.add(future);
        }

        // 等待所有并行处理完成并统计结果
        dealResult(futures, successCount, failCount, loopStartTime);
    }

    private static void dealResult(List<CompletableFuture<ShelvesInPlaceProcessResult>> futures, AtomicInteger successCount, AtomicInteger failCount, long loopStartTime) {
        // allOf completes only when all ten futures are done. Since each future already absorbs
        // its own exception, the wait can only end with completion or with the bounded wait below
        // giving up.
        CompletableFuture<Void> allFutures = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));

        // If any point is still running after three seconds, get throws a TimeoutException and
        // control moves to the catch branch. The running tasks are not cancelled and keep going on
        // the pool after this method returns.
        try {
            // 使用超时控制，避免无限等待
            allFutures.get(3, java.util.concurrent.TimeUnit.SECONDS); // 3秒超时

            // 统计所有任务的结果
            for (CompletableFuture<ShelvesInPlaceProcessResult> future : futures) {
                try {
                    // After a successful wait every future is done, so getNow returns its result.
                    // A null result means the task produced nothing and is counted as a failure.
                    ShelvesInPlaceProcessResult result = future.getNow(null);
                    if (result != null) {
                        if (result.isSuccess()) {
                            successCount.incrementAndGet();
                        } else {
                            failCount.incrementAndGet();
                        }
                    } else {
                        log.error("[ShelvesInPlaceDecoder] ❌ 货架区InPlace BCR任务未完成");
                        failCount.incrementAndGet();
                    }
                } catch (Exception e) {
                    log.error("[ShelvesInPlaceDecoder] ❌ 获取货架区InPlace BCR处理结果异常 - Error:{}", e.getMessage());
                    failCount.incrementAndGet();
                }
            }

        } catch (Exception e) {
            // Reached when the wait times out or is interrupted. Futures that have finished are
            // still tallied from their results.
            log.error("[ShelvesInPlaceDecoder] ❌ 并行处理等待异常 - Error:{}", e.getMessage(), e);
            // 等待异常时，未完成的任务计为失败
            for (CompletableFuture<ShelvesInPlaceProcessResult> future : futures) {
                // In this branch unfinished tasks are counted as failed. Finished ones are counted
                // by their result.
                if (!future.isDone()) {
                    failCount.incrementAndGet();
                } else {
                    ShelvesInPlaceProcessResult result = future.getNow(null);
                    if (result != null && result.isSuccess()) {
                        successCount.incrementAndGet();
                    } else {
                        failCount.incrementAndGet();
                    }
                }
            }
        }

        // loopStartTime was taken before submission, so the cost covers submitting, waiting and
        // tallying.
        long loopEndTime = System.currentTimeMillis();
        long totalLoopCost = loopEndTime - loopStartTime;

        // 打印并行处理统计结果
        log.info("[ShelvesInPlaceDecoder] 📊 10个货架区InPlace BCR点位并行处理完成 - TotalCost:{}ms, Success:{}, Failed:{}, Thread:{}", totalLoopCost, successCount.get(), failCount.get(), Thread.currentThread().getName());

        // 性能告警 - 如果并行处理总耗时过长
        if (totalLoopCost > 15000) { // 15秒告警
            log.error("[ShelvesInPlaceDecoder] ⚠️ 并行处理耗时过长 - TotalCost:{}ms, 建议检查单个货架区InPlace BCR处理性能", totalLoopCost);
        } else if (totalLoopCost > 10000) { // 10秒提醒
            log.info("[ShelvesInPlaceDecoder] ⚠️ 并行处理耗时较长 - TotalCost:{}ms", totalLoopCost);
        }

        // 处理成功率统计
        int totalProcessed = successCount.get() + failCount.get();
        // Skips the rate when nothing was counted, which avoids a division by zero.
        if (totalProcessed > 0) {
            // For example, 7 successes out of 10 give 70.0, which is below 80 and logs an error.
            // Exactly 8 of 10 gives 80.0 and logs only the info line. Skipped duplicates and
            // unchanged points count as successes.
            double successRate = (double) successCount.get() / totalProcessed * 100;
            log.info("[ShelvesInPlaceDecoder] 📈 处理成功率: {}% ({}/{})", String.format("%.1f", successRate), successCount.get(), totalProcessed);

            if (successRate < 80) {
                log.error("[ShelvesInPlaceDecoder] ⚠️ 处理成功率过低: {}%, 建议检查系统状态", String.format("%.1f", successRate));
            }
        }
    }

    /**
     * 处理单个货架区InPlace BCR点位的扫描数据
     * 这是并行处理的核心方法，每个BCR点位独立处理
     *
     * @param readInfo 货架区InPlace读取信息
     * @param handleKey 处理键值
     * @param bcrIndex BCR点位索引（1-10）
     * @return 处理结果
     */
    private ShelvesInPlaceProcessResult processSingleShelvesInPlaceBcr(ShelvesInPlaceReadInfoCPD readInfo, String handleKey, int bcrIndex) {
        // Runs on a pool thread. Every outcome, including a thrown exception, becomes a result
        // object so the caller can tally it.
        long bcrStartTime = System.currentTimeMillis();
        // Cache key per point: handleKey "A" with index 3 gives "A-3", so the ten points of one
        // read have separate cache entries.
        String barcodeKey = handleKey + "-" + bcrIndex;

        try {
            log.debug("[ShelvesInPlaceDecoder] 🔍 开始处理货架区InPlace BCR点位 - Index:{}, Key:{}, Thread:{}", bcrIndex, barcodeKey, Thread.currentThread().getName());

            // 获取BCR点位的InPlace扫描信息
            BarcodeInPlaceReadInfo currentReadInfo = SpringUtils.getBean(BarcodeReadManger.class)
                    .getShelvesInPlaceScanInfoByModule(barcodeKey);

            // 通过readInfo设置BCR点位信息，只进行一次数据提取
            // 如果当前读取信息为空
            if (currentReadInfo == null) {
                // 创建新的读取信息
                BarcodeInPlaceReadInfo info = SpringUtils.getBean(BarcodeReadManger.class)
                        .parseShelvesInPlaceReadInfo(readInfo, bcrIndex);
                // 添加读取信息
                SpringUtils.getBean(BarcodeReadManger.class).addShelvesInPlaceScanInfo(barcodeKey, info);
                // On the first read for a key, the parsed data becomes the baseline and nothing is
                // written to the PLC. Only later reads with a different serial number trigger a
                // report.
                return new ShelvesInPlaceProcessResult(bcrIndex, true, "初始化新数据");
            }

            // 已经读取的读取信息SerialNumber,解析出来新的信息进行对比，不匹配则进行后续上传操作和数据转换
            // 使用readInfo设置的barcodePoint，只进行一次数据提取
            BarcodeInPlaceReadInfo info = SpringUtils.getBean(BarcodeReadManger.class)
                    .parseShelvesInPlaceReadInfo(readInfo, bcrIndex);

            // A change in serial number marks a new scan. Equal values mean the point is unchanged
            // since the cached read, and this is returned as success.
            if (currentReadInfo.getSerialNumber() != info.getSerialNumber()) {
                // 处理InPlace条码变化的情况
                return processShelvesInPlaceBarcodeChange(currentReadInfo, info, barcodeKey, bcrIndex);
            } else {
                return new ShelvesInPlaceProcessResult(bcrIndex, true, "数据未变化，跳过处理");
            }

        } catch (Exception e) {
            long bcrEndTime = System.currentTimeMillis();
            long bcrCost = bcrEndTime - bcrStartTime;
            log.error("[ShelvesInPlaceDecoder] ❌ 货架区InPlace BCR点位处理异常 - Index:{}, Key:{}, Cost:{}ms, Error:{}", bcrIndex, barcodeKey, bcrCost, e.getMessage(), e);
            return new ShelvesInPlaceProcessResult(bcrIndex, false, e.getMessage());
        }
    }

    /**
     * 处理货架区InPlace条码变化的情况
     * 包含分布式锁保护，防止重复上传
     */
    private ShelvesInPlaceProcessResult processShelvesInPlaceBarcodeChange(

            BarcodeInPlaceReadInfo currentReadInfo,
            BarcodeInPlaceReadInfo info,
            String barcodeKey,
            int bcrIndex) {

        // Start of the whole change handling, including the lock attempt and the PLC write, used
        // for the cost in the logs.
        long startTime = System.currentTimeMillis();

        try {
            // 打印InPlace扫描信息
            log.debug("Read BCR{} Shelves InPlace Scan Info:[{}]", info.getBarcodePoint(), info);
            log.info("Read BCR{} Shelves InPlace Scan Info:[{}]", info.getBarcodePoint(), info);

            // 记录SerialNumber变化日志
            long preciseCallTime = recordLog(currentReadInfo, info);

            // 获取Redisson分布式锁管理器
            RedissonLockManager lockManager = SpringUtils.getBean(RedissonLockManager.class);

            // 尝试获取分布式锁
            if (lockManager.tryLockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint())) {
                // The lock is keyed on barcode, serial number and point, so another caller holding
                // the same key gets false and takes the else branch. The finally block releases
                // the lock on every exit, including exceptions.
                try {
                    // 记录获取锁成功的日志
                    recordLog(currentReadInfo, info, preciseCallTime);

                    log.info("[ShelvesInPlaceDecoder] 🔒 开始处理货架区到站报告 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}", Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());

                    // The start time is stamped only when the parsed record has none, so a value
                    // that is already set is kept.
                    if (info.getGetStartTime() == null) {
                        info.setGetStartTime(new Date());
                    }
                    // 添加InPlace信息
                    SpringUtils.getBean(BarcodeReadManger.class).addShelvesInPlaceScanInfo(barcodeKey, info);

                    // 处理请求发送
                    int ret = SpringUtils.getBean(WritePlcHandle.class).writeToShelvesInPlacePlc(info);

                    // writeToShelvesInPlacePlc returns ret, and retry treats 0 as success and any
                    // other value as failure. The end time is set here only if missing. retry
                    // overwrites it again on success or once the retries run out.
                    if (info.getGetEndTime() == null) {
                        info.setGetEndTime(new Date());
                    }

                    // The new record was cached before the write. On failure, retry puts the old
                    // record back in its place, so the serial number still looks changed on the
                    // next read and the write is tried again.
                    retry(barcodeKey, currentReadInfo, info, ret);

                    long endTime = System.currentTimeMillis();
                    log.info("[ShelvesInPlaceDecoder] ✅ 货架区到站报告处理完成 - Barcode:{}, Serial:{}, BCR:{}, Result:{}, Cost:{}ms", info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), ret, endTime - startTime);
                    // Returned as success whatever ret was; the write result appears only in the
                    // message.
                    return new ShelvesInPlaceProcessResult(bcrIndex, true, "处理成功，结果:" + ret);

                } finally {
                    // 释放分布式锁
                    lockManager.unlockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                }
            } else {
                // Another caller holds the lock for this scan. This task records the skip in the
                // call log with status 0, along with the time elapsed since the serial change was
                // logged.
                Map<String, Object> lockFailParams = new HashMap<>();
                lockFailParams.put("barcode", info.getBarcode());
                lockFailParams.put("serialNumber", info.getSerialNumber());
                lockFailParams.put("barcodePoint", info.getBarcodePoint());
                lockFailParams.put("action", "获取分布式锁失败");

                long lockFailTime = System.currentTimeMillis();
                long lockFailResponseTime = lockFailTime - preciseCallTime;
                SpringUtils.getBean(HttpInterfaceCallLogService.class)
                        .logDecoderSerialNumberChangeAsync(NAME, info.getBarcode(),
                                currentReadInfo.getSerialNumber(), info.getSerialNumber(),
                                info.getBarcodePoint(), lockFailParams,
                                "获取锁失败，跳过处理", 0, "获取锁失败",
                                lockFailResponseTime, Thread.currentThread().getName());
                log.debug("[ShelvesInPlaceDecoder] 🔒 货架区到站报告正在处理中，跳过重复处理 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}", Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());

                // 即使未获取到锁，也要更新本地缓存，避免重复处理
                SpringUtils.getBean(BarcodeReadManger.class).addShelvesInPlaceScanInfo(barcodeKey, info);
                // The cache takes the new record, so this point will not try the same serial
                // number again on later reads. The skip counts as a success in dealResult.
                return new ShelvesInPlaceProcessResult(bcrIndex, true, "获取锁失败，跳过重复处理");
            }

        } catch (Exception e) {
            long endTime = System.currentTimeMillis();
            log.error("[ShelvesInPlaceDecoder] ❌ 货架区InPlace条码变化处理异常 - Barcode:{}, Serial:{}, BCR:{}, Cost:{}ms, Error:{}", info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), endTime - startTime, e.getMessage(), e);
            // Exceptions from logging, locking or the PLC write end here as a failed result. Any
            // lock that was taken has already been released by the finally block.
            return new ShelvesInPlaceProcessResult(bcrIndex, false, e.getMessage());
        }
    }

    /**
     * 货架区InPlace处理结果封装类
     */
    private static class ShelvesInPlaceProcessResult {
        /**
         * Immutable outcome of one scanner point: its index from 1 to 10, whether dealResult
         * counts it as a success, and a short reason text.
         */
        private final int bcrIndex;
        private final boolean success;
        private final String message;

        public ShelvesInPlaceProcessResult(int bcrIndex, boolean success, String message) {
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
     * 记录获取锁成功的日志
     */
    private static void recordLog(BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info, long preciseCallTime) {
        // Same fields as the lock-failure entry in processShelvesInPlaceBarcodeChange, but with
        // status 1 to mark that this thread got the lock.
        Map<String, Object> lockSuccessParams = new HashMap<>();
        lockSuccessParams.put("barcode", info.getBarcode());
        lockSuccessParams.put("serialNumber", info.getSerialNumber());
        lockSuccessParams.put("barcodePoint", info.getBarcodePoint());
        lockSuccessParams.put("action", "获取分布式锁成功");

        // The response time is the gap since the serial-change entry, which covers the lock
        // attempt plus the logging in between.
        long lockSuccessTime = System.currentTimeMillis();
        long lockResponseTime = lockSuccessTime - preciseCallTime;
        SpringUtils.getBean(HttpInterfaceCallLogService.class)
                .logDecoderSerialNumberChangeAsync(NAME, info.getBarcode(),
                        currentReadInfo.getSerialNumber(), info.getSerialNumber(),
                        info.getBarcodePoint(), lockSuccessParams,
                        "获取锁成功，开始处理", 1, "获取锁成功",
                        lockResponseTime, Thread.currentThread().getName());
    }

    /**
     * 记录SerialNumber变化日志
     */
    private static long recordLog(BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info) {
        // Logs the old and new serial numbers of one point with response time 0, before any lock
        // attempt.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("barcode", info.getBarcode());
        requestParams.put("oldSerialNumber", currentReadInfo.getSerialNumber());
        requestParams.put("newSerialNumber", info.getSerialNumber());
        requestParams.put("barcodePoint", info.getBarcodePoint());

        long preciseCallTime = System.currentTimeMillis();
        SpringUtils.getBean(HttpInterfaceCallLogService.class)
                .logDecoderSerialNumberChangeAsync(
                        NAME,
                        info.getBarcode(),
                        currentReadInfo.getSerialNumber(),
                        info.getSerialNumber(),
                        info.getBarcodePoint(),
                        requestParams,
                        "SerialNumber变化，开始处理", 1, "SerialNumber已变化", 0L, Thread.currentThread().getName()
                );
        // The caller reuses this timestamp as the reference point for the lock-success or
        // lock-failure entries.
        return preciseCallTime;
    }

    /**
     * Decides what the cache holds after a PLC write and whether the scan is finished. Try counts
     * live on the cached record. On failure, the old record is cached again with its count raised
     * by one, so the next read still sees the old serial, enters
     * processShelvesInPlaceBarcodeChange again and repeats the write.
     */
    private static void retry(String barcodeKey, BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info, int ret) {
        // Computed from the count before this attempt. Counts 0 to 20 each fail and raise the
        // count, which reaches 21. The next failure sees 21 > 20, caches the new record and
        // finishes, so at most 22 writes are tried for one scan.
        boolean finished = ret == 0 || currentReadInfo.getGetTryTime() > 20;
        if (ret == 0) {
            // 接口调用成功 - 记录重试成功的次数
            int successAfterRetries = currentReadInfo.getGetTryTime();
            // The count is kept only long enough for the log line, then reset to 0 so the next
            // scan on this point starts fresh.
            info.setGetTryTime(successAfterRetries); // 保存成功前重试了几次
            log.info("handleShelvesInPlaceScanRequest ok {} info - 成功前重试了{}次", info, successAfterRetries);
            // Overwrites the end time set after the write with the moment success was confirmed.
            info.setGetEndTime(new Date());
            info.setGetTryTime(0); // 重置计数器，为下次调用做准备
            SpringUtils.getBean(BarcodeReadManger.class).addShelvesInPlaceScanInfo(barcodeKey, info);
        } else {
            // 接口调用失败 - 重试逻辑
            int tryTimeNew = currentReadInfo.getGetTryTime();
            // Retries are used up. The new record is cached, so the point stops retrying this
            // serial number, and the update task is still queued below.
            if (tryTimeNew > 20) {
                // 重试次数超过20次
                info.setGetEndTime(new Date());
                SpringUtils.getBean(BarcodeReadManger.class).addShelvesInPlaceScanInfo(barcodeKey, info);
                log.info("ShelvesInPlaceReadInfo error TryTime() >20 {} info ret {}", info, ret);
            } else {
                // 增加重试次数
                int tryTime = tryTimeNew + 1;
                log.info("ShelvesInPlaceReadInfo error TryTime {} info {} ret {}", tryTime, info, ret);
                // The old record is cached again with its old serial number and the raised count.
                currentReadInfo.setGetTryTime(tryTime);
                SpringUtils.getBean(BarcodeReadManger.class).addShelvesInPlaceScanInfo(barcodeKey, currentReadInfo);
                info.setGetTryTime(tryTime);
            }
        }

        // 使用统一异步服务添加InPlace更新任务
        // 只有在成功或重试超过20次时才发送异步任务
        if (finished) {
            // 避免重复处理同一任务
            String taskKey = "shelves-inplace:" + info.getBarcode() + ":" +
                    info.getSerialNumber() + ":" + info.getBarcodePoint();
            // The task key joins barcode, serial number and point: barcode B1, serial 7 and point
            // 3 give "shelves-inplace:B1:7:3". With the "processed:" prefix and a five-minute
            // expiry, it keeps the same scan from being queued twice within that window.
            if (!isTaskAlreadyProcessed(taskKey)) {
                SpringUtils.getBean(UnifiedAsyncTaskService.class).addInPlaceUpdateTask(info);
                markTaskAsProcessed(taskKey);
                log.debug("[ShelvesInPlaceDecoder] 已添加货架区InPlace更新任务到统一队列 - Barcode:{}, Serial:{}, BCR:{}",
                        info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
            } else {
                log.debug("[ShelvesInPlaceDecoder] 任务已处理过，跳过重复入队 - Barcode:{}, Serial:{}, BCR:{}",
                        info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
            }
        }
    }

    /**
     * 检查任务是否已处理（基于Redis实现）
     */
    private static boolean isTaskAlreadyProcessed(String taskKey) {
        try {
            // Checks only whether "processed:" plus the task key exists; the stored value is never
            // read.
            return SpringUtils.getBean(RedisTemplate.class).hasKey("processed:" + taskKey);
        } catch (Exception e) {
            log.warn("[ShelvesInPlaceDecoder] 检查任务处理状态失败 - TaskKey:{}, Error:{}", taskKey, e.getMessage());
            // A Redis failure counts as not processed, so the task is still queued rather than
            // dropped.
            return false;
        }
    }

    /**
     * 标记任务已处理（基于Redis实现）
     */
    private static void markTaskAsProcessed(String taskKey) {
        // Writes the marker "1" with a five-minute expiry, after which the same key could be
        // queued again. A failure is only logged, which leaves the task queued but unmarked.
        try {
            // 5分钟过期
            SpringUtils.getBean(RedisTemplate.class).opsForValue().set(
                    "processed:" + taskKey, "1", Duration.ofMinutes(5)
            );
        } catch (Exception e) {
            log.warn("[ShelvesInPlaceDecoder] 标记任务处理状态失败 - TaskKey:{}, Error:{}", taskKey, e.getMessage());
        }
    }

    /**
     * 获取解码器名称
     *
     * @return 解码器名称
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 关闭线程池 - 应在应用关闭时调用
     * 提供外部调用接口，支持手动关闭线程池
     */
    public static void shutdown() {
        // The isShutdown check makes repeated calls, whether manual or from the hook, do nothing
        // after the first.
        if (SHELVES_INPLACE_PROCESSING_POOL != null && !SHELVES_INPLACE_PROCESSING_POOL.isShutdown()) {
            log.info("[ShelvesInPlaceDecoder] 🔄 正在关闭货架区InPlace处理线程池...");
            SHELVES_INPLACE_PROCESSING_POOL.shutdown();
            try {
                // Waits up to ten seconds for running and queued point tasks. After that,
                // shutdownNow interrupts the workers and drops any queued tasks.
                if (!SHELVES_INPLACE_PROCESSING_POOL.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS)) {
                    log.info("[ShelvesInPlaceDecoder] ⚠️ 线程池未能在10秒内正常关闭，强制关闭");
                    SHELVES_INPLACE_PROCESSING_POOL.shutdownNow();
                }
                log.info("[ShelvesInPlaceDecoder] ✅ 货架区InPlace处理线程池已关闭");
            } catch (InterruptedException e) {
                log.error("[ShelvesInPlaceDecoder] ❌ 线程池关闭异常", e);
                // If the waiting thread is interrupted, pending tasks are abandoned at once and
                // the interrupt flag is restored for the caller.
                SHELVES_INPLACE_PROCESSING_POOL.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }
}
