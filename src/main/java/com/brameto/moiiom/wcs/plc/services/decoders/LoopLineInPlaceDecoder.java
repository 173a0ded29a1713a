/*
 * Decodes a loop-line in-place station report read from a PLC and processes its 15 barcode-reader
 * points, indices 0 to 14, in parallel on a shared fixed pool of 8 daemon threads. For each point
 * the parsed record is compared with the one BarcodeReadManger holds under "<handleKey>-<index>".
 * A first sighting is stored, an unchanged serial number is skipped, and a changed one is handled
 * under a distributed lock. Failed requests are retried on later calls by keeping the old record
 * stored. On success or past the retry limit an update task is queued once, guarded by a Redis
 * marker, while the caller waits up to 3 seconds for all points.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.callLog.service.HttpInterfaceCallLogService;
import com.brameto.moiiom.wcs.handle.LoopLineInPlaceRequestHandle;
import com.brameto.moiiom.wcs.handle.WritePlcHandle;
import com.brameto.moiiom.wcs.manager.BarcodeReadManger;
import com.brameto.moiiom.wcs.manager.RedissonLockManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;
import com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineInPlaceReadInfo;
import com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineReadInfo;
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
 * 环线InPlace站报告译码器
 * 共15个BCR点位，Index 0-14
 */
@Slf4j
public class LoopLineInPlaceDecoder implements S7Decoder {

    /**
     * Name this decoder reports through getName.
     */
    public static final String NAME = "LoopLineInPlaceDecoder";
    
    // InPlace站专用线程池 - 8线程并行处理15个BCR点位
    private static final ExecutorService INPLACE_PROCESSING_POOL = Executors.newFixedThreadPool(8, r -> {
        // Each thread is named with the clock time at its creation and made daemon, so idle pool
        // threads do not keep the JVM alive; with 8 threads, the 15 point tasks run at most 8 at a
        // time and the rest wait in the queue.
        Thread t = new Thread(r, "InPlace-Processor-" + System.currentTimeMillis());
        t.setDaemon(true);
        return t;
    });
    
