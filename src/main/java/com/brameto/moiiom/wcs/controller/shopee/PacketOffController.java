/*
 * Processes kick-off reports for sorted parcels on a fixed-size worker pool, with one task queued
 * per report. Each task corrects the error codes, uploads the result, saves the record, logs it,
 * counts it for efficiency and drops the barcode from the unsorted cache, in that order. The order
 * matters because recordPacketOff reads the PLC code that handleErrorCode may have just rewritten.
 * Whatever the outcome, the task finally removes the PlatManager entry that PacketOnController
 * stored under the same onlyCarId.
 */
package com.brameto.moiiom.wcs.controller.shopee;

import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByPacketOff;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByPacketOffHistory;
import com.brameto.moiiom.wcs.business.domain.SortInfo;
import com.brameto.moiiom.wcs.business.http.HttpRequestManagerByPacketOff;
import com.brameto.moiiom.wcs.business.http.HttpRequestManagerByPacketOffReject;
import com.brameto.moiiom.wcs.controller.shopee.impl.IPacketOffController;
import com.brameto.moiiom.wcs.handler.manager.EfficiencyManager;
import com.brameto.moiiom.wcs.handler.manager.PlatManager;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;
import com.brameto.moiiom.wcs.handler.manager.UnSortInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("PacketOffController")
public class PacketOffController implements IPacketOffController {
    private static final Logger log = LoggerFactory.getLogger(PacketOffController.class);
    /**
     * Sets the number of worker threads and falls back to 20 when the property is absent.
     */
    @Value("${framework.controller.controller_pool_size:20}")
    private int controllerPoolSize;
    private final String defaultPoolName = "PacketOff";
    private Executor controllerExecutor;

    @PostConstruct
    public void init()
    {
        // If building the executor throws, the error is only logged and controllerExecutor stays
        // null, so every later submission ends in the logged catch of executeTask.
        try
        {
            this.initControllerExecutor();
            this.initPrint();
        } catch (Exception ex) {
            log.error("[PacketOffController.init] : " + ex.getMessage());
        }
    }
    private void initPrint() {
        log.info("[PacketOffController.init] init Pool! [Name:{}],[Size:{}]",defaultPoolName,this.controllerPoolSize);
    }

    private void initControllerExecutor()
    {
        final String controllerPoolName = defaultPoolName + "-controller-task";
        // The queue is handed to the pool factory; a no-argument LinkedBlockingQueue can hold up
        // to Integer.MAX_VALUE waiting tasks.
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        this.controllerExecutor = CommonExecutorFactory.newFixedThreadPool(this.controllerPoolSize, new CounterThreadFactory(controllerPoolName),queue);
    }

    @Override
    public String getName()
    {
        return defaultPoolName;
    }

    @Override
    public void onHandleMessage(Channel connection, SortInfo sortInfo)
    {
        // onHandleMessage returns as soon as the task is queued, and reports for different parcels
        // may be processed at the same time on different threads.
        Runnable handleTask = ( ) -> handleMessage(connection, sortInfo);
        executeTask(handleTask);
    }

    private void executeTask(Runnable task) {
        try {
            if(task != null) {
                this.controllerExecutor.execute(task);
            }
        }
        catch (Exception e) {
            // If submission fails, the report is dropped and the finally cleanup in handleMessage
            // never runs for it.
            log.error("[PacketOffController] Catch On executeTask Exception : " + e.getMessage());
        }
    }

    /***
     * 踢包信息处理
     * @param connection
     * @param sortInfo
     */
    private void handleMessage(Channel connection, SortInfo sortInfo)
    {
        // A failure in any step skips every step after it. For example, a package length that
        // cannot be parsed aborts handleErrorCode, so nothing is uploaded or saved, yet the
        // finally block still runs.
        try
        {
            //异常处理
            handleErrorCode(connection,sortInfo);
            //踢包结果上传
            uploadPackOffResult(sortInfo);
            //记录数据库
            recordPacketOff(sortInfo);
            //打印信息
            printInfo(sortInfo);
            //扫描到踢包点的包裹数
            handleEffEfficiency(sortInfo);
            //处理完成后，删除未分拣缓存中的信息
            SpringUtils.getBean(UnSortInfoManager.class).removeSortInfo(sortInfo.getBarcode());
        }
        catch (Exception ex) {
            log.info("[PacketOffController] Catch On Handle Exception: " + ex);
        }
        finally
        {
            //删除内存中的工号信息
            SpringUtils.getBean(PlatManager.class).removePacketOnInfo(sortInfo.getOnlyCarId());
        }
    }

