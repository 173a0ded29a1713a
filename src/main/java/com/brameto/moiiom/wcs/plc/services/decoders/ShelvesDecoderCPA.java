/*
 * Turns each polled shelf message into a typed read, echoes its heartbeat back to the PLC, then
 * runs its eight scanner modules in parallel on a shared pool and waits up to ten seconds. Each
 * module task compares the newly parsed read with the one stored under its module key. A missing
 * or different serial triggers a locked shelf-data request, while an equal one only refreshes the
 * stored read. reTry then stores either the old read, so the next poll resends, or the new one,
 * after which the read is saved asynchronously.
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
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesReadInfoCPA;
import com.brameto.moiiom.wcs.service.AsyncDatabaseService;
import com.sourceforge.snap7.moka7.S7Client;

import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

/**
 * 货架CPA模组解码器
 * <p>
 * 使用多线程并行处理CPA各模块
 * 处理货架条码扫描请求，更新扫描状态
 */
@Slf4j
public class ShelvesDecoderCPA implements S7Decoder {



    public static final String NAME = "ShelvesDecoderCPA";


    /**
     * Eight threads match the eight modules of one message; being static, the pool is shared by
     * every instance and every concurrent doDecode call.
     */
    private static final ExecutorService CPA_PROCESSING_POOL = Executors.newFixedThreadPool(8, r -> {
        Thread t = new Thread(r, "CPA-BCR-Processor-" + System.currentTimeMillis());
        // Daemon threads keep the pool from holding the JVM open at exit.
        t.setDaemon(true);
        return t;
    });

    static {
        // On JVM exit the hook gives running and queued module tasks up to three seconds before
        // forcing the pool down.
        Runtime.getRuntime().addShutdownHook(new Thread(ShelvesDecoderCPA::shutdown));
    }

