/*
 * Handles PLC in-place barcode reads for CPF scanners 35 to 40, checking each scanner in parallel
 * for a new serial number and passing new reads to the shelves in-place handler. doDecode converts
 * the message, then handleScanInfo submits one processSingle task per scanner to a shared
 * six-thread pool and waits up to five seconds. Each task compares the cached read under key
 * handleKey-index with the freshly parsed one. On a change it takes a distributed lock on barcode,
 * serial and point before calling the handler. retry then decides what stays cached and whether to
 * enqueue an update task, and a Redis marker blocks duplicate enqueues for five minutes.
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
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceReadInfoCPF;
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

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.redis.core.RedisTemplate;

@Slf4j
public class CPFInPlaceDecoder implements S7Decoder {

    public static final String NAME = "CPFInPlaceDecoder";

    // CPF InPlace专用线程池
    private static final ExecutorService CPF_INPLACE_POOL = Executors.newFixedThreadPool(6, r -> {
        Thread t = new Thread(r, "CPF-InPlace-" + System.currentTimeMillis());
        t.setDaemon(true);
        return t;
    });

    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        long decodeStartTime = System.currentTimeMillis();

        try {
            // 转换消息对象为CPF InPlace读取信息
            ObjectMapper objectMapper = new ObjectMapper();
            ShelvesInPlaceReadInfoCPF shelvesInPlaceReadInfoCPF = objectMapper.convertValue(
                message, ShelvesInPlaceReadInfoCPF.class
            );

            // 处理扫描信息
            long startTime = System.currentTimeMillis();
            handleScanInfo(shelvesInPlaceReadInfoCPF, handleKey);
            long endTime = System.currentTimeMillis();

            long totalTime = endTime - decodeStartTime;
            log.info("[CPFInPlaceDecoder] Total:{}ms, ScanInfo:{}ms, Thread:{}", 
                    totalTime, endTime - startTime, Thread.currentThread().getName());

        } catch (Exception ex) {
            long errorTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[CPFInPlaceDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}", 
                    errorTime, Thread.currentThread().getName(), ex.toString());
        }
    }

    /**
     * 处理CPF InPlace扫描信息（BCR 35-40并行处理）
     */
    private void handleScanInfo(ShelvesInPlaceReadInfoCPF infoCPF, String handleKey) {
        long loopStartTime = System.currentTimeMillis();
        // 提交6个任务
        List<CompletableFuture<Boolean>> futures = new ArrayList<>();
        // Indices 35 to 40 inclusive give six tasks. bcrIndex copies i because the lambda needs an
        // effectively final value.
        for (int i = 35; i <= 40; i++) {
            int bcrIndex = i;
            futures.add(CompletableFuture.supplyAsync(() -> processSingle(infoCPF, handleKey, bcrIndex), CPF_INPLACE_POOL));
        }

        // 阻塞等待所有任务完成，最多等待5秒
        CompletableFuture<Void> all = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
        try {
            // On timeout or error the wait ends and is only logged, but the submitted tasks keep
            // running in the pool until they finish.
            all.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            log.error("[CPFInPlaceDecoder] 并行等待异常: {}", e.getMessage(), e);
        }
        log.info("[CPFInPlaceDecoder] 执行完成, cost:{}ms", System.currentTimeMillis() - loopStartTime);
    }

    private boolean processSingle(ShelvesInPlaceReadInfoCPF infoCPF, String handleKey, int bcrIndex) {
        // Cache key for one scanner: for example, handleKey "K" and index 37 give "K-37".
        String barcodeKey = handleKey + "-" + bcrIndex;
        try {
            BarcodeInPlaceReadInfo currentReadInfo = SpringUtils.getBean(BarcodeReadManger.class).getInPlaceScanInfoByModule(barcodeKey);
            BarcodeInPlaceReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseCPFInPlaceReadInfo(infoCPF, bcrIndex);
            // The first read for a key is only stored as a baseline, and the handler is not called
            // for it.
            if (currentReadInfo == null) {
                SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, info);
                return true;
            }
            // A different serial number marks a new read. An equal one is skipped below without
            // touching the cache.
            if (currentReadInfo.getSerialNumber() != info.getSerialNumber()) {
                // The returned timestamp is the starting point for the lock-wait times logged in
                // both branches below.
                long preciseCallTime = recordLog(currentReadInfo, info);
                // ===== Redisson分布式锁 =====
                RedissonLockManager lockManager = SpringUtils.getBean(RedissonLockManager.class);

                // The lock is keyed by barcode, serial and point. If it is already held for the
                // same read, this task takes the else branch.
                if (lockManager.tryLockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint())) {
                    try {
                        recordLog(currentReadInfo, info, preciseCallTime);
                        if (info.getGetStartTime() == null) {
                            info.setGetStartTime(new Date());
                        }
                        // The new read is cached before the handler runs, so a repeat of the same
                        // serial arriving during handling is skipped as unchanged. retry may later
                        // put the old read back to force another attempt.
                        SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, info);
                        // The return code drives retry: 0 counts as success and any other value as
                        // a failure.
                        int ret = SpringUtils.getBean(ShelvesInPlaceRequestHandle.class).handleCpfInPlaceScanRequest(info);
                        if (info.getGetEndTime() == null) {
                            info.setGetEndTime(new Date());
                        }
                        //根据返回值，判断是否写入缓存
                        retry(barcodeKey, currentReadInfo, info, ret);
                    } finally {
                        // 释放分布式锁
                        lockManager.unlockBarcode(info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
                    }
                } else {
                    // 获取分布式锁失败：记录日志
                    Map<String, Object> lockFailParams = new HashMap<>();
                    lockFailParams.put("barcode", info.getBarcode());
                    lockFailParams.put("serialNumber", info.getSerialNumber());
                    lockFailParams.put("barcodePoint", info.getBarcodePoint());
                    lockFailParams.put("action", "获取分布式锁失败");

                    long lockFailTime = System.currentTimeMillis();
                    long lockFailResponseTime = lockFailTime - preciseCallTime; // 从记录序列号变化到锁失败的时间

                    SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                        NAME,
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
                    // Caching the new read when the lock fails means this process will not call
                    // the handler for this serial later.
                    SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, info);
                    return true;
                }
            } else {
                //SerialNumber相同，跳过处理
                return true;
            }

        } catch (Exception e) {
            log.error("[CPFInPlaceDecoder] 单点处理异常 - key:{}, err:{}", barcodeKey, e.getMessage(), e);
            return false;
        }
        // Reached after the locked handling path. The handler's outcome is recorded by retry, not
        // by this return value.
        return true;
    }

    /**
     * Logs the serial change with a zero response time. It returns the time read just before that
     * logging call, so elapsed times logged later include it.
     */
    private static long recordLog(BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("barcode", info.getBarcode());
        requestParams.put("oldSerialNumber", currentReadInfo.getSerialNumber());
        requestParams.put("newSerialNumber", info.getSerialNumber());
        requestParams.put("barcodePoint", info.getBarcodePoint());
        long preciseCallTime = System.currentTimeMillis();
        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
            NAME,
            info.getBarcode(),
            currentReadInfo.getSerialNumber(),
            info.getSerialNumber(),
            info.getBarcodePoint(),
            requestParams,
            "SerialNumber变化，开始处理",
            1,
            "SerialNumber已变化",
            0L, // 响应时间设为0，因为这是立即记录的日志
            Thread.currentThread().getName()
        );
        return preciseCallTime;
    }

    /**
     * Logs a successful lock with the time elapsed since the serial change was logged. For
     * example, a change logged at 1000 and a lock at 1030 gives 30 ms.
     */
    private static void recordLog(BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info, long preciseCallTime) {
        Map<String, Object> lockSuccessParams = new HashMap<>();
        lockSuccessParams.put("barcode", info.getBarcode());
        lockSuccessParams.put("serialNumber", info.getSerialNumber());
        lockSuccessParams.put("barcodePoint", info.getBarcodePoint());
        lockSuccessParams.put("action", "获取分布式锁成功");

        long lockSuccessTime = System.currentTimeMillis();
        long lockResponseTime = lockSuccessTime - preciseCallTime; // 从记录序列号变化到锁成功的时间

        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
            NAME,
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

    @Override
    public String getName() {
        return NAME;
    }

    //根据返回值, 判断是否写入缓存
    private static void retry(String barcodeKey, BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo info, int ret) {
        // Set only when the failure limit is reached, so the update task below is enqueued both on
        // success and on giving up.
        boolean retriesExhausted = false;
        // On success the new read is cached with its try count set to 0, so a later serial change
        // starts counting from zero.
        if (ret == 0) {
            // 需要写入缓存，并清除重试次数
            int successAfterRetries = currentReadInfo.getGetTryTime();
            info.setGetTryTime(successAfterRetries);
            info.setGetEndTime(new Date());
            info.setGetTryTime(0);
            SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, info);
        } else {
            // 返回失败，需要增加重试次数
            int tryTimeNew = currentReadInfo.getGetTryTime();
            // Example: a stored count of 20 that fails again becomes 21 and is retried. The next
            // failure reads 21, caches the new read and stops retrying.
            if (tryTimeNew > 20) {
                // 重试次数超过20次，写入缓存，不再重试
                info.setGetEndTime(new Date());
                SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, info);
                log.info("CPFInPlaceReadInfo error TryTime() >20 {} info ret {}", info, ret);
                retriesExhausted = true;
            } else {
                // 重试次数未超过20次，增加重试次数
                int tryTime = tryTimeNew + 1;
                log.info("CPFInPlaceReadInfo error TryTime {} info {} ret {}", tryTime, info, ret);
                // Re-caching the old read with the higher count makes the next message still see a
                // serial change for this key, which calls the handler again.
                currentReadInfo.setGetTryTime(tryTime);
                SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, currentReadInfo);
                info.setGetTryTime(tryTime);
            }
        }
        
        // 将CPF InPlace更新任务加入统一队列
        // 当满足写入缓存的条件时，或者达到最大重试次数时，添加到统一队列
        if (ret == 0 || retriesExhausted) {
            // 防重复机制：检查是否已经处理过
            String taskKey = "cpf-inplace:" + info.getBarcode() + ":" + info.getSerialNumber() + ":" + info.getBarcodePoint();
            if (!isTaskAlreadyProcessed(taskKey)) {
                SpringUtils.getBean(UnifiedAsyncTaskService.class).addInPlaceUpdateTask(info);
                // 标记任务已处理
                markTaskAsProcessed(taskKey);
                log.debug("[CPFInPlaceDecoder] 已添加CPF InPlace更新任务到统一队列 - Barcode:{}, Serial:{}, BCR:{}", 
                        info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
            } else {
                log.debug("[CPFInPlaceDecoder] 任务已处理过，跳过重复入队 - Barcode:{}, Serial:{}, BCR:{}", 
                        info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
            }
        }
    }
    
    /**
     * 检查任务是否已处理过
     */
    private static boolean isTaskAlreadyProcessed(String taskKey) {
        try {
            RedisTemplate<String, Object> redisTemplate = SpringUtils.getBean(RedisTemplate.class);
            // Any Redis error returns false, so a failed lookup leads to enqueuing the task rather
            // than dropping it.
            return redisTemplate.hasKey("processed:" + taskKey);
        } catch (Exception e) {
            log.warn("[CPFInPlaceDecoder] 检查任务处理状态失败 - TaskKey:{}, Error:{}", taskKey, e.getMessage());
            return false; // 失败时允许处理
        }
    }
    
    /**
     * 标记任务已处理
     */
    private static void markTaskAsProcessed(String taskKey) {
        try {
            RedisTemplate<String, Object> redisTemplate = SpringUtils.getBean(RedisTemplate.class);
            // 5分钟过期，避免重复处理
            redisTemplate.opsForValue().set("processed:" + taskKey, "1", Duration.ofMinutes(5));
        } catch (Exception e) {
            log.warn("[CPFInPlaceDecoder] 标记任务处理状态失败 - TaskKey:{}, Error:{}", taskKey, e.getMessage());
        }
    }
}
