/*
 * Decodes one PLC read for the shelf CPE area. The raw message is converted to ShelvesReadInfoCPE,
 * its heartbeat is written back to the PLC, and then seven BCR points are checked in parallel on a
 * shared pool of seven daemon threads. Each point's last known scan info is kept in
 * BarcodeReadManger under handleKey plus "-" plus the index, and a point is acted on only when its
 * serial number differs from the stored one. A changed point takes a per-barcode lock, is passed
 * to ShelvesRequestHandle, and has its retry count updated by reTry. The pool lives for the whole
 * JVM and is closed by shutdown, which a shutdown hook runs.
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
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesReadInfoCPE;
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
public class ShelvesDecoderCPE implements S7Decoder {
    /**
     * Returned by getName; it matches the literal source name this class passes to the call-log
     * service.
     */
    public static final String NAME = "ShelvesDecoderCPE";
    
    // 线程池用于并行处理CPE区域BCR点位
    private static final ExecutorService CPE_PROCESSING_POOL = Executors.newFixedThreadPool(7, r -> {
        Thread t = new Thread(r, "CPE-BCR-Processor-" + System.currentTimeMillis());
        // Daemon threads never keep the JVM alive on their own; the shutdown hook below closes the
        // pool in order.
        t.setDaemon(true);
        return t;
    });
    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        long decodeStartTime = System.currentTimeMillis();
        try {
            // convertValue maps the incoming message object onto ShelvesReadInfoCPE field by
            // field, so a message whose fields don't fit fails here and is caught below.
            ObjectMapper objectMapper = new ObjectMapper();
            ShelvesReadInfoCPE readInfo = objectMapper.convertValue(message, ShelvesReadInfoCPE.class);
            long startTime = System.currentTimeMillis();
            // The heartbeat goes out before the scan work, so the PLC gets its reply without
            // waiting up to 60 seconds for the seven point tasks.
            handleHeartbeat(readInfo, handleKey);
            handleScanInfo(readInfo, handleKey);
            long endTime = System.currentTimeMillis();
            // totalDecodeTime also covers the conversion, while scanInfoTime starts after it and
            // covers heartbeat plus scan handling.
            long totalDecodeTime = endTime - decodeStartTime;
            long scanInfoTime = endTime - startTime;
            log.info("[ShelvesDecoderCPE] 📊 执行时间统计 - Total:{}ms, ScanInfo:{}ms, Thread:{}", 
                    totalDecodeTime, scanInfoTime, Thread.currentThread().getName());
        } catch (Exception ex) {
            // Any exception from conversion, heartbeat or scan handling ends here and is only
            // logged, so the caller never sees a failure. After shutdown has run, submitting to
            // the closed pool throws RejectedExecutionException, which also lands here.
            long totalDecodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[ShelvesDecoderCPE.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}", 
                    totalDecodeTime, Thread.currentThread().getName(), ex.toString());
        }
    }
    /**
     * 处理CPE区域BCR点位扫描信息（并行处理版本）
     * 将7个CPE区域的BCR点位扫描信息并行处理
     *
     * @param readInfo  PLC读取信息
     * @param handleKey 处理键值
     */
    private void handleScanInfo(ShelvesReadInfoCPE readInfo, String handleKey) {
        long loopStartTime = System.currentTimeMillis();
        
        log.info("[ShelvesDecoderCPE] 🔄 开始并行处理7个CPE区域BCR点位");
        
        // 创建7个CPE点位的处理任务
        List<CompletableFuture<CpeProcessResult>> futures = new ArrayList<>();
        AtomicInteger successCount = new AtomicInteger(0);
        AtomicInteger failCount = new AtomicInteger(0);
        
        // 提交7个并行任务
        for (int i = 1; i <= 7; i++) {
            final int cpeIndex = i;
            
            // Each task runs processSingleCpe for one index from 1 to 7. handle turns a task that
            // ends with a throwable into a failed CpeProcessResult, so every future completes with
            // a result.
            CompletableFuture<CpeProcessResult> future = CompletableFuture.supplyAsync(() -> {
                return processSingleCpe(readInfo, handleKey, cpeIndex);
            }, CPE_PROCESSING_POOL).handle((result, throwable) -> {
                if (throwable != null) {
                    log.error("[ShelvesDecoderCPE] ❌ CPE点位处理异常 - Index:{}, Error:{}", 
                            cpeIndex, throwable.getMessage(), throwable);
                    return new CpeProcessResult(cpeIndex, false, throwable.getMessage());
                }
                return result;
            });
            
            futures.add(future);
        }
        
        // 等待所有任务完成
        CompletableFuture<Void> allFutures = CompletableFuture.allOf(
                futures.toArray(new CompletableFuture[0]));
        
        try {
            // 设置60秒超时
            allFutures.get(60, java.util.concurrent.TimeUnit.SECONDS);
            
            // 统计处理结果
            for (CompletableFuture<CpeProcessResult> future : futures) {
                try {
                    // Once allOf has completed, every future is done, so getNow yields the stored
                    // result rather than the null default.
                    CpeProcessResult result = future.getNow(null);
                    if (result != null) {
                        if (result.isSuccess()) {
                            successCount.incrementAndGet();
                        } else {
                            failCount.incrementAndGet();
                        }
                    } else {
                        log.error("[ShelvesDecoderCPE] ❌ CPE任务未完成");
                        failCount.incrementAndGet();
                    }
                } catch (Exception e) {
                    log.error("[ShelvesDecoderCPE] ❌ 获取CPE处理结果异常 - Error:{}", e.getMessage());
                    failCount.incrementAndGet();
                }
            }
            
        } catch (Exception e) {
            // The catch swallows InterruptedException, so the thread's interrupt flag is set again
            // for code further up the stack.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            log.error("[ShelvesDecoderCPE] ❌ 并行处理等待异常 - Error:{}", e.getMessage(), e);
            // 标记所有未完成的任务为失败
            for (CompletableFuture<CpeProcessResult> future : futures) {
                // On timeout or interrupt, unfinished tasks are counted as failed. Tasks that
                // already finished are counted by their result.
                if (!future.isDone()) {
                    failCount.incrementAndGet();
                } else {
                    CpeProcessResult result = future.getNow(null);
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
        
        log.info("[ShelvesDecoderCPE] 📊 7个CPE区域BCR点位并行处理完成 - TotalCost:{}ms, Success:{}, Failed:{}, Thread:{}", 
                totalLoopCost, successCount.get(), failCount.get(), Thread.currentThread().getName());
        
        // 性能分析和告警
        if (totalLoopCost > 15000) { // 超过15秒
            log.error("[ShelvesDecoderCPE] ⚠️ 并行处理耗时过长 - TotalCost:{}ms, 建议检查单个CPE处理性能", totalLoopCost);
        } else if (totalLoopCost > 10000) { // 超过10秒
            log.info("[ShelvesDecoderCPE] ⚠️ 并行处理耗时较长 - TotalCost:{}ms", totalLoopCost);
        }
        
        // 成功率统计
        int totalProcessed = successCount.get() + failCount.get();
        if (totalProcessed > 0) {
            // For example, 5 successes out of 7 give 71.4 percent and trigger the error below,
            // while 6 out of 7 give 85.7 percent and do not.
            double successRate = (double) successCount.get() / totalProcessed * 100;
            log.info("[ShelvesDecoderCPE] 📈 处理成功率: {}% ({}/{})", 
                    String.format("%.1f", successRate), successCount.get(), totalProcessed);
            
            if (successRate < 80.0) {
                log.error("[ShelvesDecoderCPE] ⚠️ 处理成功率过低: {}%, 建议检查系统状态", String.format("%.1f", successRate));
            }
        }
    }
    
    /**
     * 处理单个CPE点位
     * 
     * @param readInfo PLC读取信息
     * @param handleKey 处理键值
     * @param cpeIndex CPE点位索引（1-7）
     * @return 处理结果
     */
    private CpeProcessResult processSingleCpe(ShelvesReadInfoCPE readInfo, String handleKey, int cpeIndex) {
        long cpeStartTime = System.currentTimeMillis();
        // For a handleKey K and index 3 the key is "K-3", so each point of each handle key has its
        // own stored entry.
        String barcodeKey = handleKey + "-" + cpeIndex;
        
        try {
            log.debug("[ShelvesDecoderCPE] 🔍 开始处理CPE区域BCR点位 - Index:{}, Key:{}, Thread:{}", 
                    cpeIndex, barcodeKey, Thread.currentThread().getName());
            
            // 获取当前点位的扫描信息
            LineBarcodeReadInfo currentReadInfo = SpringUtils.getBean(BarcodeReadManger.class).getCpeScanInfoByModule(barcodeKey);
            
            // When nothing is stored yet, the first read only records a baseline with try count 0.
            // No scan request is sent, and the result counts as success.
            if (currentReadInfo == null) {
                // 数据为空，初始化新数据
                LineBarcodeReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseCpeReadInfo(readInfo, cpeIndex);
                info.setSendTryTime(0);
                SpringUtils.getBean(BarcodeReadManger.class).addCpeScanInfo(barcodeKey, info);
                return new CpeProcessResult(cpeIndex, true, "初始化新数据");
            }
            
            // 获取新的扫描数据
            LineBarcodeReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseCpeReadInfo(readInfo, cpeIndex);
            
            // 检查数据是否有变化
            if (currentReadInfo.getSerialNumber() != info.getSerialNumber()) {
                // SerialNumber有变化，处理条码变化逻辑
                return processBarcodeChange(currentReadInfo, info, barcodeKey, cpeIndex);
            } else {
                // 数据无变化，跳过处理
                return new CpeProcessResult(cpeIndex, true, "数据未变化，跳过处理");
            }
            
        } catch (Exception e) {
            // Failures from bean lookup or parsing become a failed result, and the elapsed time
            // for this point is logged with it.
            long cpeEndTime = System.currentTimeMillis();
            long cpeCost = cpeEndTime - cpeStartTime;
            
            log.error("[ShelvesDecoderCPE] ❌ CPE点位处理异常 - Index:{}, Key:{}, Cost:{}ms, Error:{}", 
                    cpeIndex, barcodeKey, cpeCost, e.getMessage(), e);
            
            return new CpeProcessResult(cpeIndex, false, e.getMessage());
        }
    }
    
    /**
     * 处理条码变化逻辑
     * 
     * @param currentReadInfo 当前扫描信息
     * @param info 新扫描信息
     * @param barcodeKey 条码键值
     * @param cpeIndex CPE点位索引
     * @return 处理结果
     */
    private CpeProcessResult processBarcodeChange(LineBarcodeReadInfo currentReadInfo, 
                                                  LineBarcodeReadInfo info, 
                                                  String barcodeKey, 
                                                  int cpeIndex) {
        long startTime = System.currentTimeMillis();
        try {
            log.info("Read CPE Info:[{}]", info);
            // Logs the serial change and returns the moment of that log call. Both lock branches
            // measure their response time from it.
            long preciseCallTime = recordLog(currentReadInfo, info);
            RedissonLockManager redissonLockManager = SpringUtils.getBean(RedissonLockManager.class);
            
            // 使用分布式锁防止并发处理同一个条码
            if (redissonLockManager.tryLockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint())) {                try {
                    recordLog(currentReadInfo, info, preciseCallTime);
                    
                    // 获取到锁，可以安全处理
                    log.info("[ShelvesDecoderCPE] 🔒 开始处理CPE区域扫描 - Thread:{}, Barcode:{}, Serial:{}, CPE:{}", 
                            Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                    
                    // A start time that the parsed info already carries is kept; one is stamped
                    // only when it is missing.
                    if (info.getSendStartTime() == null) {
                        info.setSendStartTime(new Date());
                    }
                    
                    // 添加到扫描信息管理器
                    SpringUtils.getBean(BarcodeReadManger.class).addCpeScanInfo(barcodeKey, info);
                    
                    // 处理扫描请求
                    int ret = SpringUtils.getBean(ShelvesRequestHandle.class).handleCpeScanRequest(info);
                    
                    // 处理重试逻辑
                    reTry(barcodeKey, currentReadInfo, info, ret);
                    
                    long endTime = System.currentTimeMillis();
                    log.info("[ShelvesDecoderCPE] ✅ CPE区域扫描处理完成 - Barcode:{}, Serial:{}, CPE:{}, Result:{}, Cost:{}ms",
                            info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), ret, endTime - startTime);
                    
                    // The result is success whatever ret is. A failed request shows only in the
                    // retry count that reTry stores.
                    return new CpeProcessResult(cpeIndex, true, "处理成功，结果:" + ret);
                    
                } finally {
                    // 确保释放锁
                    redissonLockManager.unlockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                }
            } else {
                // 获取锁失败，记录失败日志并直接返回
                Map<String, Object> lockFailParams = new HashMap<>();
                lockFailParams.put("barcode", info.getBarcode());
                lockFailParams.put("serialNumber", info.getSerialNumber());
                lockFailParams.put("barcodePoint", info.getBarcodePoint());
                lockFailParams.put("action", "获取分布式锁失败");
                
                long lockFailTime = System.currentTimeMillis();
                long lockFailResponseTime = lockFailTime - preciseCallTime;
                
                SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                        "ShelvesDecoderCPE",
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
                
                log.debug("[ShelvesDecoderCPE] 🔒 CPE区域扫描正在处理中，跳过重复处理 - Thread:{}, Barcode:{}, Serial:{}, CPE:{}", 
                        Thread.currentThread().getName(), info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                
                // 即使获取不到锁，也要添加到扫描信息中
                SpringUtils.getBean(BarcodeReadManger.class).addCpeScanInfo(barcodeKey, info);
                // Because info was stored just above, this serial is not processed again by later
                // reads, and the skip counts as success in the statistics.
                return new CpeProcessResult(cpeIndex, true, "获取锁失败，跳过重复处理");
            }
        } catch (Exception e) {
            // If the lock was taken, the finally block above has already released it before
            // control reaches here.
            long endTime = System.currentTimeMillis();
            log.error("[ShelvesDecoderCPE] ❌ 条码变化处理异常 - Barcode:{}, Serial:{}, CPE:{}, Cost:{}ms, Error:{}", 
                    info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), endTime - startTime, e.getMessage(), e);
            return new CpeProcessResult(cpeIndex, false, e.getMessage());
        }
    }
    
    /**
     * CPE处理结果封装类
     */
    private static class CpeProcessResult {
        /**
         * All fields are final, so a result built on a pool thread is seen fully by the waiting
         * thread without extra synchronisation.
         */
        private final int cpeIndex;
        private final boolean success;
        private final String message;
        
        public CpeProcessResult(int cpeIndex, boolean success, String message) {
            this.cpeIndex = cpeIndex;
            this.success = success;
            this.message = message;
        }
        
        public int getCpeIndex() { return cpeIndex; }
        public boolean isSuccess() { return success; }
        public String getMessage() { return message; }
    }    private static long recordLog(LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info) {
        // Sends an async call-log entry for the serial change with status 1 and response time 0,
        // keyed by barcode, old serial, new serial and point.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("barcode", info.getBarcode());
        requestParams.put("oldSerialNumber", currentReadInfo.getSerialNumber());
        requestParams.put("newSerialNumber", info.getSerialNumber());
        requestParams.put("barcodePoint", info.getBarcodePoint());

        // Taken just before the log call; processBarcodeChange subtracts it from later times to
        // get lock response times.
        long preciseCallTime = System.currentTimeMillis();

        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                "ShelvesDecoderCPE",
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
     * Builds retry behaviour from which record is left in the store. On success the new info is
     * stored with count 0. On a failure with count 20 or less, the old record is stored with count
     * plus one, so the next read still sees a changed serial and sends again. Counts go 0, 1, and
     * so on up to 21; at 21 the new info is stored and retries stop. That gives 22 sends at most.
     * storedTryTime is read before any change, so the save check below sees the count before this
     * call.
     */
    private static void reTry(String barcodeKey, LineBarcodeReadInfo currentReadInfo, LineBarcodeReadInfo info, int ret) {
        // 更新扫描时间和结果
        int storedTryTime = currentReadInfo.getSendTryTime();
        if (ret == 0) {
            info.setSendEndTime(new Date());
            // For example, after two failures the stored count is 2, so a third send that succeeds
            // logs 2 retries; the count is then reset to 0 before info is stored.
            int successAfterRetries = currentReadInfo.getSendTryTime();
            info.setSendTryTime(successAfterRetries);
            log.info("handleCpeScanRequest ok {} info - 成功前重试了{}次", info, successAfterRetries);
            info.setSendTryTime(0);
            // 更新到扫描信息管理器
            SpringUtils.getBean(BarcodeReadManger.class).addCpeScanInfo(barcodeKey, info);
        } else {
            int tryTimeNew = currentReadInfo.getSendTryTime();
            // 每发生一次重试就加一次，并回写到内存值中
            if (tryTimeNew > 20) {
                // 更新到扫描信息管理器
                SpringUtils.getBean(BarcodeReadManger.class).addCpeScanInfo(barcodeKey, info);
                log.info("handleCpeScanRequest error TryTime() >20 {} info ret {}", info, ret);
                info.setSendEndTime(new Date());
            } else {
                int tryTime = tryTimeNew + 1;
                log.info("handleCpeScanRequest error TryTime {} info {} ret {}", tryTime, info, ret);
                // The incremented count is written onto the old record, which stays in the store,
                // so the serial change is detected again on the next read.
                currentReadInfo.setSendTryTime(tryTime);
                // 更新到扫描信息管理器
                SpringUtils.getBean(BarcodeReadManger.class).addCpeScanInfo(barcodeKey, currentReadInfo);
                info.setSendTryTime(tryTime);
            }
        }
        // 异步保存数据库记录
        if (ret == 0 || storedTryTime > 20) {
            SpringUtils.getBean(AsyncDatabaseService.class).saveLoopLineScanInfoAsync(info);
            log.debug("[ShelvesDecoderCPE] 异步保存CPE区域数据库记录 - Barcode:{}, Serial:{}, CPE:{}", 
                    info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
        }
    }

    /**
     * Logs a taken lock with the milliseconds since the change log. For example, a change logged
     * at t and a lock taken at t+35 give 35.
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
                "ShelvesDecoderCPE",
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

    private void handleHeartbeat(ShelvesReadInfoCPE shelvesReadInfoCPE,String handleKey) {
        // The heartbeat read from the PLC is written back unchanged under the same handleKey,
        // possibly null, since the value is an Integer.
        Integer heartbeat = shelvesReadInfoCPE.getHeartbeat();
        SpringUtils.getBean(WritePlcHandle.class).WriteHeartbeatToPlc(handleKey, heartbeat);
    }


    static {
        // 添加JVM关闭钩子，确保资源正确释放
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            // Registered once when the class is initialised, so one hook serves every instance and
            // closes the shared pool at JVM exit.
            log.info("[ShelvesDecoderCPE] 🔄 JVM关闭，开始清理资源...");
            shutdown();
        }));
    }

    @Override
    public String getName() {
        // Returns NAME, the identifier of this decoder.
        return NAME;
    }
    
    /**
     * 关闭线程池（供外部调用）
     */
    public static void shutdown() {
        // The isShutdown check turns a second call into a no-op, for example an external call
        // followed later by the hook.
        if (CPE_PROCESSING_POOL != null && !CPE_PROCESSING_POOL.isShutdown()) {
            log.info("[ShelvesDecoderCPE] 🔄 正在关闭CPE区域BCR处理线程池...");
            CPE_PROCESSING_POOL.shutdown();
            try {
                // Running tasks get up to 10 seconds to finish before shutdownNow interrupts them.
                if (!CPE_PROCESSING_POOL.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS)) {
                    log.info("[ShelvesDecoderCPE] ⚠️ 线程池未能在10秒内正常关闭，强制关闭");
                    CPE_PROCESSING_POOL.shutdownNow();
                }
                log.info("[ShelvesDecoderCPE] ✅ CPE区域BCR处理线程池已关闭");
            } catch (InterruptedException e) {
                log.error("[ShelvesDecoderCPE] ❌ 线程池关闭异常", e);
                // If the waiting thread is interrupted, the pool is stopped at once and the
                // interrupt flag is restored for the caller.
                CPE_PROCESSING_POOL.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }
}