    /***
     * 包裹信息处理
     * @param sortInfo
     */
    private void handleErrorCode(Channel connection, SortInfo sortInfo) {
        //在垃圾口的包裹
        int droppedSlotId = sortInfo.getDroppedSlotId();
        // Codes are only adjusted for parcels dropped into a trash slot; parcels at other slots
        // keep the codes they arrived with.
        if (SpringUtils.getBean(SlotManager.class).checkSlotIsTrash(droppedSlotId)) {
            //PLC异常
            int errorCodePLC = sortInfo.getErrorCodePLC();
            //服务器异常
            int errorCodeSVR = sortInfo.getErrorCodeSVR();

            //判断是否为NORS
            if (errorCodePLC == 23) {
                // PLC code 23 is copied to the server code and ends the method before any later
                // check.
                sortInfo.setErrorCodeSVR(23);
                return;
            }

            //判断PLC是否异常，不可信，已服务器判断正常
            if (errorCodePLC == 0 && errorCodeSVR != 0) {
                // These tests use the values read above, not the updated fields. For example, PLC
                // 0 with server 7 sets PLC to 7 here, and the both-zero test below still sees the
                // original 0 and 7.
                sortInfo.setErrorCodePLC(errorCodeSVR);
            }

            if (errorCodePLC == 0 && errorCodeSVR == 0) {
                // When neither side reported an error, both codes start at 12 and may be
                // overwritten by the checks below.
                sortInfo.setErrorCodePLC(12);
                sortInfo.setErrorCodeSVR(12);
            }

            // Collects the slot ids that the parcel's chute codes map to, skipping chute codes
            // with no known slot.
            List<Integer> serverList = new ArrayList<>();
            List<String> chuteCodeList = sortInfo.getChuteCodeList();
            for (String chuteCode : chuteCodeList) {
                Integer slotId = SpringUtils.getBean(SlotManager.class).getSlotIdByChuteCode(chuteCode);
                if (slotId != null) {
                    serverList.add(slotId);
                }
            }

            //判断是否为单子丢失
            if (chuteCodeList.isEmpty()) {
                // With an empty chute list, serverList is empty too, so the slot-match check below
                // cannot fire.
                sortInfo.setErrorCodeSVR(1);
                sortInfo.setErrorCodePLC(1);
            }

            //判断是否是口识别错误
            if (serverList.contains(droppedSlotId)) {
                sortInfo.setErrorCodeSVR(13);
                sortInfo.setErrorCodePLC(13);
            }

            // 检查包裹是否超尺寸
            int mixNumber = 1;
            // Each dimension is parsed and raised to at least 1. A non-numeric string throws
            // NumberFormatException, which is caught in handleMessage.
            int packageLength = Math.max(Integer.parseInt(sortInfo.getPackageLength()), mixNumber);
            int packageWidth = Math.max(Integer.parseInt(sortInfo.getPackageWidth()), mixNumber);
            int packageHeight = Math.max(Integer.parseInt(sortInfo.getPackageHeight()), mixNumber);
            // Any single dimension of 40 or more is enough. For example, 45 x 10 x 5 gives code
            // 16.
            if (packageLength >= 40 || packageWidth >= 40 || packageHeight >= 40) {
                sortInfo.setErrorCodePLC(16);
                sortInfo.setErrorCodeSVR(16);
            }

            // 检查包裹是否超重
            int packageWeight = Math.max(Integer.parseInt(sortInfo.getPackageWeight()), 0);
            // The weight must strictly exceed the configured maximum, and a negative parsed weight
            // counts as 0.
            if (packageWeight > SpringUtils.getBean(BasicConfigManger.class).getMaxPackageWeight()) {
                sortInfo.setErrorCodePLC(15);
                sortInfo.setErrorCodeSVR(15);
            }

            // 条码未读取时标记异常
            String barcode = sortInfo.getBarcode();
            if (barcode != null) {
                // Each matching check overwrites the codes before it, so the last one wins. A
                // NoRead barcode in any letter case, or an empty barcode, ends as 3 even if the
                // parcel was also oversize or overweight. A null barcode skips this check.
                if (barcode.equalsIgnoreCase("NoRead") || barcode.isEmpty()) {
                    sortInfo.setErrorCodeSVR(3);
                    sortInfo.setErrorCodePLC(3);
                }
            }
        }
    }

