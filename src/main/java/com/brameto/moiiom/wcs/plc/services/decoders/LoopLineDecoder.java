/*
 * Polls a loop conveyor's PLC data, echoes its heartbeat back, and checks 14 barcode-reader points
 * in parallel for new scans. doDecode converts the raw message, writes the heartbeat, then hands
 * off to handleScanInfo. handleScanInfo fans out one task per point to a shared fixed pool and
 * waits for all of them. Each task compares the freshly parsed scan with the last state stored in
 * BarcodeReadManger under the key "handleKey-index". When the serial number has changed, the task
 * takes a distributed lock, sends the scan request, and then either resets the retry state, stores
 * the old state again so the next poll retries, or gives up after too many failures.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.callLog.service.HttpInterfaceCallLogService;
import com.brameto.moiiom.wcs.handle.LoopLineRequestHandle;
import com.brameto.moiiom.wcs.handle.WritePlcHandle;
import com.brameto.moiiom.wcs.manager.BarcodeReadManger;
import com.brameto.moiiom.wcs.manager.RedissonLockManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;
import com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineReadInfo;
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
 * One decoder instance per PLC handle; the thread pool and shutdown logic are static, so every
 * instance shares the same 8 worker threads.
 */
@Slf4j
public class LoopLineDecoder implements S7Decoder {
    /**
     * Returned by getName as the decoder's identifier.
     */
    public static final String NAME = "LoopLineDecoder";
    
    /**
     * BCR处理线程池 - 专门用于14个BCR点位的并行处理
     */
    private static final ExecutorService BCR_PROCESSING_POOL = Executors.newFixedThreadPool(8, r -> {
        // Thread names use the creation time in milliseconds, so two threads created in the same
        // millisecond get the same name. Daemon threads do not keep the JVM alive on exit.
        Thread t = new Thread(r, "BCR-Processor-" + System.currentTimeMillis());
        t.setDaemon(true);
        return t;
    });
    
