/*
 * Decodes each polled shelf message for six scanner modules: its heartbeat is written back to the
 * PLC, and each module is handled as a separate task on a static six-thread pool, with the caller
 * waiting at most ten seconds. A module sends a shelf-data request under a barcode lock only when
 * its parsed serial differs from the stored one or nothing is stored; otherwise the stored read is
 * just replaced. After a request, reTry keeps the old read stored to force a resend on failure, or
 * stores the new read and queues it for saving once it succeeded or retries ran out.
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
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesReadInfoCPB;
import com.brameto.moiiom.wcs.service.AsyncDatabaseService;
import com.sourceforge.snap7.moka7.S7Client;

import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

/**
 * CPB模组货架扫描解码器（6通道并行)
 * <p>
 * 使用多线程并行处理CPB各模块
 */
@Slf4j
public class ShelvesDecoderCPB implements S7Decoder {

    /**
     * Also written into each serial-change log entry as the decoder name.
     */
    public static final String NAME = "ShelvesDecoderCPB";

    // 创建固定大小的线程池（6个通道）
    private static final ExecutorService CPB_PROCESSING_POOL =
            Executors.newFixedThreadPool(6, r -> {
                // One thread per module index, so all six modules of a message can run at once;
                // the pool is shared by every instance of this class.
                Thread t = new Thread(r, "CPB-BCR-Processor-" + System.currentTimeMillis());
                t.setDaemon(true); // 设置为守护线程
                return t;
            });
    static {
        // 注册JVM关闭钩子
        Runtime.getRuntime().addShutdownHook(new Thread(ShelvesDecoderCPB::shutdown));
    }

