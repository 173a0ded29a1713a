/*
 * Assigns a target slot to each cache-line barcode scan asynchronously. Each scan is keyed by
 * barcode and scan point, ignored while the same key is still in progress, and otherwise run on a
 * 20-thread pool created at startup. The worker chooses a slot: the configured trash slot for
 * NoRead, or otherwise the trash slot as a default before the scan goes to
 * TaskSortManager.handleTaskInfoByCacheLine. It then writes the scan to the cache-line PLC and
 * saves it to the database. The key is released in the task's finally block, and init must run
 * before scans arrive.
 */
package com.brameto.moiiom.wcs.handle;

import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.DatabaseManager;
import com.brameto.moiiom.wcs.manager.BasicConfigManger;
import com.brameto.moiiom.wcs.manager.TaskSortManager;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("CacheLineRequestHandle")
public class CacheLineRequestHandle {
    private static final Logger log = LoggerFactory.getLogger(CacheLineRequestHandle.class);

    /**
     * Keys in progress, each mapped to itself. A key is added before the task is queued and
     * removed when it finishes, so duplicate scans arriving meanwhile are dropped.
     */
    private final ConcurrentHashMap<String, String> currentRequestMap = new ConcurrentHashMap<String, String>();

    private static final String ASYNC_OPERATION_EXECUTOR_NAME = "Cache-Line-Scan-Request-Task";
    /**
     * Overwritten with 20 in initAsyncTask before the pool is built, so the pool has 20 threads.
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
        this.asyncHandleQueue = new LinkedBlockingQueue<>();
        this.asyncHandleExecutor = CommonExecutorFactory
                .newFixedThreadPool(EXECUTOR_POOL_SIZE, new CounterThreadFactory(ASYNC_OPERATION_EXECUTOR_NAME), this.asyncHandleQueue);
    }

    public void handleCacheLineScanRequest(Object handleObj) {
        LineBarcodeReadInfo info = (LineBarcodeReadInfo) handleObj;
        // Barcode ABC scanned at point 1 gives key "ABC-1", so the same barcode at another point
        // is tracked separately.
        String barcodeKey = info.getBarcode() + '-' + info.getBarcodePoint();

        // Checked through the Spring bean for this class. A key already present means this scan is
        // discarded, not queued behind the running one.
        if (SpringUtils.getBean(CacheLineRequestHandle.class).checkRequest(barcodeKey)) {
            log.debug("[CacheLineRequestManger] barcodeKey is Requesting! [barcodeKey: " + barcodeKey + "]");
            return ;
        } else {
            SpringUtils.getBean(CacheLineRequestHandle.class).addRequestHashMap(barcodeKey, barcodeKey);
        }

        final Runnable handleTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // 如果扫码枪扫出"NoRead"，说明没读到码则直接下发废口
                    if ("NoRead".contains(info.getBarcode())) {
                        // No barcode means no task lookup; the scan is sent straight to the trash
                        // slot.
                        info.setSlot(SpringUtils.getBean(BasicConfigManger.class).getCacheLineTrashSlot());
                    } else {
                        getCacheLineSlotByDataBase(info);
                    }
                    // The PLC write comes before the database save, so the saved record carries
                    // the slot that was sent.
                    SpringUtils.getBean(WritePlcHandle.class).writeToCacheLinePlc(info);
                    // 无论成功失败均创建分拣任务实例保存到数据库
                    SpringUtils.getBean(DatabaseManager.class).SaveCacheLineScanInfo(info);

                } catch (Exception e) {
                    log.error("[CacheLineRequestManger.handlePacketScanRequest] Catch on Exception :" + e.toString());
                } finally {
                    // Runs even when routing, writing or saving throws, so the same barcode and
                    // point can be processed again later.
                    SpringUtils.getBean(CacheLineRequestHandle.class).removeRequestHashMap(barcodeKey);

                }

            }
            /**
             * 通过数据库获取回传的目标槽
             *
             * @param info 扫码信息
             */
            private void getCacheLineSlotByDataBase(LineBarcodeReadInfo info) {
                // Presetting the trash slot means that if the lookup below throws, the PLC
                // receives the trash slot instead of the slot the scan arrived with.
                int slot = SpringUtils.getBean(BasicConfigManger.class).getCacheLineTrashSlot();
                info.setSlot(slot);
                try {
                    SpringUtils.getBean(TaskSortManager.class).handleTaskInfoByCacheLine(info);
                } catch (Exception e) {
                    log.error("[CacheLineRequestManger] Cache Line request fail! Exception:" + e);
                }
            }

        };

        executeInThreadPool(handleTask);
    }
    private void executeInThreadPool(Runnable executeRunnable) {
        runAsyncJsonTask(executeRunnable);

    }

    /**
     * A failure to submit the task is only logged, so the caller returns normally.
     */
    private void runAsyncJsonTask(Runnable task) {
        try {
            if (task != null) {
                this.asyncHandleExecutor.execute(task);
            }
        } catch (Exception e) {
            log.error("[CacheLineRequestManger] run async task failed : " + e.getMessage());
        }
    }
    private void addRequestHashMap(String barcodeKey, String uuid) {
        currentRequestMap.put(barcodeKey, uuid);
    }
    /**
     * A null key is reported as not in progress, since ConcurrentHashMap.containsKey throws on
     * null.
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