    private void handleEffEfficiency(SortInfo sortInfo) {
        //扫描到踢包点的包裹数
        SpringUtils.getBean(EfficiencyManager.class).handleEfficiencyTotal(sortInfo);
    }

    /***
     * 保存数据库
     * @param sortInfo
     */
    private void recordPacketOff(SortInfo sortInfo) {
        //踢包记录保存到数据库，未读码且无工号的包裹不保存
        String platId = sortInfo.getPlatId();
        int errorCodePLC = sortInfo.getErrorCodePLC();
        // A report that ends with code 3 and has a null, empty or "0" platId is saved to neither
        // manager. Every other report is saved to both the current and the history manager.
        if(errorCodePLC == 3 && (platId == null || platId.isEmpty() || platId.equalsIgnoreCase("0"))) {

        }
        else {
            SpringUtils.getBean(DatabaseManagerByPacketOff.class).saveRecord(sortInfo);
            SpringUtils.getBean(DatabaseManagerByPacketOffHistory.class).saveRecord(sortInfo);
        }
    }

    /***
     * 数据上传
     * @param sortInfo
     */
    private void uploadPackOffResult(SortInfo sortInfo) {
        // A trash-slot drop goes to the reject request manager and any other slot goes to the
        // normal one, so each report creates exactly one upload request.
        boolean isTrashSlot = SpringUtils.getBean(SlotManager.class).checkSlotIsTrash(sortInfo.getDroppedSlotId());
        //踢包结果上传
        if(!isTrashSlot) {
            SpringUtils.getBean(HttpRequestManagerByPacketOff.class).createRequest(sortInfo);
        }
        //垃圾口踢包结果上传
        else {
            SpringUtils.getBean(HttpRequestManagerByPacketOffReject.class).createRequest(sortInfo);
        }
    }

    /***
     * 信息打印
     * @param sortInfo
     */
    private void printInfo(SortInfo sortInfo) {
        try {
            // Builds a single line from the parcel's ids, barcodes, slots, weight and chute codes
            // and writes it at both info and debug level. Any exception while building it is
            // ignored.
            StringBuilder info = new StringBuilder("[PacketOffController.printInfo] -- ");
            info.append("[carId:");
            info.append(sortInfo.getCarId());
            info.append("],[PlatId:");
            info.append(sortInfo.getPlatId());
            info.append("],[onlyCarId:");
            info.append(sortInfo.getOnlyCarId());
            info.append("],[OnlyPlatId:");
            info.append(sortInfo.getOnlyPlatId());
            info.append("],[SorterLayer:");
            info.append(sortInfo.getSorterLayer());
            info.append("],[Barcode:");
            info.append(sortInfo.getBarcode());
            info.append("],[BarcodeList:");
            info.append(sortInfo.getBarcodeList());
            info.append("],[PlatScanBarcodeList:");
            info.append(sortInfo.getPlatScanBarcodeList());
            info.append("],[PlcId:");
            info.append(sortInfo.getPlcId());
            info.append("],[SlotsList:");
            info.append(sortInfo.getSlotsList());
            info.append("],[DroppedSlotId:");
            info.append(sortInfo.getDroppedSlotId());
            info.append("],[TurnNumber:");
            info.append(sortInfo.getTurnNumber());
            info.append("],[weight:");
            info.append(sortInfo.getPackageWeight());
            info.append("],[boxCode:");
            info.append(sortInfo.getBoxCode());
            info.append("],[ChuteCodeList:");
            info.append(sortInfo.getChuteCodeList());
            info.append("]");
            log.info(info.toString());
            log.debug(info.toString());
        }catch (Exception e) {}
    }
}