    // 添加JVM关闭钩子
    static {
        // Registered once, when the class is loaded. shutdown checks isShutdown first, so an extra
        // explicit call to it does no harm.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            log.info("[LoopLineDecoder] 🔄 JVM关闭，开始清理资源...");
            shutdown();
        }));
    }
    /**
     * Any exception from conversion, the heartbeat write or scan handling is caught and logged
     * here, so a bad poll never reaches the caller.
     */
    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        long decodeStartTime = System.currentTimeMillis();
        try {
            // A new ObjectMapper is built on every poll. convertValue maps the message's fields
            // onto LoopLineReadInfo and throws if they do not fit.
            LoopLineReadInfo readInfo = new ObjectMapper().convertValue(message, LoopLineReadInfo.class);

            // Taken after conversion, so the ScanInfo figure also includes the heartbeat write,
            // and Total adds only the conversion time on top.
            long startTime = System.currentTimeMillis();
            
            // The heartbeat is written back before any scan work, so a slow scan round cannot
            // delay it.
            handleHeartbeat(readInfo, handleKey);
            
            handleScanInfo(readInfo,handleKey);
            
            long endTime = System.currentTimeMillis();
            long totalDecodeTime = endTime - decodeStartTime;
            long scanInfoTime = endTime - startTime;
            log.info("[LoopLineDecoder] 📊 执行时间统计 - Total:{}ms, ScanInfo:{}ms, Thread:{}", 
                    totalDecodeTime, scanInfoTime, Thread.currentThread().getName());

        } catch (Exception ex) {
            long totalDecodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[LoopLineDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}", 
                    totalDecodeTime, Thread.currentThread().getName(), ex.toString());
        }
    }
    
    // async BCR
    private void handleScanInfo(LoopLineReadInfo readInfo, String handleKey) {
        // Blocks the polling thread until all 14 point tasks finish or 60 seconds pass. It only
        // counts and logs the outcomes; it never changes scan state itself.
        long loopStartTime = System.currentTimeMillis();

        log.info("[LoopLineDecoder] 🔄 开始并行处理14个BCR点位");

        // 创建CompletableFuture列表来跟踪所有BCR处理任务
        List<CompletableFuture<BcrProcessResult>> futures = new ArrayList<>();
        
        // 统计计数器
        AtomicInteger successCount = new AtomicInteger(0);
        AtomicInteger failCount = new AtomicInteger(0);
        
        // 并行处理14个BCR点位
        for (int i = 1; i <= 14; i++) {
            final int bcrIndex = i;

            // Points 1 to 14 go to a pool of 8 threads, so at most 8 run at once and the rest
            // queue. handle turns an exception thrown by a task into a failed result, so the
            // future itself always completes normally.
            CompletableFuture<BcrProcessResult> future = CompletableFuture
                .supplyAsync(() -> processSingleBcr(readInfo, handleKey, bcrIndex), BCR_PROCESSING_POOL)
                .handle((result, throwable) -> {
                    if (throwable != null) {
                        log.error("[LoopLineDecoder] ❌ BCR点位处理异常 - Index:{}, Error:{}", 
                                bcrIndex, throwable.getMessage(), throwable);
                        return new BcrProcessResult(bcrIndex, false, throwable.getMessage());
                    }
                    return result;
                });
            
            futures.add(future);
        }
        
        // 等待所有BCR处理完成
        CompletableFuture<Void> allFutures = CompletableFuture.allOf(
            futures.toArray(new CompletableFuture[0])
        );
        
        // If the wait times out or is interrupted, the catch below runs instead. Tasks still in
        // progress are not cancelled and keep running in the pool.
        try {
            // 设置超时时间，避免无限等待
            allFutures.get(60, TimeUnit.SECONDS);
            
            // 统计处理结果
            for (CompletableFuture<BcrProcessResult> future : futures) {
                try {
                    // Every future is done after allOf succeeds, so getNow(null) returns the real
                    // result. The null branch is only a guard.
                    BcrProcessResult result = future.getNow(null);
                    if (result != null) {
                        if (result.isSuccess()) {
                            successCount.incrementAndGet();
                        } else {
                            failCount.incrementAndGet();
                        }
                    } else {
                        log.error("[LoopLineDecoder] ❌ BCR任务未完成");
                        failCount.incrementAndGet();
                    }
                } catch (Exception e) {
                    log.error("[LoopLineDecoder] ❌ 获取BCR处理结果异常 - Error:{}", e.getMessage());
                    failCount.incrementAndGet();
                }
            }
            
        } catch (Exception e) {
            // Finished futures are counted by their result; any future not yet done counts as a
            // failure. Each future adds to exactly one counter on both paths, so the total is
            // always 14.
            log.error("[LoopLineDecoder] ❌ 并行处理等待异常 - Error:{}", e.getMessage(), e);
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
        
        // 详细的性能统计日志
        log.info("[LoopLineDecoder] 📊 14个BCR点位并行处理完成 - TotalCost:{}ms, Success:{}, Failed:{}, Thread:{}", 
                totalLoopCost, successCount.get(), failCount.get(), Thread.currentThread().getName());
        
        // 性能告警
        if (totalLoopCost > 15000) {  // 15秒告警
            log.error("[LoopLineDecoder] ⚠️ 并行处理耗时过长 - TotalCost:{}ms, 建议检查单个BCR处理性能", totalLoopCost);
        } else if (totalLoopCost > 10000) {  // 10秒警告
            log.info("[LoopLineDecoder] ⚠️ 并行处理耗时较长 - TotalCost:{}ms", totalLoopCost);
        }
        
        // 成功率统计
        int totalProcessed = successCount.get() + failCount.get();
        // For example, 11 successes out of 14 gives 78.6%, which is below 80 and logs an error; 12
        // out of 14 gives 85.7% and does not.
        if (totalProcessed > 0) {
            double successRate = (double) successCount.get() / totalProcessed * 100;
            log.info("[LoopLineDecoder] 📈 处理成功率: {}% ({}/{})", 
                    String.format("%.1f", successRate), successCount.get(), totalProcessed);
            
            if (successRate < 80) {
                log.error("[LoopLineDecoder] ⚠️ 处理成功率过低: {}%, 建议检查系统状态", String.format("%.1f", successRate));
            }
        }
    }
    
    /**
     * 处理单个BCR点位
     */
    private BcrProcessResult processSingleBcr(LoopLineReadInfo readInfo, String handleKey, int bcrIndex) {
        // Reads this point's entry from the loop-line data and decides whether anything needs to
        // be sent. Lock failures and unchanged data are reported as successes; only exceptions are
        // reported as failures.
        long bcrStartTime = System.currentTimeMillis();
        // For example, handleKey "L1" and point 3 give "L1-3", the key that holds this point's
        // last known state between polls.
        String barcodeKey = handleKey + "-" + bcrIndex;
        
        try {
            log.debug("[LoopLineDecoder] 🔍 开始处理BCR点位 - Index:{}, Key:{}, Thread:{}", 
                    bcrIndex, barcodeKey, Thread.currentThread().getName());
            
            // 获取之前的扫描信息
            LineBarcodeReadInfo currentReadInfo = SpringUtils.getBean(BarcodeReadManger.class)
                    .getLineScanInfoByModule(barcodeKey);
            
            // On the first poll for a key, the parsed state is only stored, with its try count at
            // 0, and no request is sent. The stored serial number becomes the baseline for later
            // changes.
            if (currentReadInfo == null) {
                // 初始化新数据
                LineBarcodeReadInfo info = SpringUtils.getBean(BarcodeReadManger.class)
                        .parseLoopLineReadInfo(readInfo, bcrIndex);
                info.setSendTryTime(0);
                SpringUtils.getBean(BarcodeReadManger.class)
                        .addLineScanInfo(barcodeKey, info);
                
                return new BcrProcessResult(bcrIndex, true, "初始化新数据");
            }
            
            // 解析新的扫描信息
            LineBarcodeReadInfo info = SpringUtils.getBean(BarcodeReadManger.class)
                    .parseLoopLineReadInfo(readInfo, bcrIndex);
            
            // 检查SerialNumber是否变化
            if (currentReadInfo.getSerialNumber() != info.getSerialNumber()) {
                // A differing serial number means a new scan, or a failed send being retried,
                // because reTry stores the old serial number again.
                return processBarcodeChange(currentReadInfo, info, barcodeKey, bcrIndex);
            } else {
                // SerialNumber未变化，不需要处理
                return new BcrProcessResult(bcrIndex, true, "数据未变化，跳过处理");
            }
            
        } catch (Exception e) {
            long bcrEndTime = System.currentTimeMillis();
            long bcrCost = bcrEndTime - bcrStartTime;
            log.error("[LoopLineDecoder] ❌ BCR点位处理异常 - Index:{}, Key:{}, Cost:{}ms, Error:{}", 
                    bcrIndex, barcodeKey, bcrCost, e.getMessage(), e);
            return new BcrProcessResult(bcrIndex, false, e.getMessage());
        }
    }
    
    /**
     * 处理条码变化的情况
     */
    private BcrProcessResult processBarcodeChange(LineBarcodeReadInfo currentReadInfo, 
                                                 LineBarcodeReadInfo info, 
                                                 String barcodeKey, int bcrIndex) {
        // Logs the change, takes a lock keyed by barcode, serial number and point, and sends the
        // request. The stored entry for barcodeKey decides what the next poll does: storing the
        // new state stops further sends, and storing the old state triggers another one.
        long startTime = System.currentTimeMillis();
        
        try {
            log.info("Read Loop Line Info:[{}]", info);
            
            // The timestamp returned here is the baseline for the lock-wait times logged on both
            // the success path and the lock-fail path.
            long preciseCallTime = recordLog(currentReadInfo, info);
            
            // 使用分布式锁避免并发重复处理
            RedissonLockManager lockManager = SpringUtils.getBean(RedissonLockManager.class);
            // Only one holder per barcode, serial number and point runs the request. The finally
            // block below releases the lock even if the request throws.
            if (lockManager.tryLockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint())) {
                try {
                    // 记录获取锁成功的请求日志
                    recordLog(currentReadInfo, info,preciseCallTime);
                    
                    log.info("[LoopLineDecoder] 🔒 开始处理输送线扫描 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}", 
                            Thread.currentThread().getName(), info.getBarcode(), 
                            info.getSerialNumber(), info.getBarcodePoint());
                    
                    // 设置发送开始时间
                    if (info.getSendStartTime() == null) {
                        // Only set when the parser has not already filled it in.
                        info.setSendStartTime(new Date());
                    }
                    
                    // 更新扫描信息
                    SpringUtils.getBean(BarcodeReadManger.class)
                            .addLineScanInfo(barcodeKey, info);
                    
                    // 处理线体扫描请求
                    int ret = SpringUtils.getBean(LoopLineRequestHandle.class)
                            .handleLoopLineScanRequest(info);
                    
                    // reTry decides the stored state and try count from ret, where 0 means
                    // success, and saves the final record to the database.
                    reTry(barcodeKey, currentReadInfo, info, ret);
                    
                    long endTime = System.currentTimeMillis();
                    log.info("[LoopLineDecoder] ✅ 输送线扫描处理完成 - Barcode:{}, Serial:{}, BCR:{}, Result:{}, Cost:{}ms", 
                            info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), ret, endTime - startTime);
                    
                    return new BcrProcessResult(bcrIndex, true, "处理成功，结果:" + ret);
                    
                } finally {
                    // 释放分布式锁
                    lockManager.unlockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                }
            } else {

                // Another holder owns this scan, so it is logged with status 0 and response time
                // measured from the first log. The new state is stored so this point does not
                // trigger again on the next poll.
                Map<String, Object> lockFailParams = new HashMap<>();
                lockFailParams.put("barcode", info.getBarcode());
                lockFailParams.put("serialNumber", info.getSerialNumber());
                lockFailParams.put("barcodePoint", info.getBarcodePoint());
                lockFailParams.put("action", "获取分布式锁失败");
                
                long lockFailTime = System.currentTimeMillis();
                long lockFailResponseTime = lockFailTime - preciseCallTime;
                
                SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                    "LoopLineDecoder", info.getBarcode(), currentReadInfo.getSerialNumber(), 
                    info.getSerialNumber(), info.getBarcodePoint(), lockFailParams, 
                    "获取锁失败，跳过处理", 0, "获取锁失败", 
                    lockFailResponseTime, Thread.currentThread().getName()
                );

                log.debug("[LoopLineDecoder] 🔒 输送线扫描正在处理中，跳过重复处理 - Thread:{}, Barcode:{}, Serial:{}, BCR:{}", 
                        Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                
                // 虽然获取锁失败，但需要保存当前状态到内存
                SpringUtils.getBean(BarcodeReadManger.class)
                        .addLineScanInfo(barcodeKey, info);
                
                // Reported as a success, so lock conflicts do not lower the success rate.
                return new BcrProcessResult(bcrIndex, true, "获取锁失败，跳过重复处理");
            }
            
        } catch (Exception e) {
            long endTime = System.currentTimeMillis();
            log.error("[LoopLineDecoder] ❌ 条码变化处理异常 - Barcode:{}, Serial:{}, BCR:{}, Cost:{}ms, Error:{}", 
                    info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), 
                    endTime - startTime, e.getMessage(), e);
            // State stored before the exception is not rolled back.
            return new BcrProcessResult(bcrIndex, false, e.getMessage());
        }
    }
    
    /**
     * BCR处理结果封装类
     */
    private static class BcrProcessResult {
        /**
         * Only success is read by handleScanInfo. The index and message record which point a
         * result came from and why.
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
     * Writes the "serial number changed" log entry with status 1 and response time 0. It returns
     * the time taken just before that call, which the later log entries subtract from.
     */
    private static long recordLog(LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("barcode", info.getBarcode());
        requestParams.put("oldSerialNumber", currentReadInfo.getSerialNumber());
        requestParams.put("newSerialNumber", info.getSerialNumber());
        requestParams.put("barcodePoint", info.getBarcodePoint());

        // 记录开始处理的详细日志
        long preciseCallTime = System.currentTimeMillis();
        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
            "LoopLineDecoder", info.getBarcode(), currentReadInfo.getSerialNumber(), 
            info.getSerialNumber(), info.getBarcodePoint(), requestParams, 
            "SerialNumber变化，开始处理", 1, "SerialNumber已变化", 
            0L, Thread.currentThread().getName()
        );
        // Returned to processBarcodeChange, which passes it to the lock-success log or subtracts
        // it on the lock-fail path.
        return preciseCallTime;
    }

    /**
     * Uses the try count kept on the previously stored state to drive retries across polls. On
     * success, or once retries run out, the new state is stored so the change is not picked up
     * again. On a retryable failure, the old state is stored again with a count one higher.
     */
    private static void reTry(String barcodeKey, LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info, int ret) {
        boolean retriesExhausted = false;
        if (ret == 0) {
            // 处理成功，更新发送结束时间和状态
            info.setSendEndTime(new Date());
            
            // The count is copied onto info only so the log line shows how many retries came
            // before success; it is then reset to 0 before storing.
            int successAfterRetries = currentReadInfo.getSendTryTime();

            info.setSendTryTime(successAfterRetries);
            
            log.info("handleLoopLineScanRequest ok {} info - 成功前重试了{}次", info, successAfterRetries);

            info.setSendTryTime(0);
            SpringUtils.getBean(BarcodeReadManger.class)
                    .addLineScanInfo(barcodeKey, info);
        } else {
            // 处理失败，检查重试次数
            int tryTimeNew = currentReadInfo.getSendTryTime();
            
            // Counts 0 to 20 each allow another retry. The stored count climbs to 21, and the
            // failure after that gives up, so a scan is sent at most 22 times before being saved
            // as exhausted.
            if (tryTimeNew > 20) {
                retriesExhausted = true;

                // 重试超过限制，保留最新状态到内存，然后异步保存到数据库
                SpringUtils.getBean(BarcodeReadManger.class)
                        .addLineScanInfo(barcodeKey, info);
                log.info("handleLoopLineScanRequest error TryTime() >20 {} info ret {}", info, ret);
                info.setSendEndTime(new Date());
            } else {
                // 继续重试，更新重试次数
                int tryTime = tryTimeNew+1;
                log.info("handleLoopLineScanRequest error TryTime {} info {} ret {}", tryTime, info, ret);
                // Storing the old state, with its old serial number, makes the next poll see a
                // change again and resend the request.
                currentReadInfo.setSendTryTime(tryTime);
                SpringUtils.getBean(BarcodeReadManger.class)
                        .addLineScanInfo(barcodeKey, currentReadInfo);
                info.setSendTryTime(tryTime);
            }
        }
        
        // 最终化逻辑：成功或达到最大重试次数时
        if (ret == 0 || retriesExhausted) {
            // 异步保存最终数据到数据库
            SpringUtils.getBean(AsyncDatabaseService.class).saveLoopLineScanInfoAsync(info);
            // Only reached on success or exhausted retries; a retryable failure saves nothing to
            // the database.
            log.debug("[LoopLineDecoder] 异步保存数据库记录 - Barcode:{}, Serial:{}, BCR:{}", 
                    info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
        }
    }

    /**
     * Logs that the lock was taken, with the response time measured from the timestamp recordLog
     * returned. For example, a baseline of 1000 and a lock time of 1035 log 35 ms.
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
            "LoopLineDecoder", info.getBarcode(), currentReadInfo.getSerialNumber(),
            info.getSerialNumber(), info.getBarcodePoint(), lockSuccessParams,
            "获取锁成功，开始处理", 1, "获取锁成功",
            lockResponseTime, Thread.currentThread().getName()
        );
    }

    /**
     * Passes the value read from the PLC straight to WritePlcHandle with this handle's key; no
     * change is made here.
     */
    private void handleHeartbeat(LoopLineReadInfo readInfo,String handleKey) {
        Integer heartbeat = readInfo.getHeartbeat();
        SpringUtils.getBean(WritePlcHandle.class).WriteHeartbeatToPlc(handleKey, heartbeat);
    }

    /**
     * Returns NAME for every instance.
     */
    @Override
    public String getName() {
        return NAME;
    }
    
    /**
     * 关闭BCR处理线程池，确保优雅关闭
     * 应在应用关闭时调用
     */
    public static void shutdown() {
        // Waits up to 10 seconds for queued and running point tasks to finish, then forces the
        // pool down. If the waiting thread is interrupted, it forces shutdown at once and restores
        // the interrupt flag.
        if (BCR_PROCESSING_POOL != null && !BCR_PROCESSING_POOL.isShutdown()) {
            log.info("[LoopLineDecoder] 🔄 正在关闭BCR处理线程池...");
            BCR_PROCESSING_POOL.shutdown();
            try {
                if (!BCR_PROCESSING_POOL.awaitTermination(10, TimeUnit.SECONDS)) {
                    log.info("[LoopLineDecoder] ⚠️ 线程池未能在10秒内正常关闭，强制关闭");
                    BCR_PROCESSING_POOL.shutdownNow();
                }
                log.info("[LoopLineDecoder] ✅ BCR处理线程池已关闭");
            } catch (InterruptedException e) {
                log.error("[LoopLineDecoder] ❌ 线程池关闭异常", e);
                BCR_PROCESSING_POOL.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }
}
