/*
 * Handles a plat-scanned message on a pooled executor. The task normalises the scanned barcodes,
 * clears earlier slot data and asks a server for slots through one of three HTTP request managers,
 * chosen by the plat's type. It then sets error codes from the outcome and hands the result to
 * SortInfoManager. DWS plats get a packet-off timestamp and an efficiency update. Other plats may
 * have their slot order reversed and receive a sort command on the matching sorter's PLC channel.
 * Every path then replies to the client in JSON and saves a scan record, and all steps mutate the
 * same SortInfo in place, so each sees what earlier steps wrote.
 */
package com.brameto.moiiom.wcs.controller.shopee;

import com.alibaba.fastjson.JSONObject;
import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByPlatScanned;
import com.brameto.moiiom.wcs.business.database.RecordScan.entity.RecordScanEntity;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.domain.SortInfo;
import com.brameto.moiiom.wcs.business.http.HttpRequestManagerByDwsScan;
import com.brameto.moiiom.wcs.business.http.HttpRequestManagerByPlatScanned;
import com.brameto.moiiom.wcs.business.http.HttpRequestManagerBySortInfo;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;
import com.brameto.moiiom.wcs.controller.shopee.impl.IPlatScannedController;
import com.brameto.moiiom.wcs.handler.manager.EfficiencyManager;
import com.brameto.moiiom.wcs.handler.manager.PlatManager;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.SortInfoManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("PlatScannedController")
public class PlatScannedController implements IPlatScannedController {

    private static final Logger log = LoggerFactory.getLogger(PlatScannedController.class);

    /**
     * Concatenates to the constant "${framework.controller.controller_pool_size:20}", so the pool
     * size defaults to 20.
     */
    @Value("${framework.controller.controller_pool_size:" + 20 + "}")
    private int controllerPoolSize;

    private final String defaultPoolName = "PlatScanned";
    private Executor controllerExecutor;

    /**
     * Needs the injected pool size before building the executor. A failure is only logged, so the
     * bean still starts.
     */
    @PostConstruct
    public void init() {
        try {
            initControllerExecutor();
            initPrint();
        } catch (Exception ex) {
            log.error("[PlatScannedController.init] : " + ex.getMessage());
        }
    }

    private void initPrint() {
        log.info("[PlatScannedController.init] init Pool! [Name:{}],[Size:{}]",
                defaultPoolName, controllerPoolSize
        );
    }

    private void initControllerExecutor() {
        // Controller control thread pool
        String controllerPoolName = defaultPoolName + "-controller-task";
        // No capacity bound: queued tasks collect without limit while all threads are busy.
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        controllerExecutor = CommonExecutorFactory.newFixedThreadPool(controllerPoolSize,
                new CounterThreadFactory(controllerPoolName), queue);
    }

    @Override
    public String getName() {
        return defaultPoolName;
    }

    /**
     * Returns at once. Processing and the client reply happen later on a pool thread that holds
     * the captured connection and message.
     */
    @Override
    public void onHandleMessage(Channel connection, SortInfo sortInfo) {
        Runnable handleTask = () -> {
            handleMessage(connection, sortInfo);
        };
        executeTask(handleTask);
    }

    /**
     * A submission that throws is logged and the message gets no reply.
     */
    private void executeTask(Runnable task) {
        try {
            if (null != task) {
                controllerExecutor.execute(task);
            }
        } catch (Exception e) {
            log.error("[PlatScannedController] Catch On executeTask Exception : " + e.getMessage());
        }
    }

    /**
     * printInfo runs only when handle completes, so it shows final values such as the slot order
     * after any reversal.
     */
    private void handleMessage(Channel connection, SortInfo sortInfo) {
        try {
            handle(connection, sortInfo);
            printInfo(sortInfo);
        } catch (Exception ex) {
            log.info("[PlatScannedController] Catch On Handle Exception: " + ex);
        }
    }

