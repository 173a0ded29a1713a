/*
 * Handles one PLC read covering six in-place barcode readers, indices 15 to 20, by running each on
 * a fixed pool of six daemon threads and waiting at most five seconds. processSingle compares the
 * serial number just parsed with the record BarcodeReadManger holds under handleKey plus index.
 * Only a changed serial, and only after a distributed lock on barcode, serial and point, is passed
 * to ShelvesInPlaceRequestHandle. retry then either puts the old record back so the next read
 * handles the serial again, or finishes and queues one update task, deduplicated through a Redis
 * key that expires after five minutes.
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
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceReadInfoCPC;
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
public class CPCInPlaceDecoder implements S7Decoder {

    public static final String NAME = "CPCInPlaceDecoder";

    /**
     * Shared by all instances; six threads let all six readers of one read run at once. Daemon
     * threads do not keep the JVM alive. Names carry the creation time in milliseconds, so threads
     * made in the same millisecond share a name.
     */
    private static final ExecutorService CPC_INPLACE_POOL = Executors.newFixedThreadPool(
        6,
        r -> {
            Thread t = new Thread(r, "CPC-InPlace-" + System.currentTimeMillis());
            t.setDaemon(true);
            return t;
        }
    );

    @Override
    public void doDecode(S7Client client, Object message, String handleKey) {
        long decodeStartTime = System.currentTimeMillis();
        try {
            ShelvesInPlaceReadInfoCPC readInfo = new ObjectMapper().convertValue(message, ShelvesInPlaceReadInfoCPC.class);

            long startTime = System.currentTimeMillis();
            handleScanInfo(readInfo, handleKey);
            long endTime = System.currentTimeMillis();

            log.info("[CPCInPlaceDecoder] Total:{}ms, ScanInfo:{}ms, Thread:{}",
                    endTime - decodeStartTime,
                    endTime - startTime,
                    Thread.currentThread().getName());
        } catch (Exception err) {
            long totalTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[CPCInPlaceDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}",
                    totalTime, Thread.currentThread().getName(), err.toString());
        }
    }

    private void handleScanInfo(ShelvesInPlaceReadInfoCPC readInfo, String handleKey) {
        long loopStartTime = System.currentTimeMillis();

        List<CompletableFuture<Boolean>> futures = new ArrayList<>();
        // Reader indices 15 to 20 inclusive give six tasks; each builds its own key, so tasks
        // never share a stored record, though all read the same readInfo.
        for (int i = 15; i <= 20; i++) {
            final int bcrIndex = i;
            futures.add(CompletableFuture.supplyAsync(() -> processSingle(readInfo, handleKey, bcrIndex), CPC_INPLACE_POOL));
        }

        CompletableFuture<Void> all = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
        try {
            // On timeout the error is logged and the method returns, but tasks not yet done are
            // not cancelled and carry on in the pool.
            all.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            log.error("[CPCInPlaceDecoder] 并行等待异常: {}", e.getMessage(), e);
        }

        log.info("[CPCInPlaceDecoder] 执行完成, cost:{}ms", System.currentTimeMillis() - loopStartTime);
    }

    private boolean processSingle(ShelvesInPlaceReadInfoCPC readInfo, String handleKey, int bcrIndex) {
        String barcodeKey = handleKey + "-" + bcrIndex;
        try {
            BarcodeInPlaceReadInfo currentReadInfo = SpringUtils.getBean(BarcodeReadManger.class).getInPlaceScanInfoByModule(barcodeKey);
            BarcodeInPlaceReadInfo readInfoToModule = SpringUtils.getBean(BarcodeReadManger.class).parseCPCInPlaceReadInfo(readInfo, bcrIndex);
            // A first sighting for this key only stores the parsed record and sends no request, so
            // a serial is acted on only when it differs from a stored one.
            if (currentReadInfo == null) {
                SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, readInfoToModule);
                return true;
            }
            // An unchanged serial ends here; the stored record holds the new serial after a
            // success, a lock failure or giving up in retry.
            if (currentReadInfo.getSerialNumber() == readInfoToModule.getSerialNumber()) {
                return true;
            }

            // 记录SerialNumber变化日志（无锁）
            long preciseCallTime = recordLog(currentReadInfo, readInfoToModule);

            // 获取分布式锁（条码+序列号+点位）
            RedissonLockManager redissonLockManager = SpringUtils.getBean(RedissonLockManager.class);
            // The lock is keyed on barcode, serial and point, so concurrent handling of the same
            // change is excluded; a thread that fails to get it skips the handler.
            boolean lockAcquired = redissonLockManager.tryLockBarcode(
                    readInfoToModule.getBarcode(),
                    readInfoToModule.getSerialNumber(),
                    readInfoToModule.getBarcodePoint()
            );
            if (!lockAcquired) {
                // 获取锁失败，记录日志并跳过处理
                Map<String, Object> lockFailParams = new HashMap<>();
                lockFailParams.put("barcode", readInfoToModule.getBarcode());
                lockFailParams.put("serialNumber", readInfoToModule.getSerialNumber());
                lockFailParams.put("barcodePoint", readInfoToModule.getBarcodePoint());
                lockFailParams.put("action", "获取分布式锁失败");

                long lockFailTime = System.currentTimeMillis();
                // Time from just before the change log to the lock failure: a change logged at
                // 1000 ms and a failure at 1030 ms gives 30.
                long lockFailResponseTime = lockFailTime - preciseCallTime;

                SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
                    "CPCInPlaceDecoder",
                    readInfoToModule.getBarcode(),
                    currentReadInfo.getSerialNumber(),
                    readInfoToModule.getSerialNumber(),
                    readInfoToModule.getBarcodePoint(),
                    lockFailParams,
                    "获取锁失败，跳过处理",
                    0,
                    "获取锁失败",
                    lockFailResponseTime,
                    Thread.currentThread().getName()
                );

                // Storing the new record even without the lock makes the next read compare against
                // the new serial, so this change is not retried here.
                SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, readInfoToModule);
                return true;
            }

            try {
                // 记录获取锁成功日志
                recordLog(currentReadInfo, readInfoToModule, preciseCallTime);

                if (readInfoToModule.getGetStartTime() == null) {
                    readInfoToModule.setGetStartTime(new Date());
                }

                // Stored before the handler runs so a later read sees the new serial; retry may
                // replace it with the old record to force another attempt.
                SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey, readInfoToModule);

                int ret = SpringUtils.getBean(ShelvesInPlaceRequestHandle.class).handleCpcInPlaceScanRequest(readInfoToModule);
                if (readInfoToModule.getGetEndTime() == null) {
                    readInfoToModule.setGetEndTime(new Date());
                }
                // retry needs currentReadInfo, the record from before this change, because its try
                // count drives the retry decision.
                retry(barcodeKey, currentReadInfo, readInfoToModule, ret);
            } finally {
                // 确保释放锁
                redissonLockManager.unlockBarcode(
                        readInfoToModule.getBarcode(),
                        readInfoToModule.getSerialNumber(),
                        readInfoToModule.getBarcodePoint()
                );
            }
            return true;
        } catch (Exception e) {
            log.error("[CPCInPlaceDecoder] 单点处理异常 - key:{}, err:{}", barcodeKey, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Logs the start of handling a serial change with status 1 and zero response time, and returns
     * the time taken just before that log call as the base for lock timing.
     */
    private static long recordLog(BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo readInfoToModule) {
        // 记录SerialNumber变化日志
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("barcode", readInfoToModule.getBarcode());
        requestParams.put("oldSerialNumber", currentReadInfo.getSerialNumber());
        requestParams.put("newSerialNumber", readInfoToModule.getSerialNumber());
        requestParams.put("barcodePoint", readInfoToModule.getBarcodePoint());

        // 在方法调用前记录精确的请求发送时间
        long preciseCallTime = System.currentTimeMillis();

        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
            "CPCInPlaceDecoder",
            readInfoToModule.getBarcode(),
            currentReadInfo.getSerialNumber(),
            readInfoToModule.getSerialNumber(),
            readInfoToModule.getBarcodePoint(),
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
     * The elapsed time since the first overload's timestamp covers that change log call plus the
     * lock acquisition.
     */
    private static void recordLog(BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo readInfoToModule, long preciseCallTime) {
        Map<String, Object> lockSuccessParams = new HashMap<>();
        lockSuccessParams.put("barcode", readInfoToModule.getBarcode());
        lockSuccessParams.put("serialNumber", readInfoToModule.getSerialNumber());
        lockSuccessParams.put("barcodePoint", readInfoToModule.getBarcodePoint());
        lockSuccessParams.put("action", "获取分布式锁成功");

        long lockSuccessTime = System.currentTimeMillis();
        long lockResponseTime = lockSuccessTime - preciseCallTime;

        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(
            "CPCInPlaceDecoder",
            readInfoToModule.getBarcode(),
            currentReadInfo.getSerialNumber(),
            readInfoToModule.getSerialNumber(),
            readInfoToModule.getBarcodePoint(),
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

    private static void retry(String key, BarcodeInPlaceReadInfo currentReadInfo, BarcodeInPlaceReadInfo readInfoToModule, int ret) {
        // finished is true on success or when the stored try count already exceeds 20; only then
        // is an update task queued.
        boolean finished = ret == 0 || currentReadInfo.getGetTryTime() > 20;
        // On success the new record, with an end time and a zero count, replaces the stored one.
        if (ret == 0) {
            int successAfterRetries = currentReadInfo.getGetTryTime();
            readInfoToModule.setGetTryTime(successAfterRetries);
            readInfoToModule.setGetEndTime(new Date());
            readInfoToModule.setGetTryTime(0);
            SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(key, readInfoToModule);
        } else {
            int tryTimeNew = currentReadInfo.getGetTryTime();
            if (tryTimeNew > 20) {
                // Giving up: the new record is stored with an end time, so later reads see this
                // serial as unchanged, and the update task below still goes out.
                readInfoToModule.setGetEndTime(new Date());
                SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(key, readInfoToModule);
                log.info("CPCInPlaceReadInfo error TryTime() >20 {} info ret {}", readInfoToModule, ret);
            } else {
                int tryTime = tryTimeNew + 1;
                log.info("CPCInPlaceReadInfo error TryTime {} info {} ret {}", tryTime, readInfoToModule, ret);
                // Puts the old record back with the raised count, so the next read still sees a
                // changed serial and calls the handler again. Starting from a stored count of 0,
                // failures raise it to 21 and the next failure finishes, giving up to 22 handler
                // calls for one serial.
                currentReadInfo.setGetTryTime(tryTime);
                SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(key, currentReadInfo);
                readInfoToModule.setGetTryTime(tryTime);
            }
        }

        if (finished) {
            // One key per barcode, serial and point, e.g. "cpc-inplace:A:7:P", reused in the Redis
            // marker so the same outcome is queued once within five minutes.
            String taskKey = "cpc-inplace:" + readInfoToModule.getBarcode() + ":" + 
                           readInfoToModule.getSerialNumber() + ":" + readInfoToModule.getBarcodePoint();
            
            // A failed Redis check returns false, so the task is queued rather than dropped; the
            // check and the mark are two separate calls.
            if (!isTaskAlreadyProcessed(taskKey)) {
                // 使用统一异步任务服务
                SpringUtils.getBean(UnifiedAsyncTaskService.class).addInPlaceUpdateTask(readInfoToModule);
                
                // 标记任务已处理
                markTaskAsProcessed(taskKey);
                
                log.debug("[CPCInPlaceDecoder] 已添加CPC InPlace更新任务到统一队列 - Barcode:{}, Serial:{}, BCR:{}",
                        readInfoToModule.getBarcode(), readInfoToModule.getSerialNumber(), readInfoToModule.getBarcodePoint());
            } else {
                log.debug("[CPCInPlaceDecoder] 任务已处理过，跳过重复入队 - Barcode:{}, Serial:{}, BCR:{}",
                        readInfoToModule.getBarcode(), readInfoToModule.getSerialNumber(), readInfoToModule.getBarcodePoint());
            }
        }
    }

    /**
     * 检查任务是否已处理过
     */
    private static boolean isTaskAlreadyProcessed(String taskKey) {
        try {
            RedisTemplate<String, String> redis = SpringUtils.getBean(RedisTemplate.class);
            return redis.hasKey("processed:" + taskKey);
        } catch (Exception e) {
            log.warn("[CPCInPlaceDecoder] 检查任务处理状态失败 - TaskKey:{}, Error:{}", taskKey, e.getMessage());
            return false;
        }
    }

    /**
     * 标记任务已处理
     */
    private static void markTaskAsProcessed(String taskKey) {
        try {
            RedisTemplate<String, String> redis = SpringUtils.getBean(RedisTemplate.class);
            // After the five-minute expiry the same key would be queued again; a failure to set
            // the marker is only logged.
            redis.opsForValue().set("processed:" + taskKey, "1", Duration.ofMinutes(5));
        } catch (Exception e) {
            log.warn("[CPCInPlaceDecoder] 标记任务处理状态失败 - TaskKey:{}, Error:{}", taskKey, e.getMessage());
        }
    }

}
