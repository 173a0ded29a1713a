/*
 * Tracks one sorting platform and handles its scanner, packet-on and clear messages.
 * handleScannedCommand builds a new SortInfo for each scan, registers it with UnSortInfoManager,
 * caches it by barcode in cacheSortInfoList and passes it to PlatScannedController.
 * handlePacketOnCommand later takes the pending record for that barcode from UnSortInfoManager, or
 * creates one, and binds car, PLC and platform details to it. It then adds a copy to
 * SortInfoManager and UnObrSortInfoManager and drops the barcode from the cache.
 * handlePacketOnClear empties the cache and its UnSortInfoManager entries, then sends a clear
 * record to PlatClearController.
 */
package com.brameto.moiiom.wcs.handler.manager.entity;

import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.bean.BeanUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.domain.PacketOnInfo;
import com.brameto.moiiom.wcs.business.domain.SortInfo;
import com.brameto.moiiom.wcs.controller.shopee.PlatClearController;
import com.brameto.moiiom.wcs.controller.shopee.PlatScannedController;
import com.brameto.moiiom.wcs.handler.manager.PlatManager;
import com.brameto.moiiom.wcs.handler.manager.SortInfoManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;
import com.brameto.moiiom.wcs.handler.manager.UnObrSortInfoManager;
import com.brameto.moiiom.wcs.handler.manager.UnSortInfoManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Data;
import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class PlatInstance {
    private static final Logger log = LoggerFactory.getLogger(PlatInstance.class);

    /**
     * Barcodes scanned at this platform that no packet-on or clear has consumed yet. The skip-list
     * map lets handlePacketOnClear remove keys while it iterates without a
     * ConcurrentModificationException, and it rejects null keys.
     */
    private final ConcurrentSkipListMap<String, SortInfo> cacheSortInfoList = new ConcurrentSkipListMap<>();
    private final String id;

    /**
     * Netty channel the platform last talked on; a scan or clear arriving on a different non-null
     * channel replaces it.
     */
    private Channel platClient;

    /**
     * 接收图片消息平台ID
     */
    private String platId;
    /**
     * 接收扫描枪消息平台ID
     */
    private String clientPlatID;

    /**
     * 平台组
     */
    private String sorterPlatGroup;

    /**
     * 平台模式
     */
    private int platMode;

    /**
     * 平台状态
     */
    private int platStatus;

    /**
     * 平台ID，唯一 S1、S2
     */
    private String onlyPlatId;

    /**
     * 口袋层次
     */
    private int platLayer;
    /**
     * 作业人员
     */
    private String workUser;
    /**
     * 平台类型
     */
    private String platType = "plat";
    /**
     * 处理上件消息，将扫描信息与小车绑定后加入分拣信息
     */
    public void handlePacketOnCommand(PacketOnInfo packetOnInfo) {
        String toPlatId = packetOnInfo.getPlatId();
        String barcode = packetOnInfo.getBarcode();
        String carId = packetOnInfo.getCarId();
        String plcId = packetOnInfo.getPlcId();
        String platMode = packetOnInfo.getPlatMode();
        String onlyCarId = packetOnInfo.getOnlyCarId();
        String onlySortInfoKey = packetOnInfo.getOnlySortInfoKey();

        try {
            // Drops messages meant for another platform (case-insensitive match) or carrying no
            // barcode. A null platId throws here and the exception is only logged below.
            if (!platId.equalsIgnoreCase(toPlatId) || barcode == null) {
                log.debug("Cannot find PlatId. [PlatId:" + toPlatId + "]");
                log.info("Cannot find PlatId. [PlatId:" + toPlatId + "]");
                return;
            }

            SortInfoManager manager = SpringUtils.getBean(SortInfoManager.class);
            UnSortInfoManager unSortInfoManager = SpringUtils.getBean(UnSortInfoManager.class);
            // Looks up the record left by an earlier scan. A packet-on with no prior scan gets a
            // blank record holding only the barcode.
            SortInfo toDefineSortInfo = unSortInfoManager.getSortInfo(barcode);
            if (toDefineSortInfo == null) {
                log.info("[PlatInstance] Create SortInfo. [onlySortInfoKey:{}]", onlySortInfoKey);
                toDefineSortInfo = SpringUtils.getBean(SortInfoManager.class).createSortInfo();
                toDefineSortInfo.setBarcode(barcode);
            }
            toDefineSortInfo.setCarId(carId);
            toDefineSortInfo.setPlatMode(platMode);
            toDefineSortInfo.setPlatId(toPlatId);
            toDefineSortInfo.setPlcId(plcId);
            toDefineSortInfo.setOnlyCarId(onlyCarId);
            toDefineSortInfo.setOnlyPlatId(onlyPlatId);
            toDefineSortInfo.setClientPlatID(clientPlatID);
            // Only non-"nc" platforms take the weight from the packet-on message; "nc" platforms
            // receive it with the json scan message instead.
            if(!platType.equalsIgnoreCase("nc")){
                String packageWeight = packetOnInfo.getPackageWeight();
                toDefineSortInfo.setPackageWeight(packageWeight);
            }
            // Writes the scan mode and scanned platform type back onto the incoming message
            // object, so the caller can read them after this returns.
            packetOnInfo.setScannedMode(toDefineSortInfo.getScannedMode());
            packetOnInfo.setScannedPlatType(toDefineSortInfo.getScannedPlatType());

            Timestamp currentTimeStamp = DateUtils.createCurrentTimeStamp();
            // Prefers the packet-on time sent by the device and falls back to the current time
            // when none was sent.
            toDefineSortInfo.setTimestampPacketOn(packetOnInfo.getPacketOnTime() == null ? currentTimeStamp : packetOnInfo.getPacketOnTime());

            //复制一份新的分拣信息
            SortInfo newSortInfo = manager.createSortInfo();
            // The new record starts from the pending record's field values. Its lists are then
            // cleared and refilled from the pending record's lists.
            BeanUtils.copyProperties(toDefineSortInfo, newSortInfo);
            newSortInfo.getSlotsList().clear();
            newSortInfo.getSlotsList().addAll(toDefineSortInfo.getSlotsList());
            //网点
            newSortInfo.setSiteCode(toDefineSortInfo.getSiteCode());
            newSortInfo.setSiteCodeValue(toDefineSortInfo.getSiteCodeValue());
            newSortInfo.setBarcode(newSortInfo.getBarcode());
            newSortInfo.getBarcodeList().clear();
            newSortInfo.getBarcodeList().addAll(toDefineSortInfo.getBarcodeList());
            //格口列表
            newSortInfo.getChuteCodeList().clear();
            newSortInfo.getChuteCodeList().addAll(toDefineSortInfo.getChuteCodeList());
            //扫描单号列表
            newSortInfo.getPlatScanBarcodeList().clear();
            newSortInfo.getPlatScanBarcodeList().addAll(toDefineSortInfo.getPlatScanBarcodeList());
            //网点列表
            newSortInfo.getSiteCodeList().clear();
            newSortInfo.getSiteCodeList().addAll(toDefineSortInfo.getSiteCodeList());
            //图片名字
            newSortInfo.setPicNameUuid(toDefineSortInfo.getPicNameUuid());

            // The copy is registered with both managers, while the pending record stays in
            // UnSortInfoManager unchanged.
            manager.addSortInfo(newSortInfo);

            UnObrSortInfoManager unObrSortInfoManager = SpringUtils.getBean(UnObrSortInfoManager.class);
            unObrSortInfoManager.addSortInfo(newSortInfo);
        } catch (Exception ex) {
            // Errors are only logged, so the caller gets no signal that the packet-on failed.
            log.error("Handle Packet On Message Error -- Exception : " + ex);
        } finally {
            // Runs on every exit, including a platform mismatch or an exception. The null check is
            // required because ConcurrentSkipListMap.remove throws on a null key.
            if (barcode != null) {
                cacheSortInfoList.remove(barcode);
            }
        }
    }

    /**
     * 处理扫描枪扫描消息
     */
    public void handleScannedCommand(Channel toPlatClient, HandleScannedInfo info) {
        try {
            String toPlatId = info.getPlatId();
            String barcode = info.getBarcode();
            String platMode = info.getPlatMode();
            String scannedMode = info.getScannedMode();
            String scannedPlatType = info.getScannedPlatType();
            String onlyPlatId = info.getOnlyPlatId();
            String platScanBarcodeList = info.getPlatScanBarcodeList();
            String workUser = info.getWorkUser();
            String messageType = info.getMessageType();
            String clientPlatID = info.getClientPlatID();
            String picNameUuid = info.getPicNameUuid();

            // Rejects a wrong platform, a missing barcode and the literal "Invalid_Barcode" value
            // reported by the scanner.
            if (!platId.equalsIgnoreCase(toPlatId) || barcode == null || barcode.equals("Invalid_Barcode")) {
                log.error("[PlatInstance.handleScannedCommand] toPlatId :{} Barcode is NULL.", toPlatId);
                return;
            }
            // Rebinds to the channel this scan came on, so later traffic uses it.
            if (toPlatClient != null && platClient != toPlatClient) {
                setPlatClient(toPlatClient);
            }
            PlatManager platManager = SpringUtils.getBean(PlatManager.class);
            // The platform named by onlyPlatId may not be this instance. It is used only to find
            // the sorter group below.
            PlatInstance instance = platManager.getPlatByOnlyPlatId(onlyPlatId);
            if (instance == null) {
                log.error("[PlatInstance.handleScannedCommand] Can Not Found onlyPlatId! [onlyPlatId:{}]", onlyPlatId);
                return;
            }

            Timestamp scannedTime = DateUtils.createCurrentTimeStamp();
            // Every scan gets a fresh record, so scanning the same barcode again replaces the
            // cached entry and the one passed to UnSortInfoManager.
            SortInfo unDefinedSortInfo = SpringUtils.getBean(SortInfoManager.class).createSortInfo();
            unDefinedSortInfo.setOnlyPlatId(onlyPlatId);
            unDefinedSortInfo.setBarcode(barcode);
            unDefinedSortInfo.getBarcodeList().add(barcode);

            // A comma-separated list such as "A1,B2" replaces the single barcode with [A1, B2] and
            // is also kept as the platform scan list. The barcode field itself stays the scanned
            // value.
            if (platScanBarcodeList != null && !platScanBarcodeList.isEmpty()) {
                unDefinedSortInfo.getBarcodeList().clear();
                List<String> nameList = Stream.of(platScanBarcodeList.split(",")).collect(Collectors.toList());
                unDefinedSortInfo.getBarcodeList().addAll(nameList);
                unDefinedSortInfo.getPlatScanBarcodeList().addAll(nameList);
            }
            if (workUser != null && !workUser.isEmpty()) {
                unDefinedSortInfo.setWorkUser(workUser);
            }
            unDefinedSortInfo.setPlatId(toPlatId);
            unDefinedSortInfo.setPlatMode(platMode);
            unDefinedSortInfo.setScannedMode(scannedMode);
            unDefinedSortInfo.setScannedPlatType(scannedPlatType);
            unDefinedSortInfo.setTimestampScanned(scannedTime);
            unDefinedSortInfo.setTimeScanned(scannedTime.toString());
            unDefinedSortInfo.setClientPlatID(clientPlatID);
            unDefinedSortInfo.setPicNameUuid(picNameUuid);
            // Weight and dimensions are taken only from json messages, and only on "nc" or "dws"
            // platforms.
            if ("json".equalsIgnoreCase(messageType)) {
                if (platType.equalsIgnoreCase("nc") || platType.equalsIgnoreCase("dws")) {
                    //称重
                    String weight = info.getWeight();
                    String length = info.getLength();
                    String width = info.getWidth();
                    String height = info.getHeight();
                    unDefinedSortInfo.setPackageWeight(weight);
                    unDefinedSortInfo.setPackageLength(length);
                    unDefinedSortInfo.setPackageWidth(width);
                    unDefinedSortInfo.setPackageHeight(height);
                }
            }
            //判断是否人工分拣 如果是人工分拣，设定下网点
            if ("MANUAL".equals(scannedPlatType)){
                // The site code is copied only for manual sorting; otherwise it is left unset.
                String siteCode = info.getSiteCode();
                unDefinedSortInfo.setSiteCode(siteCode);
            }
            //根据平台组设置分拣机编号
            String platGroup = instance.getSorterPlatGroup();
            SorterManager sorterManager = SpringUtils.getBean(SorterManager.class);
            // If no sorter is mapped to the group, sorterCode stays unset.
            CrossSorterInfo sorterInfo = sorterManager.getCrossSortersByPlatGroup(platGroup);
            if (sorterInfo != null) {
                unDefinedSortInfo.setSorterCode(sorterInfo.getSorterCode());
            }
            // The record is registered as pending and cached so that a later packet-on or clear
            // can find it by barcode.
            SpringUtils.getBean(UnSortInfoManager.class).addSortInfo(unDefinedSortInfo);

            cacheSortInfoList.put(barcode, unDefinedSortInfo);
            if ("json".equalsIgnoreCase(messageType)) {
                // On "dws" platforms a json scan is forgotten at once. A later packet-on for it
                // then finds nothing and creates a new record, but the scan is still forwarded
                // below.
                if (platType.equalsIgnoreCase("dws")) {
                    //json 消息的 DWS 平台清除扫描信息
                    cacheSortInfoList.remove(barcode);
                    SpringUtils.getBean(UnSortInfoManager.class).removeSortInfo(barcode);
                }
            }
            PlatScannedController platScannedController = SpringUtils.getBean(PlatScannedController.class);
            // Passes the channel as received, which may be null, rather than the stored
            // platClient.
            platScannedController.onHandleMessage(toPlatClient, unDefinedSortInfo);
        } catch (Exception ex) {
            // Only the exception message is logged, without a stack trace.
            log.error("Handle Scanner Message With Simple Mode Error -- Exception : {}", ex.getMessage());
        }
    }

    /**
     * Discards every scan still pending on this platform and reports a clear. Unlike the other
     * handlers this one has no try block, so exceptions reach the caller.
     */
    public void handlePacketOnClear(Channel toPlatClient, HandleScannedInfo info) {
        String toPlatId = info.getPlatId();
        String onlyPlatId = info.getOnlyPlatId();
        String workUser = info.getWorkUser();

        // A null toPlatId fails this check and returns; a null platId throws.
        if (!platId.equalsIgnoreCase(toPlatId)) {
            log.error("[PlatInstance.handlePacketOnClear] cat not found toPlatId! toPlatId:{} ", toPlatId);
            return;
        }

        if (toPlatClient != null && platClient != toPlatClient) {
            setPlatClient(toPlatClient);
        }
        PlatManager platManager = SpringUtils.getBean(PlatManager.class);
        PlatInstance instance = platManager.getPlatByOnlyPlatId(onlyPlatId);
        if (instance == null) {
            log.error("[PlatInstance.handlePacketOnClear] Can Not Found onlyPlatId! [onlyPlatId:{}]", onlyPlatId);
            return;
        }

        UnSortInfoManager unSortInfoManager = SpringUtils.getBean(UnSortInfoManager.class);
        List<String> removed = new ArrayList<>();
        // The skip-list's weakly consistent iterator tolerates these removals. A barcode scanned
        // while the loop runs may or may not be cleared.
        for (String barcode : cacheSortInfoList.keySet()) {
            unSortInfoManager.removeSortInfo(barcode);
            cacheSortInfoList.remove(barcode);
            removed.add(barcode);
        }
        if (!removed.isEmpty()) {
            log.debug("[PlatInstance] remove sort info! [removedList:{}]", removed);
            log.info("[PlatInstance] remove sort info! [removedList:{}]", removed);
        }


        // The clear record carries only the platform ids, an optional work user and the sorter
        // code.
        SortInfo sortInfo = SpringUtils.getBean(SortInfoManager.class).createSortInfo();
        sortInfo.setOnlyPlatId(onlyPlatId);
        sortInfo.setPlatId(toPlatId);
        if (workUser != null && !workUser.isEmpty()) {
            sortInfo.setWorkUser(workUser);
        }
        //根据平台组设置分拣机编号
        String platGroup = instance.getSorterPlatGroup();
        SorterManager sorterManager = SpringUtils.getBean(SorterManager.class);
        CrossSorterInfo sorterInfo = sorterManager.getCrossSortersByPlatGroup(platGroup);
        if (sorterInfo != null) {
            sortInfo.setSorterCode(sorterInfo.getSorterCode());
        }

        PlatClearController platClearController = SpringUtils.getBean(PlatClearController.class);
        platClearController.onHandleMessage(toPlatClient, sortInfo);
    }

}