    /**
     * Order matters. Barcodes are deduplicated before the multi-barcode check, and slots are
     * cleared before any server request fills them. With several distinct barcodes, no request is
     * made, both error codes become 4 and the multi-barcode chutes are filled.
     */
    private void handle(Channel connection, SortInfo sortInfo) {
        // Must run first, because it rebuilds barcodeList from the raw scans and the size check
        // below reads that list.
        handleMultiBarcodes(sortInfo);
        String onlyPlatId = sortInfo.getOnlyPlatId();
        PlatManager platManager = SpringUtils.getBean(PlatManager.class);
        // A null or unknown type falls through to the default request manager below, since
        // equalsIgnoreCase returns false for null.
        String instancePlatType = platManager.getPlatTypeByOnlyPlatId(onlyPlatId);

        SortInfoManager sortInfoManager = SpringUtils.getBean(SortInfoManager.class);
        sortInfoManager.doHandleClearSlot(sortInfo);
        sortInfo.setSiteCodeValue(0);

        // Example: raw scans [A, A] dedupe to [A], size 1, and take the request branch, while [A,
        // B, A] gives [A, B] and takes this one.
        if (sortInfo.getBarcodeList().size() > 1) {
            sortInfo.setErrorCodePLC(4);
            sortInfo.setErrorCodeSVR(4);
            sortInfoManager.doHandleMultiBarcode(sortInfo);
        } else {
            // "nc" goes to the sort-info request, "dws" to the DWS scan request, anything else to
            // the plat-scanned request. The lines after read slotsList from this same object, so
            // the request result is seen only through it.
            if ("nc".equalsIgnoreCase(instancePlatType)) {
                SpringUtils.getBean(HttpRequestManagerBySortInfo.class).createRequest(sortInfo);
            } else if ("dws".equalsIgnoreCase(instancePlatType)) {
                SpringUtils.getBean(HttpRequestManagerByDwsScan.class).createRequest(sortInfo);
            } else {
                SpringUtils.getBean(HttpRequestManagerByPlatScanned.class).createRequest(sortInfo);
            }

            // ErrorCodeSVR is 1 when no slots came back and 0 otherwise. The PLC error code is not
            // set on this path.
            if (sortInfo.getSlotsList().isEmpty()) {
                sortInfo.setErrorCodeSVR(1);
            } else {
                sortInfo.setErrorCodeSVR(0);
            }
        }

        // Called once both error codes are final on every path. It sees slots in server order,
        // because the reversal for non-DWS plats happens later.
        sortInfoManager.handleSortInfoResult(sortInfo);

        // DWS plats get no PLC command. One timestamp feeds both the Timestamp field and its
        // string form, so the two always agree.
        if ("dws".equalsIgnoreCase(instancePlatType)) {
            Timestamp currentTimeStamp = DateUtils.createCurrentTimeStamp();
            sortInfo.setTimestampPacketOff(currentTimeStamp);
            sortInfo.setTimePacketOff(currentTimeStamp.toString());
            SpringUtils.getBean(EfficiencyManager.class).handleEfficiencyTotal(sortInfo);
        } else {
            // Non-DWS plats: send result to PLC
            handleServerSlotByPlat(sortInfo);
            // The slot list has just been reversed where needed and the command reads that order.
            // The JSON reply and the log read the same list afterwards.
            sendScannedResultToPLC(sortInfo);
        }

        // Sent on every path, including multi-barcode and empty results. The record is saved after
        // it, without its own catch, so a database error reaches handleMessage and skips
        // printInfo.
        sendScannedResultToJson(connection, sortInfo);
        // Record ScanInfo to DB.
        recordScanInfo(sortInfo);
    }

    /**
     * Reverses slotsList in place when SorterManager marks the plat as reverse order, for example
     * [3, 7, 9] becomes [9, 7, 3]. A null or empty plat id leaves the order unchanged.
     */
    private void handleServerSlotByPlat(SortInfo sortInfo) {

        String platId = sortInfo.getPlatId();
        if (platId != null && !platId.isEmpty()) {
            SorterManager sorterManager = SpringUtils.getBean(SorterManager.class);
            boolean ret = sorterManager.checkReverseOrderPlat(platId);
            if (ret) {
                Collections.reverse(sortInfo.getSlotsList());
            }
        }
    }

