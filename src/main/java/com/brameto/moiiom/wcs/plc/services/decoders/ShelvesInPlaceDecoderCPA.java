/*
 * Decodes one PLC read of the CPA shelf area into eight per-module barcode records and sends each
 * newly seen one to the in-place scan handler. doDecode converts the raw message, handleScanInfo
 * runs processSingle for modules 1 to 8 on a shared pool, and each task compares the parsed record
 * with the one stored under its module key. A changed serial number is handled under a lock on
 * barcode, serial and point. retry then decides which entry stays stored, so a failed request is
 * sent again on later reads until it succeeds or its count passes 20.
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
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceReadInfoCPA;
import com.brameto.moiiom.wcs.service.UnifiedAsyncTaskService;
import com.sourceforge.snap7.moka7.S7Client;

import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ShelvesInPlaceDecoderCPA implements S7Decoder {

    public static final String NAME = "ShelvesInPlaceDecoderCPA";

    /**
     * Eight daemon threads, one per module, so a read's tasks can run together without holding the
     * JVM open; the static pool is shared by all instances.
     */
    private static final ExecutorService CPA_ACR_INPLACE_POOL = Executors.newFixedThreadPool(8, r -> {
        Thread t = new Thread(r, "CPA-ACR-InPlace-" + System.currentTimeMillis());
        t.setDaemon(true);
        return t;
    });

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(ShelvesInPlaceDecoderCPA::shutdown));
    }

    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        long start = System.currentTimeMillis();
        try {
            ObjectMapper mapper = new ObjectMapper();
            // A message that does not fit the CPA read type throws here and is only logged, so
            // nothing from that read is processed.
            ShelvesInPlaceReadInfoCPA readInfo = mapper.convertValue(message, ShelvesInPlaceReadInfoCPA.class);
            handleScanInfo(readInfo, handleKey);
            log.info("[ShelvesInPlaceDecoderCPA] Total:{}ms", (System.currentTimeMillis() - start));
        } catch (Exception ex) {
            log.error("[ShelvesInPlaceDecoderCPA.doDecode] Catch Exception : {}", ex.toString(), ex);
        }
    }

    private void handleScanInfo(ShelvesInPlaceReadInfoCPA readInfo, String handleKey) {
        try {
            CompletableFuture<Void>[] futures = new CompletableFuture[8];
            for (int i = 1; i <= 8; i++) {
                final int index = i;
                futures[i - 1] = CompletableFuture.runAsync(
                        () -> processSingle(readInfo, handleKey, index),
                        CPA_ACR_INPLACE_POOL);
            }
            // Waits at most ten seconds; a timeout is logged but does not cancel the tasks, which
            // keep running on the pool.
            CompletableFuture.allOf(futures).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            log.error("[ShelvesInPlaceDecoderCPA.handleScanInfo] Catch Exception : {}", e.toString(), e);
        }
    }

    private void processSingle(ShelvesInPlaceReadInfoCPA readInfo, String handleKey, int index) {
        try {
            // With handleKey PLC1 and index 3 the key is PLC1-CPA-ACR-3, giving each module its
            // own stored entry.
            String key = handleKey + "-CPA-ACR-" + index;
            BarcodeInPlaceReadInfo current = SpringUtils.getBean(BarcodeReadManger.class).getAcrScanInfoByModule(key);
            BarcodeInPlaceReadInfo info = SpringUtils.getBean(BarcodeReadManger.class).parseAcrReadInfoCPA(readInfo, index);
            // An unchanged serial number means the read was already handled, so only the stored
            // snapshot is refreshed and no request is sent.
            if (current != null && current.getSerialNumber() == info.getSerialNumber()) {
                SpringUtils.getBean(BarcodeReadManger.class).addAcrScanInfo(key, info);
            } else {
                long precise = System.currentTimeMillis();
                RedissonLockManager lockManager = SpringUtils.getBean(RedissonLockManager.class);
                // Without the lock on barcode, serial and point nothing is stored, so the module
                // is tried again on the next read.
                if (lockManager.tryLockBarcode(info.getBarcode(),
                        info.getSerialNumber(), info.getBarcodePoint())) {
                    try {
                        if (info.getGetStartTime() == null) {
                            info.setGetStartTime(new Date());
                        }
                        // Stored before the request so the entry carries the new serial while it
                        // is handled; on failure retry may put the previous entry back.
                        SpringUtils.getBean(BarcodeReadManger.class).addAcrScanInfo(key, info);
                        int ret = SpringUtils.getBean(ShelvesInPlaceRequestHandle.class).handleShelvesInPlaceScanRequest(info);
                        if (info.getGetEndTime() == null) {
                            info.setGetEndTime(new Date());
                        }
                        retry(key, current, info, ret);
                        // Logs the old serial, or 0 if none was stored, the new one, 1 only when
                        // ret is 0, and the milliseconds since precise.
                        SpringUtils.getBean(HttpInterfaceCallLogService.class)
                                .logDecoderSerialNumberChangeAsync(NAME, info.getBarcode(),
                                        current == null ? 0 : current.getSerialNumber(), info.getSerialNumber(),
                                        info.getBarcodePoint(), null, "处理完成", ret == 0 ? 1 : 0, "处理完成",
                                        (System.currentTimeMillis() - precise), Thread.currentThread().getName());
                    } finally {
                        // Released in finally so an exception from the handler or retry does not
                        // leave the barcode locked.
                        lockManager.unlockBarcode(info.getBarcode(),
                                info.getSerialNumber(), info.getBarcodePoint());
                    }
                }
            }
        } catch (Exception e) {
            log.error("[ShelvesInPlaceDecoderCPA.processSingle] Catch Exception : {}", e.toString(), e);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    private static void shutdown() {
        try {
            CPA_ACR_INPLACE_POOL.shutdown();
            // Gives tasks three seconds to finish, then interrupts the rest; exceptions are
            // dropped while the JVM stops.
            if (!CPA_ACR_INPLACE_POOL.awaitTermination(3, TimeUnit.SECONDS)) {
                CPA_ACR_INPLACE_POOL.shutdownNow();
            }
        } catch (Exception ignored) {
        }
    }

    // Tracks the retry count per module; queues the in-place update on success or once retries exceed 20.
    private static void retry(String barcodeKey, BarcodeInPlaceReadInfo currentReadInfo,
                              BarcodeInPlaceReadInfo info, int ret) {
        boolean retriesExhausted = false;
        if (ret == 0) {
            // The stored count is copied to info only for the log, then reset to 0; storing info
            // with its new serial makes later reads take the unchanged-serial path.
            int successAfterRetries = currentReadInfo != null ? currentReadInfo.getGetTryTime() : 0;
            info.setGetTryTime(successAfterRetries);
            log.info("handleShelvesInPlaceScanRequest ok {} info - 成功前重试了{}次", info, successAfterRetries);
            info.setGetEndTime(new Date());
            info.setGetTryTime(0);
            SpringUtils.getBean(BarcodeReadManger.class).addAcrScanInfo(barcodeKey, info);
        } else {
            int tryTime = currentReadInfo != null ? currentReadInfo.getGetTryTime() : 0;
            // Starting from a stored count of 0, the first 21 failures raise it to 21 and the 22nd
            // lands here, storing info so its serial matches and resending stops.
            if (tryTime > 20) {
                retriesExhausted = true;
                info.setGetEndTime(new Date());
                SpringUtils.getBean(BarcodeReadManger.class).addAcrScanInfo(barcodeKey, info);
                log.info("AcrReadInfo error TryTime() >20 {} info ret {}", info, ret);
            } else {
                tryTime = tryTime + 1;
                log.info("AcrReadInfo error TryTime {} info {} ret {}", tryTime, info, ret);
                // Writing the previous entry back with the raised count replaces the record stored
                // before the request, so the serial still differs on the next read and the request
                // is resent; with no previous entry the new record stays stored and is not resent.
                if (currentReadInfo != null) {
                    currentReadInfo.setGetTryTime(tryTime);
                    SpringUtils.getBean(BarcodeReadManger.class).addAcrScanInfo(barcodeKey, currentReadInfo);
                }
                info.setGetTryTime(tryTime);
            }
        }
        // The update is queued on success, or once when the stored count is already past 20 and
        // resending stops.
        if (ret == 0 || retriesExhausted) {
            SpringUtils.getBean(UnifiedAsyncTaskService.class).addInPlaceUpdateTask(info);
            log.debug("[ShelvesInPlaceDecoderCPA] 已添加CPA区域InPlace更新任务到统一队列 - Barcode:{}, Serial:{}, BCR:{}",
                    info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());
        }
    }
}
