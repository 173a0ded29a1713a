/*
 * Takes barcode read events and runs each on a 20-thread pool, which sets a slot for the barcode
 * and writes it to the PLC. Each finished record is then handed to one daemon thread that saves
 * records to the database in batches. handlePacketScanRequest marks the barcode in
 * currentRequestMap, so another request for the same barcode is skipped while the first is
 * running; the task clears the mark when it ends. Pool tasks pass records to the flush thread only
 * through dbSaveQueue. init must run before any request, since it creates the executor and starts
 * the flush thread.
 */
package com.brameto.moiiom.wcs.handle;

import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.moiiom.common.utils.bean.BeanUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.DatabaseManager;
import com.brameto.moiiom.wcs.manager.BasicConfigManger;
import com.brameto.moiiom.wcs.manager.HttpRequestManager;
import com.brameto.moiiom.wcs.manager.WcsPacketInfoManger;
import com.brameto.moiiom.wcs.plc.entity.data.PacketBarcodeReadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("PacketRequestHandle")
public class PacketRequestHandle {
    private static final Logger log = LoggerFactory.getLogger(PacketRequestHandle.class);
    /** 正在处理中的条码，防止同一条码重复请求 */
    private final ConcurrentHashMap<String, String> currentRequestMap = new ConcurrentHashMap<>();

    private static final String ASYNC_OPERATION_EXECUTOR_NAME = "Packet-Scan-Request-Task";
    /**
     * Overwritten to 20 by initAsyncTask before the pool is built, so the initial 10 is never
     * used.
     */
    private static int EXECUTOR_POOL_SIZE = 10;

    private Executor asyncHandleExecutor;
    /** 异步任务队列 */
    private BlockingQueue<Runnable> asyncHandleQueue;

    // =======================
    // 数据库批量写入队列
    // =======================
    private static final int DB_BATCH_SIZE = 100;
    /**
     * Milliseconds. This is the age at which a partly filled batch is flushed; it is checked only
     * after each poll returns, so a flush can come up to about 500 ms late.
     */
    private static final long DB_FLUSH_INTERVAL = 2000;

    /**
     * Holds at most 5000 entries. enqueueDbSave uses offer, so pool threads never block here, and
     * records arriving while it is full are dropped with a warning.
     */
    private final BlockingQueue<PacketBarcodeReadInfo> dbSaveQueue = new LinkedBlockingQueue<>(5000);

    @PostConstruct
    public void init() {
        initAsyncTask();
        initDbFlushThread();
    }

    private void initAsyncTask() {
        this.EXECUTOR_POOL_SIZE = 20;
        this.asyncHandleQueue = new LinkedBlockingQueue<>();
        this.asyncHandleExecutor = CommonExecutorFactory.newFixedThreadPool(EXECUTOR_POOL_SIZE,
                new CounterThreadFactory(ASYNC_OPERATION_EXECUTOR_NAME), asyncHandleQueue);
    }

    public void handlePacketScanRequest(Object handleObj) {
        PacketBarcodeReadInfo infoValue = (PacketBarcodeReadInfo) handleObj;
        // The task works on this copy, so later changes to the caller's object do not reach it.
        PacketBarcodeReadInfo info = new PacketBarcodeReadInfo();
        BeanUtils.copyProperties(infoValue, info);
        String barcodeKey = info.getBarcode();

        // A barcode contained in the text "NoRead" skips the duplicate check, so every no-read is
        // processed. A null barcode also passes, because checkRequest returns false before
        // contains is reached.
        if (checkRequest(barcodeKey) && !"NoRead".contains(barcodeKey)) {
            log.debug("[PacketRequestHandle] barcodeKey is requesting: {}", barcodeKey);
            return;
        }

        // The mark is set on the caller thread before submission, so a repeat call that comes
        // before the task starts is still filtered.
        addRequestHashMap(barcodeKey, barcodeKey);

        Runnable handleTask = () -> {
            try {
                // No-reads go to the configured trash slot with no database lookup or upload.
                if ("NoRead".contains(info.getBarcode())) {
                    info.setSlot(SpringUtils.getBean(BasicConfigManger.class).getPacketTrashSlot());
                } else {
                    String wmsNo = SpringUtils.getBean(WcsPacketInfoManger.class).getPacketSlotByDB(info);
                    SpringUtils.getBean(HttpRequestManager.class).uploadPacketSlotByGWMS(info, wmsNo);
                }

                // This runs in both branches, after the slot is set on info.
                SpringUtils.getBean(WritePlcHandle.class).writeToPacketPlc(info);

                // 只负责入队，由刷库线程批量写入
                enqueueDbSave(info);

            } catch (Exception e) {
                log.error("[PacketRequestHandle] handle error", e);
            } finally {
                // The mark is released in finally, so a failed task does not block later requests
                // for the same barcode.
                removeRequestHashMap(barcodeKey);
            }
        };

        executeInThreadPool(handleTask);
    }