    /**
     * Copies the finished message into a database entity. List fields are stored as their toString
     * text.
     */
    private void recordScanInfo(SortInfo sortInfo) {
        RecordScanEntity recordScanEntity = new RecordScanEntity();
        recordScanEntity.setBarcode(sortInfo.getBarcode());
        recordScanEntity.setPlatId(sortInfo.getPlatId());
        recordScanEntity.setSorterId(sortInfo.getSorterCode());
        recordScanEntity.setPlatMode(sortInfo.getPlatMode());
        recordScanEntity.setWorkerNo(sortInfo.getWorkUser());
        recordScanEntity.setScannedMode(sortInfo.getScannedMode());
        recordScanEntity.setScannedPlatType(sortInfo.getScannedPlatType());
        recordScanEntity.setScannedTime(sortInfo.getTimestampScanned());
        recordScanEntity.setChuteCodeList(sortInfo.getChuteCodeList().toString());
        recordScanEntity.setServerRequestTakesTime(sortInfo.getServerRequestTakesTime());
        recordScanEntity.setClientPlatID(sortInfo.getClientPlatID());

        // Uses the raw scan count before dedupe. Raw scans [A, A] store "[A, A]" as the barcode
        // even though only A was sent on, while a single raw scan keeps the plain barcode field.
        if (sortInfo.getPlatScanBarcodeList().size() > 1) {
            recordScanEntity.setBarcode(sortInfo.getPlatScanBarcodeList().toString());
        }

        SpringUtils.getBean(DatabaseManagerByPlatScanned.class).saveRecord(recordScanEntity);
    }

    /**
     * Success depends only on whether slotsList is non-empty, not on the error codes. Barcode is
     * the deduplicated list as text, such as "[A, B]", and an empty slot list gives Status "1"
     * with an empty SlotList.
     */
    private void sendScannedResultToJson(Channel connection, SortInfo sortInfo) {
        int slotsNum = sortInfo.getSlotsList().size();
        JSONObject jsonObject;
        // fastjson's ordered form keeps the keys in insertion order.
        jsonObject = new JSONObject(true);
        jsonObject.put("ServiceName", "PlatScanned");
        jsonObject.put("Barcode", sortInfo.getBarcodeList().toString());

        if (slotsNum > 0) {
            jsonObject.put("SlotList", sortInfo.getSlotsList().toString());
            jsonObject.put("Message", "Success");
            jsonObject.put("Status", "0");
        } else {
            jsonObject.put("SlotList", "");
            jsonObject.put("Message", "Fail");
            jsonObject.put("Status", "1");
        }
        SpringUtils.getBean(SendManager.class).sendJsonClient(connection, jsonObject);
    }

    /**
     * Sends a sort command built from the current slot order to each cross sorter whose code
     * matches case-insensitively. A missing code or a null channel is logged and ends the method,
     * while no match sends nothing without a log line.
     */
    private void sendScannedResultToPLC(SortInfo sortInfo) {
        byte[] replyBuffer;
        try {
            String infoSorterCode = sortInfo.getSorterCode();
            if (infoSorterCode == null || infoSorterCode.isEmpty()) {
                log.info("[PlatScannedController.sendScannedResultToPLC] Can Not Found CrossSorterInfo!  [SorterCode:{}]", infoSorterCode);
                log.error("[PlatScannedController.sendScannedResultToPLC] Can Not Found CrossSorterInfo!  [SorterCode:{}]", infoSorterCode);
                return;
            }

            List<CrossSorterInfo> crossSorterInfos = SpringUtils.getBean(SorterManager.class).getCrossSorters();

            for (CrossSorterInfo info : crossSorterInfos) {
                String crossSorterCode = info.getSorterCode();
                if (infoSorterCode.equalsIgnoreCase(crossSorterCode)) {
                    Channel channel = info.getSorterChannel();
                    // A null channel on a match stops the loop, so later matches are not tried.
                    if (null == channel) {
                        log.info("[PlatScannedController.sendScannedResultToPLC] Can Not Found PLC Channel!  [SorterName:{}]", info.getSorterName());
                        log.error("[PlatScannedController.sendScannedResultToPLC] Can Not Found PLC Channel!  [SorterName:{}]", info.getSorterName());
                        return;
                    }

                    replyBuffer = SpringUtils.getBean(SortProtocolCreator.class).createSortCmdWithPlat(sortInfo);
                    SpringUtils.getBean(SendManager.class).sendContentEchoToPLC(replyBuffer, channel);
                }
            }
        } catch (Exception e) {
            log.info("[PlatScannedController.sendScannedResultToPLC] Catch On Handle Exception: " + e);
            log.error("[PlatScannedController.sendScannedResultToPLC] Catch On Handle Exception: " + e);
        }
    }

