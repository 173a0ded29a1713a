/*
 * Handles cache-line in-place barcode scans asynchronously. Each scan is keyed by barcode and scan
 * point, and it is dropped if the same key is still being processed; otherwise it is handed to a
 * 20-thread pool built at startup. The worker task may update the box's task status in the
 * database, then writes the in-place info to the cache-line PLC, and releases the key in its
 * finally block. init must have run before any scan arrives, because the pool is created there.
 */
package com.brameto.moiiom.wcs.handle;

import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.DatabaseManager;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 处理缓存线到位扫码的线程
 */

@Component("CacheLineInPlaceRequestHandle")
public class  CacheLineInPlaceRequestHandle{
    private static final Logger log = LoggerFactory.getLogger(CacheLineInPlaceRequestHandle.class);

    /**
     * Keys currently in progress, each mapped to itself. A key is added before its task is queued
     * and removed when that task ends, which is what stops one scan from being handled twice at
     * once.
     */
    private final ConcurrentHashMap<String, String> currentRequestMap = new ConcurrentHashMap<String, String>();

    private static final String ASYNC_OPERATION_EXECUTOR_NAME = "Cache-Line-InPlace-Scan-Request-Task";
    /**
     * Only a starting value: initAsyncTask sets it to 20 before the pool is built, so the pool is
     * created with 20 threads.
     */
    private static int EXECUTOR_POOL_SIZE = 10;

    private Executor asyncHandleExecutor;
    private BlockingQueue<Runnable> asyncHandleQueue;
    @PostConstruct
    public void init( ){
        initAsyncTask();
    }
    private void initAsyncTask() {
        EXECUTOR_POOL_SIZE = 20;
        // The queue is created with no capacity limit and passed to the pool factory together with
        // the thread count.
        this.asyncHandleQueue = new LinkedBlockingQueue<>();
        this.asyncHandleExecutor = CommonExecutorFactory
                .newFixedThreadPool(EXECUTOR_POOL_SIZE, new CounterThreadFactory(ASYNC_OPERATION_EXECUTOR_NAME), this.asyncHandleQueue);
    }

    public void handleCacheLineInPlaceScanRequest (Object handleObj) {
        BarcodeInPlaceReadInfo info = (BarcodeInPlaceReadInfo) handleObj;
        // For barcode ABC at point 2 the key is "ABC-2", so the same box seen at different points
        // is handled independently.
        String barcodeKey = info.getBarcode() + '-' + info.getBarcodePoint();

        // Goes through the Spring bean registered for this class rather than this. A scan whose
        // key is already in the map returns here and is not queued.
        if (SpringUtils.getBean(CacheLineInPlaceRequestHandle.class).checkRequest(barcodeKey)) {
            log.debug("[CacheLineInPlaceRequestHandle] barcodeKey is Requesting! [barcodeKey: " + barcodeKey + "]");
            return ;
        } else {
            SpringUtils.getBean(CacheLineInPlaceRequestHandle.class).addRequestHashMap(barcodeKey, barcodeKey);
        }

        final Runnable handleTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // 如果扫码枪扫出"NoRead"，说明没读到码则不更新到位信息
                    if ("NoRead".contains(info.getBarcode())) {
                        log.debug("[CacheLineInPlaceRequestHandle] Do not upload NoRead InPlace! [info:{}]", info);
                        log.info("[CacheLineInPlaceRequestHandle] Do not upload NoRead InPlace! [info:{}]", info);
                    } else {
                        int slot = info.getSlot();
                        int point = info.getBarcodePoint();
                        // The database is updated only for a read barcode whose slot is non-zero
                        // and whose point is not 1. Slot 3 at point 2 updates; slot 0, or any slot
                        // at point 1, goes straight to the PLC write.
                        if (0 != slot && 1 != point) {
                            updateInPlaceToDB(info);
                        }
                    }
                    // Also reached for NoRead scans and after a failed database update, because
                    // updateInPlaceToDB catches its own exceptions.
                    SpringUtils.getBean(WritePlcHandle.class).writeInPlaceToCacheLinePlc(info);

                } catch (Exception e) {
                    log.error("[CacheLineInPlaceRequestHandle.handlePacketScanRequest] Catch on Exception :" + e.toString());
                } finally {
                    // Releasing the key whether the task succeeds or throws lets a later scan with
                    // the same barcode and point be handled again.
                    SpringUtils.getBean(CacheLineInPlaceRequestHandle.class).removeRequestHashMap(barcodeKey);
                }
            }

            private void updateInPlaceToDB(BarcodeInPlaceReadInfo info) {
                try {
                    String boxID = info.getBarcode();
                    Integer taskStatus = 2;
                    // The box is identified by its barcode and given task status 2.
                    SpringUtils.getBean(DatabaseManager.class).updateTaskStatusByInPlace(boxID,taskStatus);
                } catch (Exception e) {
                    log.error("[CacheLineInPlaceRequestHandle] CacheLine request fail! Exception:" + e);
                }
            }
        };

        executeInThreadPool(handleTask);
    }
    private void executeInThreadPool(Runnable executeRunnable) {
        runAsyncJsonTask(executeRunnable);

    }

    /**
     * A failure to submit is logged and not rethrown, so handleCacheLineInPlaceScanRequest still
     * returns normally.
     */
    private void runAsyncJsonTask(Runnable task) {
        try {
            if (task != null) {
                this.asyncHandleExecutor.execute(task);
            }
        } catch (Exception e) {
            log.error("[CacheLineInPlaceRequestHandle] run async task failed : " + e.getMessage());
        }
    }
    private void addRequestHashMap(String barcodeKey, String uuid) {
        currentRequestMap.put(barcodeKey, uuid);
    }
    /**
     * A null key counts as not in progress, since ConcurrentHashMap.containsKey throws on null.
     */
    private Boolean checkRequest(String barcodeKey) {
        if (null == barcodeKey) {
            return false;
        }
        return currentRequestMap.containsKey(barcodeKey);
    }
    private void removeRequestHashMap(String barcodeKey){
        if (currentRequestMap.containsKey(barcodeKey)) {
            currentRequestMap.remove(barcodeKey);
        }
    }
}