    /* ===================================== 数据处理入口 ===================================== */
    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        // Failures are logged and the message is dropped; nothing reaches the caller.
        try {
            // 将消息对象转换为货架数据
            ShelvesReadInfoCPA readInfo = new ObjectMapper().convertValue(message, ShelvesReadInfoCPA.class);
            // 处理心跳状态
            handleHeartbeat(readInfo, handleKey);

            // 处理扫描信息
            handleScanInfo(readInfo, handleKey);
        } catch (Exception ex) {
            log.error("[ShelvesDecoderCPA.doDecode] Catch Exception : {}", ex.toString(), ex);
        }
    }

    /* ===================================== 心跳处理 ===================================== */
    private void handleHeartbeat(ShelvesReadInfoCPA readInfo, String handleKey) {
        // Caught on its own so a failed heartbeat write does not skip the scan handling that
        // doDecode runs next.
        try {
            // 回写PLC的心跳
            SpringUtils.getBean(WritePlcHandle.class).WriteHeartbeatToPlc(handleKey, readInfo.getHeartbeat());
        } catch (Exception e) {
            log.error("[ShelvesDecoderCPA.handleHeartbeat] Catch Exception : {}", e.toString());
        }
    }
    /* ===================================== 扫码信息处理 ===================================== */
    private void handleScanInfo(ShelvesReadInfoCPA readInfo, String handleKey) {
        try {
            // 使用CompletableFuture并行处理8个模块
            CompletableFuture<?>[] futures = new CompletableFuture[8];
            for (int i = 1; i <= 8; i++) {
                final int index = i; // lambda需要final变量
                // processSingle catches its own exceptions, so one failing module does not fail
                // allOf or the other modules.
                futures[i - 1] = CompletableFuture.runAsync(() -> {
                    processSingle(handleKey, readInfo, index);
                }, CPA_PROCESSING_POOL);
            }

            // 等待所有任务完成，设置10秒超时
            CompletableFuture.allOf(futures).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Also reached on the ten-second timeout, which does not cancel tasks still running in
            // the pool.
            log.error("[ShelvesDecoderCPA.handleScanInfo] Catch Exception : {}", e.toString(), e);
        }
    }
    private void processSingle(String handleKey, ShelvesReadInfoCPA readInfo, int index) {
        try {
            // For example handleKey "A" and index 3 give "A-CPA-3", the key under which this
            // module's last read is stored.
            String barcodeKey = handleKey + "-CPA-" + index;
            // 获取当前模块最大的扫描请求流水号的扫码信息
            LineBarcodeReadInfo current = SpringUtils.getBean(BarcodeReadManger.class).getCpaScanInfoByModule(barcodeKey);
            // 解析条码信息
            LineBarcodeReadInfo newRead = SpringUtils.getBean(BarcodeReadManger.class).parseCpaReadInfo(readInfo, index);
            // 如果当前接收的条码流水号与已扫码最大流水号一致就更新扫码信息即可
            if (current == null || current.getSerialNumber() != newRead.getSerialNumber()) {
                long preciseCallTime = System.currentTimeMillis();
                RedissonLockManager redissonLockManager = SpringUtils.getBean(RedissonLockManager.class);
                // When the lock is not obtained nothing is sent or stored; only the failure is
                // logged.
                if (redissonLockManager.tryLockBarcode(newRead.getBarcode(), newRead.getSerialNumber(), newRead.getBarcodePoint())) {
                    try {
                        // 设置发送开始请求货架数据拉取时间
                        if (newRead.getSendStartTime() == null) {
                            // Filled only when empty, so an existing start time is kept.
                            newRead.setSendStartTime(new Date());
                        }
                        // 更新模块最大的扫描请求流水号的扫码信息
                        SpringUtils.getBean(BarcodeReadManger.class).addCpaScanInfo(barcodeKey, newRead);
                        // 请求货架数据
                        int ret = SpringUtils.getBean(ShelvesRequestHandle.class).handleShelvesScanRequest(newRead);
                        // 如果数据接受失败会有重试机制，所以需要保存当前的newRead的发送次数
                        reTry(barcodeKey, current == null ? newRead : current, newRead, ret);
                        long callPostTime = System.currentTimeMillis() - preciseCallTime;

                        // 记录流水号变化日志
                        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(NAME, newRead.getBarcode(), current == null ? 0 : current.getSerialNumber(), newRead.getSerialNumber(), newRead.getBarcodePoint(), null, "处理完成", ret == 0 ? 1 : 0, "处理完成", callPostTime, Thread.currentThread().getName());
                    } finally {
                        // 释放锁
                        redissonLockManager.unlockBarcode(newRead.getBarcode(), newRead.getSerialNumber(), newRead.getBarcodePoint());
                    }
                } else {
                    // Because nothing was stored, a serial that still differs on the next poll
                    // makes this module try again.
                    long callPostTime = System.currentTimeMillis() - preciseCallTime;
                    // 记录流水号变化日志
                    SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(NAME, newRead.getBarcode(), current == null ? 0 : current.getSerialNumber(), newRead.getSerialNumber(), newRead.getBarcodePoint(), null, "获取锁失败，跳过处理", 0, "获取锁失败", callPostTime, Thread.currentThread().getName());
                }
            } else {
                // Equal serial: the parsed read replaces the stored one without a request, which
                // is how a resend run ends once reTry stores the new serial.
                SpringUtils.getBean(BarcodeReadManger.class).addCpaScanInfo(barcodeKey, newRead);
            }
        } catch (Exception e) {
            log.error("[ShelvesDecoderCPA.processSingle] Catch Exception : {}", e.toString(), e);
        }
    }

    /**
     * Static so the hook can reference it without an instance; interruption or other errors during
     * the wait are ignored.
     */
    private static void shutdown() {
        try {
            CPA_PROCESSING_POOL.shutdown();
            if (!CPA_PROCESSING_POOL.awaitTermination(3, TimeUnit.SECONDS)) {
                CPA_PROCESSING_POOL.shutdownNow();
            }
        } catch (Exception e) {
            // 忽略关闭异常
        }
    }
    /**
     * 处理请求结果：成功则重试次数置0；失败则累加重试次数，超过20次后结束重试；成功或超过20次时保存到数据库
     *
     * @param barcodeKey  模组key
     * @param currentRead 模组最大的扫描请求流水号的扫码信息
     * @param newRead     当前扫码信息
     * @param ret         当前扫码请求结果
     */
    private static void reTry(String barcodeKey, LineBarcodeReadInfo currentRead, LineBarcodeReadInfo newRead, int ret) {
        boolean retriesExhausted = false;
        {
            // A result of 0 from handleShelvesScanRequest counts as success; any other value is a
            // failure.
            if (ret == 0) {
                // 设置接收结束请求货架数据拉取时间
                newRead.setSendEndTime(new Date());
                // 成功，重试次数置0
                int tryTime = currentRead.getSendTryTime();
                // The count left on the successful read is 0.
                newRead.setSendTryTime(tryTime);
                newRead.setSendTryTime(0);
                SpringUtils.getBean(BarcodeReadManger.class).addCpaScanInfo(barcodeKey, newRead);

            } else {
                // currentRead is the previously stored read, or newRead itself when none was
                // stored.
                int tryTime = currentRead.getSendTryTime();
                // For example, a stored count of 20 that fails becomes 21 below. A later failure at
                // 21 stores newRead, so its serial matches next time and no more resends follow,
                // and only then is the record saved.
                if (tryTime > 20) {
                    retriesExhausted = true;
                    SpringUtils.getBean(BarcodeReadManger.class).addCpaScanInfo(barcodeKey, newRead);
                    newRead.setSendEndTime(new Date());
                } else {
                    // Storing currentRead keeps the old serial under the key, so the next poll
                    // sees a difference and resends; for example a stored count of 4 that fails
                    // again is stored as 5 and copied to newRead. If currentRead is newRead, the
                    // new serial is stored and the next poll takes the plain-update path instead.
                    currentRead.setSendTryTime(++tryTime);
                    SpringUtils.getBean(BarcodeReadManger.class).addCpaScanInfo(barcodeKey, currentRead);
                    newRead.setSendTryTime(tryTime);
                }

            }

        }
        // 如果ret=0，或者重试次数 > 20次，则直接保存到数据库
        if (ret == 0 || retriesExhausted) {
            //直接保存到数据库
            SpringUtils.getBean(AsyncDatabaseService.class).saveLoopLineScanInfoAsync(newRead);
        }
    }

    /**
     * The same NAME is used in this decoder's log entries.
     */
    @Override
    public String getName() {
        return NAME;
    }

}