    /* ===================================== 数据处理入口 ===================================== */
    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        // Any exception is logged here and the message is skipped without being rethrown.
        try {
            // 将消息对象转换为货架数据
            ShelvesReadInfoCPB readInfo = new ObjectMapper().convertValue(message, ShelvesReadInfoCPB.class);
            // 处理心跳状态
            handleHeartbeat(readInfo, handleKey);
            // 处理扫描信息
            handleScanInfo(readInfo, handleKey);
        } catch (Exception ex) {
            log.error("[ShelvesDecoderCPB.doDecode] Catch Exception : {}", ex.toString(), ex);
        }
    }

    /* ===================================== 心跳处理 ===================================== */
    private void handleHeartbeat(ShelvesReadInfoCPB readInfo, String handleKey) {
        // A heartbeat failure is logged without its stack trace and does not stop handleScanInfo
        // from running.
        try {
            // 回写PLC的心跳
            SpringUtils.getBean(WritePlcHandle.class).WriteHeartbeatToPlc(handleKey, readInfo.getHeartbeat());
        } catch (Exception e) {
            log.error("[ShelvesDecoderCPB.handleHeartbeat] Catch Exception : {}", e.toString());
        }
    }
    /* ===================================== 扫码信息处理 ===================================== */
    /**
     * 货架扫描信息处理（6通道并行）
     */
    private void handleScanInfo(ShelvesReadInfoCPB readInfo, String handleKey) {
        try {

            // 使用CompletableFuture并行处理6个模块
            CompletableFuture<?>[] futures = new CompletableFuture[6];
            // Indexes 1 to 6 become the module key suffix and are passed to parseCpbReadInfo.
            for (int i = 1; i <= 6; i++) {
                final int index = i; // lambda需要final变量
                futures[i - 1] = CompletableFuture.runAsync(() -> {
                    processSingle(handleKey,readInfo,index);
                }, CPB_PROCESSING_POOL);
            }

            // 等待所有任务完成，设置10秒超时
            CompletableFuture.allOf(futures).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Covers the timeout case too; timed-out tasks are not cancelled and finish in the
            // pool, possibly overlapping the next message.
            log.error("[ShelvesDecoderCPB.handleScanInfo] Catch Exception : {}", e.toString(), e);
        }
    }
    private void processSingle(String handleKey, ShelvesReadInfoCPB readInfo, int index) {
        try {
            // For example handleKey "B" and index 2 give "B-CPB-2".
            String barcodeKey = handleKey + "-CPB-" + index;
            // 获取当前模块最大的扫描请求流水号的扫码信息
            LineBarcodeReadInfo current = SpringUtils.getBean(BarcodeReadManger.class).getCpbScanInfoByModule(barcodeKey);
            // 解析条码信息
            LineBarcodeReadInfo newRead = SpringUtils.getBean(BarcodeReadManger.class).parseCpbReadInfo(readInfo, index);
            // 如果当前接收的条码流水号与已扫码最大流水号一致就更新扫码信息即可
            if (current == null || current.getSerialNumber() != newRead.getSerialNumber()) {
                // Timing start for callPostTime, which spans the lock, the shelf request and
                // reTry.
                long preciseCallTime = System.currentTimeMillis();
                RedissonLockManager redissonLockManager = SpringUtils.getBean(RedissonLockManager.class);
                // The lock is keyed by barcode, serial and point; a false result skips this poll's
                // request entirely.
                if (redissonLockManager.tryLockBarcode(newRead.getBarcode(), newRead.getSerialNumber(), newRead.getBarcodePoint())) {
                    try {
                        // 设置发送开始请求货架数据拉取时间
                        if (newRead.getSendStartTime() == null) {
                            newRead.setSendStartTime(new Date());
                        }
                        // 更新模块最大的扫描请求流水号的扫码信息
                        SpringUtils.getBean(BarcodeReadManger.class).addCpbScanInfo(barcodeKey, newRead);
                        // 请求货架数据
                        int ret = SpringUtils.getBean(ShelvesRequestHandle.class).handleShelvesScanRequest(newRead);
                        // 如果数据接受失败会有重试机制，所以需要保存当前的newRead的发送次数
                        reTry(barcodeKey, current == null ? newRead : current, newRead, ret);
                        // Measured after reTry, so the logged duration includes its bookkeeping.
                        long callPostTime = System.currentTimeMillis() - preciseCallTime;

                        // 记录流水号变化日志
                        SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(NAME, newRead.getBarcode(), current == null ? 0 : current.getSerialNumber(), newRead.getSerialNumber(), newRead.getBarcodePoint(), null, "处理完成", ret == 0 ? 1 : 0, "处理完成", callPostTime, Thread.currentThread().getName());
                    } finally {
                        // 释放锁
                        redissonLockManager.unlockBarcode(newRead.getBarcode(), newRead.getSerialNumber(), newRead.getBarcodePoint());
                    }
                }else {
                    // The stored read was not touched, so the next poll still sees a different
                    // serial and retries.
                    long callPostTime = System.currentTimeMillis() - preciseCallTime;
                    // 记录流水号变化日志
                    SpringUtils.getBean(HttpInterfaceCallLogService.class).logDecoderSerialNumberChangeAsync(NAME, newRead.getBarcode(), current == null ? 0 : current.getSerialNumber(), newRead.getSerialNumber(), newRead.getBarcodePoint(), null, "获取锁失败，跳过处理", 0, "获取锁失败", callPostTime, Thread.currentThread().getName());
                }
            } else {
                // The serial equals the stored one, so no request is sent; reaching this branch is
                // what stops resends once reTry has stored the new serial.
                SpringUtils.getBean(BarcodeReadManger.class).addCpbScanInfo(barcodeKey, newRead);
            }
        } catch (Exception e) {
            // Limited to this module and this poll; the other modules' tasks carry on.
            log.error("[ShelvesDecoderCPB.processSingle] Catch Exception : {}", e.toString(), e);
        }
    }

    /**
     * Asks the pool to stop, waits three seconds, then interrupts whatever is still running; any
     * exception is swallowed.
     */
    private static void shutdown() {
        try {
            CPB_PROCESSING_POOL.shutdown();
            if (!CPB_PROCESSING_POOL.awaitTermination(3, TimeUnit.SECONDS)) {
                CPB_PROCESSING_POOL.shutdownNow();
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
        // Marks a failing read that has gone past the retry limit, so it is saved like a success.
        boolean retriesExhausted = false;
        {
            // Zero means the shelf request succeeded.
            if (ret == 0) {
                // 设置接收结束请求货架数据拉取时间
                newRead.setSendEndTime(new Date());
                // 成功，重试次数置0
                int tryTime = currentRead.getSendTryTime();
                newRead.setSendTryTime(tryTime);
                newRead.setSendTryTime(0);
                // Storing newRead records the new serial, so later polls of the same read take the
                // plain-update branch.
                SpringUtils.getBean(BarcodeReadManger.class).addCpbScanInfo(barcodeKey, newRead);

            } else {
                // Read from the previously stored read, or from newRead when there was none.
                int tryTime = currentRead.getSendTryTime();
                // For example, a stored count of 20 that fails becomes 21 below. A further failure
                // at 21 stores newRead, so its serial matches on the next poll and resending stops,
                // and only then is the record saved.
                if (tryTime > 20) {
                    retriesExhausted = true;
                    SpringUtils.getBean(BarcodeReadManger.class).addCpbScanInfo(barcodeKey, newRead);
                    // Stamped as the end of the attempt before the record is saved below.
                    newRead.setSendEndTime(new Date());
                } else {
                    // The stored entry keeps its old serial with a count one higher, forcing a
                    // resend next poll; for example 7 becomes 8, which is also copied to newRead.
                    // When no read was stored before, currentRead is newRead, so the new serial is
                    // stored and no resend follows.
                    currentRead.setSendTryTime(++tryTime);
                    SpringUtils.getBean(BarcodeReadManger.class).addCpbScanInfo(barcodeKey, currentRead);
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
     * Returns the same NAME used in the log entries.
     */
    @Override
    public String getName() {
        return NAME;
    }

}