    // =======================
    // 入队
    // =======================
    private void enqueueDbSave(PacketBarcodeReadInfo info) {
        boolean ok = dbSaveQueue.offer(info);
        if (!ok) {
            log.warn("[PacketRequestHandle] dbSaveQueue full, drop barcode={}", info.getBarcode());
        }
    }

    // =======================
    // 异步批量刷库
    // =======================
    private void initDbFlushThread() {
        Thread flushThread = new Thread(() -> {
            List<PacketBarcodeReadInfo> buffer = new ArrayList<>(DB_BATCH_SIZE);
            long lastFlushTime = System.currentTimeMillis();

            while (true) {
                try {
                    // Waiting at most 500 ms lets the time-based flush fire even when no new
                    // records arrive.
                    PacketBarcodeReadInfo info = dbSaveQueue.poll(500, TimeUnit.MILLISECONDS);
                    if (info != null) {
                        buffer.add(info);
                    }

                    long now = System.currentTimeMillis();

                    // Example: just after a flush, 250 records arriving within 2 seconds are
                    // written as 100, then 100, then the last 50 once 2000 ms have passed since
                    // the second flush.
                    boolean needFlush = !buffer.isEmpty() &&
                            (buffer.size() >= DB_BATCH_SIZE ||
                                    (now - lastFlushTime) >= DB_FLUSH_INTERVAL);

                    if (needFlush) {
                        // If this call throws, the error is logged and the batch is dropped, so
                        // newer items are not held back by it.
                        try {
                            SpringUtils.getBean(DatabaseManager.class).SavePacketScanInfoList(buffer);
                        } finally {
                            buffer.clear();
                            // lastFlushTime resets only on a flush, so after more than 2000 ms
                            // idle the next record is saved alone at once.
                            lastFlushTime = now;
                        }
                    }

                } catch (Exception e) {
                    // Catching here keeps the loop, and with it all later flushing, running after
                    // any failure.
                    log.error("[PacketRequestHandle] async db flush failed", e);
                }
            }
        });

        flushThread.setName("Packet-Scan-DB-Flush");
        // As a daemon it does not keep the JVM running, so records still buffered at shutdown may
        // not be saved.
        flushThread.setDaemon(true);
        flushThread.start();
    }

    private void executeInThreadPool(Runnable executeRunnable) {
        runAsyncJsonTask(executeRunnable);
    }

    private void runAsyncJsonTask(Runnable task) {
        try {
            if (task != null) {
                asyncHandleExecutor.execute(task);
            }
        } catch (Exception e) {
            // Submission errors are logged rather than passed back to the caller.
            log.error("[PacketRequestHandle] run async task failed", e);
        }
    }

    private void addRequestHashMap(String barcodeKey, String uuid) {
        if (barcodeKey == null) {
            return;
        }
        // Only key presence is checked, so the stored value has no effect.
        currentRequestMap.put(barcodeKey, uuid);
    }

    private Boolean checkRequest(String barcodeKey) {
        if (barcodeKey == null) {
            return false;
        }
        return currentRequestMap.containsKey(barcodeKey);
    }

    private void removeRequestHashMap(String barcodeKey) {
        if (barcodeKey == null) {
            return;
        }
        currentRequestMap.remove(barcodeKey);
    }
}