    // JVM shutdown hook for thread pool cleanup
    static {
        // Registered once when the class loads; on JVM exit the hook calls shutdown, which gives
        // queued point tasks up to 10 seconds before forcing the pool down.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            log.info("[LoopLineInPlaceDecoder] 🔄 JVM关闭，开始清理资源...");
            shutdown();
        }));
    }

    
    /**
     * InPlace点位处理结果
     */
    private static class InPlaceProcessResult {
        /**
         * Immutable outcome of one point task; dealResult counts it only by its success flag,
         * while the message holds the reason, such as the request result or the exception text.
         */
        private final int bcrIndex;
        private final boolean success;
        private final String message;
        
        public InPlaceProcessResult(int bcrIndex, boolean success, String message) {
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
        // Taken before the message conversion, so Total includes the JSON mapping while ScanInfo
        // covers only handleScanInfo.
        long decodeStartTime = System.currentTimeMillis();

        try {
            // Maps the raw PLC read object onto LoopLineInPlaceReadInfo with a fresh ObjectMapper;
            // a mapping error throws here and is caught below, so no point of that message is
            // processed.
            LoopLineInPlaceReadInfo readInfo = new ObjectMapper().convertValue(message, LoopLineInPlaceReadInfo.class);
            long startTime = System.currentTimeMillis();
            
            // 并行处理15个InPlace BCR点位，等待全部完成后返回
            handleScanInfo(readInfo, handleKey);

            long endTime = System.currentTimeMillis();
            long totalDecodeTime = endTime - decodeStartTime;
            long scanInfoTime = endTime - startTime;
            log.info("[LoopLineInPlaceDecoder] 📊 执行时间统计 - Total:{}ms, ScanInfo:{}ms, Thread:{}",
                     totalDecodeTime, scanInfoTime, Thread.currentThread().getName());

        } catch (Exception ex) {
            // Any exception is logged by its toString and swallowed, so the caller of doDecode
            // never sees a failure from this decoder.
            long totalDecodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[LoopLineInPlaceDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}",
                      totalDecodeTime, Thread.currentThread().getName(), ex.toString());
        }
    }
    
    /**
     * Submits one task per point and then blocks the calling thread in dealResult until all finish
     * or 3 seconds pass; the counters are created here but filled only by dealResult.
     */
    private void handleScanInfo(LoopLineInPlaceReadInfo readInfo, String key) {
        long loopStartTime = System.currentTimeMillis();
        log.info("[LoopLineInPlaceDecoder] 🔄 开始并行处理15个InPlace BCR点位");
        
        // 并行处理15个InPlace BCR点位数据，提高处理效率
        List<CompletableFuture<InPlaceProcessResult>> futures = new ArrayList<>();
        
        // 统计变量用于日志
        AtomicInteger successCount = new AtomicInteger(0);
        AtomicInteger failCount = new AtomicInteger(0);
        
        // 为每个InPlace BCR点位创建异步任务
        for (int i = 0; i <= 14; i++) {
            final int bcrIndex = i;
            
            // handle turns a thrown exception into a failed result, so every future completes
            // normally and allOf in dealResult can end only by finishing or by the timeout.
            CompletableFuture<InPlaceProcessResult> future = CompletableFuture
                .supplyAsync(() -> processSingleInPlaceBcr(readInfo, key, bcrIndex), INPLACE_PROCESSING_POOL)
                .handle((result, throwable) -> {
                    if (throwable != null) {
                        log.error("[LoopLineInPlaceDecoder] ❌ InPlace BCR点位处理异常 - Index:{}, Error:{}", 
                                 bcrIndex, throwable.getMessage(), throwable);
                        return new InPlaceProcessResult(bcrIndex, false, throwable.getMessage());
                    }
                    return result;
                });
            
            futures.add(future);
        }

        dealResult(futures, successCount, failCount, loopStartTime);
    }

    /**
     * Counts every future exactly once: by its result when finished, as a failure otherwise. For
     * example, 13 finished successes, one finished failure and one task still running at the
     * 3-second mark give Success 13, Failed 2.
     */
    private static void dealResult(List<CompletableFuture<InPlaceProcessResult>> futures, AtomicInteger successCount, AtomicInteger failCount, long loopStartTime) {
        // 等待所有并行任务完成
        CompletableFuture<Void> allFutures = CompletableFuture.allOf(
            futures.toArray(new CompletableFuture[0])
        );

        // get with a timeout does not cancel the tasks; after a timeout they keep running on the
        // pool and may still lock, send requests and update stored records after this method has
        // logged.
        try {
            // 设置超时时间，避免无限等待
            allFutures.get(3, TimeUnit.SECONDS);

            // 收集统计结果
            for (CompletableFuture<InPlaceProcessResult> future : futures) {
                try {
                    // After allOf completes, each future is done and getNow returns its result; a
                    // null result is counted as a failure.
                    InPlaceProcessResult result = future.getNow(null);
                    if (result != null) {
                        if (result.isSuccess()) {
                            successCount.incrementAndGet();
                        } else {
                            failCount.incrementAndGet();
                        }
                    } else {
                        // 任务未完成（不应该发生）
                        log.error("[LoopLineInPlaceDecoder] ❌ InPlace BCR任务未完成");
                        failCount.incrementAndGet();
                    }
                } catch (Exception e) {
                    log.error("[LoopLineInPlaceDecoder] ❌ 获取InPlace BCR处理结果异常 - Error:{}", e.getMessage());
                    // 异常也计入失败
                    failCount.incrementAndGet();
                }
            }

        } catch (Exception e) {
            // Reached on a TimeoutException after 3 seconds or if the waiting thread is
            // interrupted; counting then uses each future's state at that moment.
            log.error("[LoopLineInPlaceDecoder] ❌ 并行处理等待异常 - Error:{}", e.getMessage(), e);
            
            // 处理超时或异常情况，将所有未完成的任务标记为失败
            for (CompletableFuture<InPlaceProcessResult> future : futures) {
                // After a timeout, unfinished futures are counted as failures. Finished ones are
                // counted by their result.
                if (!future.isDone()) {
                    failCount.incrementAndGet();
                } else {
                    InPlaceProcessResult result = future.getNow(null);
                    if (result != null && result.isSuccess()) {
                        successCount.incrementAndGet();
                    } else {
                        failCount.incrementAndGet();
                    }
                }
            }
        }
        
        // 记录总体执行时间
        long loopEndTime = System.currentTimeMillis();
        // Measured from before task submission, so it includes time spent queued behind the 8 pool
        // threads as well as the wait.
        long totalLoopCost = loopEndTime - loopStartTime;
        log.info("[LoopLineInPlaceDecoder] 📊 15个InPlace BCR点位并行处理完成 - TotalCost:{}ms, Success:{}, Failed:{}, Thread:{}", 
                totalLoopCost, successCount.get(), failCount.get(), Thread.currentThread().getName());
        
        // 性能警告
        if (totalLoopCost > 15000) {
            // Over 15 seconds logs at error level; the else branch logs 10 to 15 seconds at info
            // level, and shorter runs log nothing extra.
            log.error("[LoopLineInPlaceDecoder] ⚠️ 并行处理耗时过长 - TotalCost:{}ms, 建议检查单个InPlace BCR处理性能", totalLoopCost);
        } else if (totalLoopCost > 10000) {
            log.info("[LoopLineInPlaceDecoder] ⚠️ 并行处理耗时较长 - TotalCost:{}ms", totalLoopCost);
        }
        
        // 成功率统计
        int totalProcessed = successCount.get() + failCount.get();
        // totalProcessed is 15 here, since both branches above count each future once.
        if (totalProcessed > 0) {
            // Example: 12 of 15 gives 80.0 and no warning; 11 of 15 gives 73.3 and triggers the
            // low-rate error below.
            double successRate = (double) successCount.get() / totalProcessed * 100;
            log.info("[LoopLineInPlaceDecoder] 📈 处理成功率: {}% ({}/{})", 
                    String.format("%.1f", successRate), successCount.get(), totalProcessed);
            
            if (successRate < 80) {
                log.error("[LoopLineInPlaceDecoder] ⚠️ 处理成功率过低: {}%, 建议检查系统状态", String.format("%.1f", successRate));
            }
        }
    }
    
    /**
     * 处理单个InPlace BCR点位数据
     * 每个BCR点位独立处理，避免相互阻塞
     */
    private InPlaceProcessResult processSingleInPlaceBcr(LoopLineInPlaceReadInfo readInfo, String key, int bcrIndex) {
        long bcrStartTime = System.currentTimeMillis();
        // Per-point key in BarcodeReadManger, e.g. handleKey "A" and index 3 give "A-3", so each
        // of the 15 points keeps its own stored record.
        String barcodeKey = key + "-" + bcrIndex;
        
        try {
            log.debug("[LoopLineInPlaceDecoder] 🔍 开始处理InPlace BCR点位 - Index:{}, Key:{}, Thread:{}",
                    bcrIndex, barcodeKey, Thread.currentThread().getName());
            
            // 获取当前扫码信息
            BarcodeInPlaceReadInfo currentReadInfo = SpringUtils.getBean(BarcodeReadManger.class).getInPlaceScanInfoByModule(barcodeKey);
            
            // First sighting of this point: the parsed record is stored as the baseline and no
            // request is sent, so only a later change of serial number triggers handling.
            if (currentReadInfo == null) {
                BarcodeInPlaceReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseLoopLineReadInfo(readInfo, bcrIndex);
                SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, info);
                return new InPlaceProcessResult(bcrIndex, true, "初始化新数据");
            }
            
            // 解析扫码信息
            BarcodeInPlaceReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseLoopLineReadInfo(readInfo, bcrIndex);
            
            // 检查是否有新的扫码数据
            if (currentReadInfo.getSerialNumber() != info.getSerialNumber()) {
                // Only the serial number is compared; a read with the same number is skipped even
                // if other fields differ.
                return processInPlaceBarcodeChange(currentReadInfo, info, barcodeKey, bcrIndex);
            } else {
                return new InPlaceProcessResult(bcrIndex, true, "数据未变化，跳过处理");
            }
            
        }
        
        catch (Exception e) {
            long bcrEndTime = System.currentTimeMillis();
            long bcrCost = bcrEndTime - bcrStartTime;

            log.error("[LoopLineInPlaceDecoder] ❌ InPlace BCR点位处理异常 - Index:{}, Key:{}, Cost:{}ms, Error:{}",
                     bcrIndex, barcodeKey, bcrCost, e.getMessage(), e);
            // Failures are returned as results rather than thrown, so one failing point does not
            // affect the other 14.
            return new InPlaceProcessResult(bcrIndex, false, e.getMessage());
        }
    }
    
    /**
     * 处理InPlace条码变化
     */
    private InPlaceProcessResult processInPlaceBarcodeChange(BarcodeInPlaceReadInfo currentReadInfo, 
                                                            BarcodeInPlaceReadInfo info, 
                                                            String barcodeKey, 
                                                            int bcrIndex) {
        // Only the thread that takes the lock for this barcode, serial number and point sends the
        // request, and the finally block releases that lock whether the request returns or throws.
        long startTime = System.currentTimeMillis();

        try {
            log.debug("Read BCR{} Loop Line InPlace Scan Info:[{}]", info.getBarcodePoint(), info);
            log.info("Read BCR{} Loop Line InPlace Scan Info:[{}]", info.getBarcodePoint(), info);

            // 记录SerialNumber变化检测日志
            long preciseCallTime = recordLog(currentReadInfo, info);

            // 获取分布式锁
            RedissonLockManager lockManager = SpringUtils.getBean(RedissonLockManager.class);
            
            // When this returns false, the else branch logs the lock failure and skips the request
            // for this read.
            if (lockManager.tryLockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint())) {
                try {
                    // 记录获取锁成功
                    recordLog(currentReadInfo, info, preciseCallTime);
                    // The new record is stored under the point key before the request is sent, so
                    // a cycle that reads the same serial number meanwhile finds no change and
                    // skips it; retry may later overwrite this entry.
                    log.info("[LoopLineInPlaceDecoder] 🔒 开始处理到站报告 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}", 
                            Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                    
                    // 设置开始时间
                    if (info.getGetStartTime() == null) {
                        // Start and end times are set only while still null, so a value already on
                        // the parsed record is kept.
                        info.setGetStartTime(new Date());
                    }
                    
                    // 更新扫码信息
                    SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, info);
                    
                    // 处理InPlace扫码请求
                    int ret = SpringUtils.getBean(LoopLineInPlaceRequestHandle.class)
                            .handleLoopLineInPlaceScanRequest(info);
                    
                    // 设置结束时间
                    if (info.getGetEndTime() == null) {
                        info.setGetEndTime(new Date());
                    }

                    // retry uses ret to choose which record stays stored: 0 keeps the new one,
                    // while a nonzero code normally restores the earlier record with a higher
                    // attempt count.
                    retry(barcodeKey, currentReadInfo, info, ret);
                    
                    long endTime = System.currentTimeMillis();
                    log.info("[LoopLineInPlaceDecoder] ✅ 到站报告处理完成 - Barcode:{}, Serial:{}, BCR:{}, Result:{}, Cost:{}ms", 
                            info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), ret, endTime - startTime);
                    
                    // Marked successful for any ret, so a nonzero code still counts toward Success
                    // in dealResult's statistics.
                    return new InPlaceProcessResult(bcrIndex, true, "处理成功，结果:" + ret);
                    
                } finally {
                    // 释放锁
                    lockManager.unlockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                }
            } else {
                // 记录获取锁失败
                Map<String, Object> lockFailParams = new HashMap<>();
                // Sent to the same async call log as the success path, but with status 0 and the
                // time elapsed since the change was first logged.
                lockFailParams.put("barcode", info.getBarcode());
                lockFailParams.put("serialNumber", info.getSerialNumber());
                lockFailParams.put("barcodePoint", info.getBarcodePoint());
                lockFailParams.put("action", "获取分布式锁失败");
                
                long lockFailTime = System.currentTimeMillis();
                long lockFailResponseTime = lockFailTime - preciseCallTime;
                SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                    "LoopLineInPlaceDecoder",
                    info.getBarcode(),
                    currentReadInfo.getSerialNumber(),
                    info.getSerialNumber(),
                    info.getBarcodePoint(),
                    lockFailParams,
                    "获取锁失败，跳过处理",
                    0,
                    "获取锁失败",
                    lockFailResponseTime,
                    Thread.currentThread().getName()
                );
                
                log.debug("[LoopLineInPlaceDecoder] 🔒 到站报告正在处理中，跳过重复处理 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}", 
                        Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());

                // Storing the new record makes later cycles treat this serial number as already
                // seen, so this thread does not send it again; the result still counts as a
                // success.
                SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, info);

                return new InPlaceProcessResult(bcrIndex, true, "获取锁失败，跳过重复处理");
            }

        } catch (Exception e) {
            long endTime = System.currentTimeMillis();

            log.error("[LoopLineInPlaceDecoder] ❌ InPlace条码变化处理异常 - Barcode:{}, Serial:{}, BCR:{}, Cost:{}ms, Error:{}",
                     info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(),
                     endTime - startTime, e.getMessage(), e);
            // Exceptions from logging, locking, the request or retry end here as a failed result;
            // if the lock was taken, the finally above has already released it.
            return new InPlaceProcessResult(bcrIndex, false, e.getMessage());
        }
    }

    /**
     * 记录日志 - 获取锁成功
     * @param currentReadInfo 当前扫描信息
     * @param info 新扫描信息
     * @param preciseCallTime 精确调用时间
     */
    private static void recordLog(BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info, long preciseCallTime) {
        // Logs the lock acquisition with status 1 and the elapsed time since the change log; e.g.
        // a change logged at 1000 ms and the lock held at 1035 ms give 35.
        Map<String, Object> lockSuccessParams = new HashMap<>();
        lockSuccessParams.put("barcode", info.getBarcode());
        lockSuccessParams.put("serialNumber", info.getSerialNumber());
        lockSuccessParams.put("barcodePoint", info.getBarcodePoint());
        lockSuccessParams.put("action", "获取分布式锁成功");
        
        long lockSuccessTime = System.currentTimeMillis();
        long lockResponseTime = lockSuccessTime - preciseCallTime;  // 计算从调用到成功的时间
        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
            "LoopLineInPlaceDecoder",
            info.getBarcode(),
            currentReadInfo.getSerialNumber(),
            info.getSerialNumber(),
            info.getBarcodePoint(),
            lockSuccessParams,
            "获取锁成功，开始处理",
            1,
            "获取锁成功",
            lockResponseTime,
            Thread.currentThread().getName()
        );
    }

    /**
     * 记录日志 - SerialNumber变化检测
     * @param currentReadInfo 当前扫描信息
     * @param info 新扫描信息
     * @return 精确调用时间
     */
    private static long recordLog(BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info) {
        // Logs the detected serial number change with a response time of 0 and returns the clock
        // time taken just before the call, which both lock-outcome logs subtract from.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("barcode", info.getBarcode());
        requestParams.put("oldSerialNumber", currentReadInfo.getSerialNumber());
        requestParams.put("newSerialNumber", info.getSerialNumber());
        requestParams.put("barcodePoint", info.getBarcodePoint());
        
        // 在准备调用阶段记录精确开始时间
        long preciseCallTime = System.currentTimeMillis();
        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
            "LoopLineInPlaceDecoder",
            info.getBarcode(),
            currentReadInfo.getSerialNumber(),
            info.getSerialNumber(),
            info.getBarcodePoint(),
            requestParams,
            "SerialNumber变化，开始处理",
            1,
            "SerialNumber已变化",
            0L,
            Thread.currentThread().getName()
        );
        return preciseCallTime;
    }

    /**
     * finished uses the attempt count from before this call, so with a stored count of 20 a
     * failure raises it to 21 and is not finished, while with 21 the next failure stores the new
     * record and finishes.
     */
    private static void retry(String barcodeKey, BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info, int ret) {
        boolean finished = ret == 0 || currentReadInfo.getGetTryTime() > 20;

        //当ret值为0时，记录结束时间并重置重试次数
        if ( ret == 0 ){
            // The earlier record's count is copied only for the log line, then reset to 0 so the
            // stored record starts fresh for the next scan at this point.
            int successAfterRetries = currentReadInfo.getGetTryTime();  // 保存成功前的重试次数
            info.setGetTryTime(successAfterRetries);
            log.info("handleLoopLineScanRequest ok {} info - 成功前重试了{}次", info, successAfterRetries);
            info.setGetEndTime(new Date());
            info.setGetTryTime(0);  // 成功后重置
            SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, info);
        }else {

            // 失败，累加重试次数
            int tryTimeNew = currentReadInfo.getGetTryTime();
            // Past the limit the new record is stored with an end time, so the next cycle sees no
            // change for this serial number.
            if (tryTimeNew > 20){
                info.setGetEndTime(new Date());
                SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, info);
                log.info("LoopLineInPlaceReadInfo error TryTime() >20 {} info ret {}", info, ret);
            }else {
                tryTimeNew++;
                log.info("LoopLineInPlaceReadInfo error TryTime {} info {} ret {}", tryTimeNew, info, ret);
                // The earlier record, still holding the old serial number, is written back over
                // the new one stored before the request, so the next decode cycle again sees a
                // changed serial number and resends the request.
                currentReadInfo.setGetTryTime(tryTimeNew);
                SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, currentReadInfo);
                // The new record gets the same count but is not stored in this branch.
                info.setGetTryTime(tryTimeNew);
            }
        }

        // 成功或重试次数超过限制时，加入统一任务队列
        if (finished) {

            // 防重复机制：检查是否已经处理过这个任务
            String taskKey = "inplace:" + info.getBarcode() + ":" + info.getSerialNumber() + ":" + info.getBarcodePoint();

            // This branch runs on success, or when the count was already above 20 before this
            // call, so the over-20 branch above stored the new record and retrying stopped.
            if (!isTaskAlreadyProcessed(taskKey)) {
                // Queued at most once per barcode, serial number and point while the 5-minute
                // Redis marker lives; if the check itself fails, the task is queued anyway.
                SpringUtils.getBean(UnifiedAsyncTaskService.class).addInPlaceUpdateTask(info);
                markTaskAsProcessed(taskKey);
                log.debug("[LoopLineInPlaceDecoder] 已添加InPlace更新任务到统一队列 - Barcode:{}, Serial:{}, BCR:{}",
                        info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
            } else {
                log.debug("[LoopLineInPlaceDecoder] 任务已处理过，跳过重复入队 - Barcode:{}, Serial:{}, BCR:{}",
                        info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
            }
        }
    }

    /**
     * 检查任务是否已经处理过（防重复）
     */
    private static boolean isTaskAlreadyProcessed(String taskKey) {
        try {
            // Looks up "processed:" followed by the task key, the same key markTaskAsProcessed
            // writes.
            return SpringUtils.getBean(RedisTemplate.class)
                    .hasKey("processed:" + taskKey);
        } catch (Exception e) {
            log.warn("[LoopLineInPlaceDecoder] 检查任务处理状态失败 - TaskKey:{}, Error:{}", taskKey, e.getMessage());
            return false; // 出错时允许处理，避免丢失任务
        }
    }

    /**
     * 标记任务已处理
     */
    private static void markTaskAsProcessed(String taskKey) {
        try {
            // The marker expires after 5 minutes, after which the same barcode, serial number and
            // point could be queued again; a failed write is only logged, leaving the task queued
            // but unmarked.
            SpringUtils.getBean(RedisTemplate.class)
                    .opsForValue()
                    .set("processed:" + taskKey, "1", Duration.ofMinutes(5));
        } catch (Exception e) {
            log.warn("[LoopLineInPlaceDecoder] 标记任务处理状态失败 - TaskKey:{}, Error:{}", taskKey, e.getMessage());
        }
    }



    /**
     * Sends the heartbeat value read from the PLC back through WritePlcHandle to the connection
     * identified by key.
     */
    private void handleHeartbeat(LoopLineReadInfo readInfo, String key) {
        // 将心跳写回PLC
        Integer heartbeat = readInfo.getHeartbeat();
        SpringUtils.getBean(WritePlcHandle.class).WriteHeartbeatToPlc(key, heartbeat);
    }
    
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 关闭线程池
     * 由JVM关闭钩子调用
     */
    public static void shutdown() {
        // The isShutdown check makes any later call do nothing, e.g. a direct call followed by the
        // one from the JVM hook.
        if (INPLACE_PROCESSING_POOL != null && !INPLACE_PROCESSING_POOL.isShutdown()) {
            log.info("[LoopLineInPlaceDecoder] 🔄 正在关闭InPlace处理线程池...");
            INPLACE_PROCESSING_POOL.shutdown();
            try {
                // Waits up to 10 seconds for running and queued point tasks; after that,
                // shutdownNow interrupts the running tasks and drops the queued ones.
                if (!INPLACE_PROCESSING_POOL.awaitTermination(10, TimeUnit.SECONDS)) {
                    log.info("[LoopLineInPlaceDecoder] ⚠️ 线程池未能在10秒内正常关闭，强制关闭");
                    INPLACE_PROCESSING_POOL.shutdownNow();
                }
                log.info("[LoopLineInPlaceDecoder] ✅ InPlace处理线程池已关闭");
            } catch (InterruptedException e) {
                log.error("[LoopLineInPlaceDecoder] ❌ 线程池关闭异常", e);
                INPLACE_PROCESSING_POOL.shutdownNow();
                // Restores the interrupt flag after forcing shutdown so the calling thread can
                // still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }
}