    private void handleMultiBarcodes(SortInfo sortInfo) {
        // distinct keeps the first occurrence of each barcode in scan order.
        List<String> list = sortInfo.getPlatScanBarcodeList().stream().distinct().collect(Collectors.toList());
        sortInfo.getBarcodeList().clear();
        sortInfo.getBarcodeList().addAll(list);

        int barcodeListNum = sortInfo.getBarcodeList().size();

        // Example: [A, B, A] becomes [A, B], so ErrorCodeSVR is set to 4 here and handle sets it
        // again with the PLC code. One distinct barcode sets nothing.
        if (barcodeListNum > 1) {
            sortInfo.setErrorCodeSVR(4);
        } else if (barcodeListNum == 0) {
            String barcodeValue = sortInfo.getBarcode().toLowerCase();
            String noReadValue = "NoRead".toLowerCase();
            if (barcodeValue.equals(noReadValue)) {
                sortInfo.getBarcodeList().add("NoRead");
            } else {
                sortInfo.getBarcodeList().add(sortInfo.getBarcode());
            }
        }
    }

    /**
     * Logs the message after handle has finished, so barcodeList, slotsList and site code show
     * their final values. The line is written at info and debug level, and an exception is only
     * logged.
     */
    private void printInfo(SortInfo sortInfo) {
        try {
            StringBuilder info = new StringBuilder("[PlatScannedController.printInfo] -- ");
            info.append("[carId:");
            info.append(sortInfo.getCarId());
            info.append("],");

            info.append("[PlatId:");
            info.append(sortInfo.getPlatId());
            info.append("],");

            info.append("[onlyCarId:");
            info.append(sortInfo.getOnlyCarId());
            info.append("],");

            info.append("[OnlyPlatId:");
            info.append(sortInfo.getOnlyPlatId());
            info.append("],");

            info.append("[SorterLayer:");
            info.append(sortInfo.getSorterLayer());
            info.append("],");

            info.append("[SorterCode:");
            info.append(sortInfo.getSorterCode());
            info.append("],");

            info.append("[Barcode:");
            info.append(sortInfo.getBarcode());
            info.append("],");

            info.append("[BarcodeList:");
            info.append(sortInfo.getBarcodeList());
            info.append("],");

            info.append("[PlcId:");
            info.append(sortInfo.getPlcId());
            info.append("],");

            info.append("[SlotsList:");
            info.append(sortInfo.getSlotsList());
            info.append("],");

            info.append("[PlatScanBarcodeList:");
            info.append(sortInfo.getPlatScanBarcodeList());
            info.append("],");

            info.append("[SiteCodeValue:");
            info.append(sortInfo.getSiteCodeValue());
            info.append("],");

            info.append("[ChuteCodeList:");
            info.append(sortInfo.getChuteCodeList());
            info.append("]");

            log.info(info.toString());
            log.debug(info.toString());
        } catch (Exception e) {
            log.info("[PlatScannedController.printInfo] Catch On Handle Exception: " + e);
        }
    }
}
