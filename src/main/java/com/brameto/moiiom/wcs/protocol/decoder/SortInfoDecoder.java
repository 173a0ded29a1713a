/*
 * Decodes a binary frame from a cross-belt sorter that reports a loaded carrier asking for a slot,
 * fills that carrier's SortInfo and passes it to SortInfoController. doDecode finds the sorter by
 * the sender's IP and caches the channel. It then reads the carrier id, status and trigger bytes,
 * the length-prefixed barcodes, the PLC id, a turn number and, when the frame is long enough, four
 * fixed-width text dimension fields. After the recognized or unrecognized status is set,
 * handleUnSortInfo merges data cached under the barcode. This may reset another carrier's record,
 * re-process it and send it to the PLC as an error. handleMultiBarcodes then removes duplicate
 * barcodes before the hand-off.
 */
package com.brameto.moiiom.wcs.protocol.decoder;

import com.brameto.common.decoder.Decoder;
import com.brameto.common.utils.FrameUtils;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetFrameDecoder;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByMisObr;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.domain.SortInfo;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;
import com.brameto.moiiom.wcs.controller.shopee.SortInfoController;
import com.brameto.moiiom.wcs.handler.manager.BarcodeManager;
import com.brameto.moiiom.wcs.handler.manager.PlatManager;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.SortInfoManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;
import com.brameto.moiiom.wcs.handler.manager.UnObrSortInfoManager;
import com.brameto.moiiom.wcs.handler.manager.UnSortInfoManager;
import com.brameto.moiiom.wcs.handler.manager.entity.PlatInstance;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.List;
import java.util.stream.Collectors;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 交叉带 扫描、上包车 解码器
 */
@NetFrameDecoder
public class SortInfoDecoder implements Decoder {
    private static final Logger log = LoggerFactory.getLogger(SortInfoDecoder.class);

    // 小车ID [ 3.2 ]
    private static final int CAR_ID_POSITION = 3;

    // 小车状态
    private static final int CAR_STATUS_POSITION = 5;

    // 触发状态
    private static final int TRIGGER_STATUS_POSITION = 6;

    // OBR数量
    private static final int OBR_NUM_POSITION = 7;

    // 条码数量
    private static final int BARCODE_NUMBER_POSITION = 8;

    // 小车有包裹
    public static final int CAR_HAS_PACKET = 1;

    // 触发信号
    private static final int TRIGGER_TO_GET_SLOT = 1;

    /**
     * Length, width and height each take 4 text characters and the volume takes 8, so the
     * dimension block is 20 bytes long.
     */
    private static final int EDGE_LENGTH = 4;
    private static final int VOLUME_LENGTH = 8;
    private static final String INVALID_READ_BARCODE = "Invalid-Code";

    @Override
    public String getName() {
        // Fixed identifier returned through the Decoder interface.
        return "FrameCmd-0x06";
    }

    /**
     * 消息解析 入口
     *
     * @param connection 业务通道
     * @param message    消息体
     */
    @Override
    public void doDecode(Channel connection, Object message) {
        try {
            // Messages that are not raw byte arrays are dropped without logging.
            if (!(message instanceof byte[])) {
                return;
            }

            byte[] content = (byte[]) message;

            // Assumes the remote address is an InetSocketAddress. A failed cast is caught by the
            // outer catch.
            InetSocketAddress socketAddress = (InetSocketAddress) connection.getRemoteAddress();
            String clientIP = socketAddress.getAddress().getHostAddress();

            // The sorter's configuration is keyed by the sender's IP. Frames from unknown IPs are
            // dropped before anything is changed, including the cached channel.
            CrossSorterInfo crossSorterInfo = SpringUtils.getBean(SorterManager.class).getCrossSorterByIP(clientIP);
            if (crossSorterInfo == null) {
                log.error("[SortInfoDecoder]: IP not found!  --" + clientIP);
                return;
            }
            // 缓存分拣机与网关的通信连接，用于向PLC发送分拣结果
            crossSorterInfo.setSorterChannel(connection);

            // 获取小车ID
            int carIdInt = FrameUtils.getInstance().getUnsignedShortBigEndian(CAR_ID_POSITION, content);
            // The carrier id is a big-endian unsigned short at bytes 3–4. For example, bytes 0x01
            // 0x2C give 300, stored as "300".
            String carId = String.valueOf(carIdInt);

            // The byte is sign-extended, so only the exact value 1 passes. Frames for empty
            // carriers stop here, after the channel has been cached.
            int carStatus = content[CAR_STATUS_POSITION];
            if (carStatus != CAR_HAS_PACKET) {
                // 小车上无包裹
                return;
            }

            // 触发信号
            int triggerStatus = content[TRIGGER_STATUS_POSITION];
            // Loaded carriers whose trigger byte is anything other than 1 are ignored.
            if (triggerStatus != TRIGGER_TO_GET_SLOT) {
                return;
            }
            // 生成小车在网关系统的唯一识别码
            String onlyCarId = SpringUtils.getBean(SortProtocolCreator.class).createOnlyCarId(
                    crossSorterInfo.getSorterCarGroup(), carId);

            // A SortInfo already cached for this carrier is reused and updated in place. Otherwise
            // a new one is created with the packet-on and scanned timestamps both set to the same
            // current instant.
            SortInfo sortInfo = SpringUtils.getBean(SortInfoManager.class).getSortInfo(onlyCarId);
            if (sortInfo == null) {
                log.info("[SortInfoDecoder] Not found SortInfo! [onlyCarId:{}]", onlyCarId);
                log.debug("[SortInfoDecoder] Not found SortInfo! [onlyCarId:{}]", onlyCarId);
                sortInfo = SpringUtils.getBean(SortInfoManager.class).createSortInfo();
                Timestamp currentTimeStamp = DateUtils.createCurrentTimeStamp();
                sortInfo.setTimestampPacketOn(currentTimeStamp);
                sortInfo.setTimestampScanned(currentTimeStamp);
            }

            // The identity fields always overwrite cached values, so a reused record takes this
            // frame's sorter layer and code.
            sortInfo.setOnlyCarId(onlyCarId);
            sortInfo.setCarId(carId);
            sortInfo.setSorterLayer(crossSorterInfo.getSorterLayer());
            sortInfo.setSorterCode(crossSorterInfo.getSorterCode());

            // The byte is signed. Any count outside 1..8, including a negative value from a byte
            // above 127, is replaced by 1.
            int obr = content[OBR_NUM_POSITION];
            if (obr < 1 || obr > 8) {
                obr = 1;
            }
            // Also a signed byte. A count above 127 becomes negative, the barcode loop runs zero
            // times, and the PLC id is then read from byte 9.
            int barcodeNumber = content[BARCODE_NUMBER_POSITION];
            int barcodePosition = BARCODE_NUMBER_POSITION + 1;

            // "nc" 纯长度的版本

            String sorterType = crossSorterInfo.getSorterType();
            // Only "normal" sorters start from NoRead with an empty list. For other sorter types,
            // barcodes already on a reused record stay, and new valid barcodes are appended after
            // them.
            if (null != sorterType && sorterType.equalsIgnoreCase("normal")) {
                // 条码先重置为未读取
                sortInfo.setBarcode("NoRead");
                sortInfo.getBarcodeList().clear();
            }

            for (int i = 0; i < barcodeNumber; i++) {
                // Each barcode is one unsigned length byte followed by that many UTF-8 bytes. For
                // example, with two barcodes "AB" and "CDE", lengths are read at bytes 9 and 12,
                // and the position ends at 16.
                int barcodeLen = content[barcodePosition++] & 0xFF;
                String barcode = new String(content, barcodePosition, barcodeLen, StandardCharsets.UTF_8);
                // Rejected barcodes are still skipped past. The last accepted one becomes the main
                // barcode.
                if (SpringUtils.getBean(BarcodeManager.class).checkBarcodeValidBySorter(barcode, crossSorterInfo)) {
                    sortInfo.setBarcode(barcode);
                    sortInfo.getBarcodeList().add(barcode);
                }
                barcodePosition += barcodeLen;
            }

            // 纯长度版本
            if ("nc".equalsIgnoreCase(sorterType) && barcodeNumber == 0) {
                // 直接返回
                return;
            }

            // For "nc" sorters with no barcodes, the method has already returned and nothing is
            // handed off. Otherwise, a length-prefixed PLC id follows the barcodes.
            int plcIdLenPosition = barcodePosition;
            int plcIdPosition = plcIdLenPosition + 1;
            int plcIdLen = content[plcIdLenPosition] & 0xFF;
            byte[] plcIdBuffer = new byte[plcIdLen];
            System.arraycopy(content, plcIdPosition, plcIdBuffer, 0, plcIdLen);
            String plcId = "NoDefine";
            try {
                plcId = new String(plcIdBuffer, StandardCharsets.UTF_8);
            } catch (Exception e) {
                plcId = "Parse-PLCID-Error";
            }

            // The turn number is the unsigned byte right after the PLC id. One byte after it is
            // skipped before the dimension block starts. Continuing the example with a 4-byte PLC
            // id at 17–20, the turn number is at 21 and the dimensions start at 23.
            int turnNumberPosition = plcIdPosition + plcIdLen;
            int turnNumber = content[turnNumberPosition] & 0xFF;

            // 长度解析
            int volumePosition = turnNumberPosition + 2;
            final int defaultVolumeAndCheckCodeLength = EDGE_LENGTH * 3 + VOLUME_LENGTH ;
            // Dimensions are parsed only if the frame extends at least one byte past the 20-byte
            // block. In the example, 23 + 20 < length requires a frame of at least 44 bytes.
            // Shorter frames keep any dimensions the record already had.
            final boolean hasBarcode = volumePosition + defaultVolumeAndCheckCodeLength < content.length;
            if (hasBarcode) {
                handleVolume(content, sortInfo, volumePosition);
            }

            sortInfo.setTurnNumber(turnNumber);
            sortInfo.setPlcId(plcId);
            sortInfo.setObr(obr);

            // The comparison ignores case. NoRead in any casing is normalized to a single "NoRead"
            // entry with error code 3 for both server and PLC. Any other barcode clears both codes
            // to 0.
            String barcodeValue = sortInfo.getBarcode().toLowerCase();
            String noReadValue = "NoRead".toLowerCase();
            if (barcodeValue.equals(noReadValue)) {
                sortInfo.setCarStatus("unrecognized");
                sortInfo.setBarcode("NoRead");
                sortInfo.getBarcodeList().clear();
                sortInfo.getBarcodeList().add("NoRead");
                sortInfo.setErrorCodeSVR(3);
                sortInfo.setErrorCodePLC(3);
            } else {
                sortInfo.setCarStatus("recognized");
                sortInfo.setErrorCodeSVR(0);
                sortInfo.setErrorCodePLC(0);
            }
            // Logged before the cached merge, so the values reflect this frame plus any reused
            // record.
            printInfo(sortInfo);

            // The merge must come before the deduplication, so that barcodes copied in by
            // cloneSortInfo for "nc" sorters are also deduplicated and counted.
            handleUnSortInfo(connection, sortInfo, crossSorterInfo);
            handleMultiBarcodes(sortInfo);
            SpringUtils.getBean(SortInfoController.class).onHandleMessage(connection, sortInfo);

        } catch (Exception ex) {
            // Any exception, such as a truncated frame, drops the whole frame and leaves only this
            // log line.
            log.error("[SortInfoDecoder.doDecode] Do decode sort info error : " + ex.toString() + "]");
        }
    }

    /**
     * 获取解析尺寸
     *
     * @param content
     * @param sortInfo
     * @param volumePosition
     */
    private void handleVolume(byte[] content, SortInfo sortInfo, int volumePosition) {
        // The platform type comes from the record's current OnlyPlatId and defaults to "plat" when
        // no platform or type is found. Because this runs before handleUnSortInfo, a brand-new
        // record gets the default.
        try{
            String platType = "plat";
            String onlyPlatId = sortInfo.getOnlyPlatId();
            PlatInstance plat = SpringUtils.getBean(PlatManager.class).getPlatByOnlyPlatId(onlyPlatId);
            if(plat != null) {
                String type = plat.getPlatType();
                if (type != null && !type.isEmpty()) {
                    platType = type;
                }
            }

            final int volumeLength = EDGE_LENGTH * 3 + VOLUME_LENGTH;

            // "nc" platforms supply their dimensions elsewhere, so the frame's dimension block is
            // ignored for them.
            if("nc".equalsIgnoreCase(platType)){
                return;
            }

            // The block is decoded as text and sliced by character offset: length 0–3, width 4–7,
            // height 8–11, volume 12–19. If decoding yields fewer than 20 characters, a substring
            // call throws, and the catch leaves every dimension unchanged.
            String strContent = new String(content, volumePosition, volumeLength, StandardCharsets.UTF_8);

            int strVolumePosition = 0;
            String packageLength = strContent.substring(strVolumePosition, strVolumePosition + EDGE_LENGTH);
            strVolumePosition += EDGE_LENGTH;

            String packageWidth = strContent.substring(strVolumePosition, strVolumePosition + EDGE_LENGTH);
            strVolumePosition += EDGE_LENGTH;

            String packageHeight = strContent.substring(strVolumePosition, strVolumePosition + EDGE_LENGTH);
            strVolumePosition += EDGE_LENGTH;

            String packageVolume = strContent.substring(strVolumePosition, strVolumePosition + VOLUME_LENGTH);
            strVolumePosition += VOLUME_LENGTH;

            // Each field is scaled down by ten and rounded. Non-numeric fields become "0".
            packageLength = ConvertVolumeString(packageLength);
            packageHeight = ConvertVolumeString(packageHeight);
            packageWidth = ConvertVolumeString(packageWidth);
            packageVolume = ConvertVolumeString(packageVolume);

            sortInfo.setPackageLength(packageLength);
            sortInfo.setPackageHeight(packageHeight);
            sortInfo.setPackageWidth(packageWidth);
            sortInfo.setPackageVolume(packageVolume);

        }catch (Exception e){
            // Any failure is only logged. The rest of doDecode continues with whatever dimensions
            // the record already held.
            log.error("[SortInfoDecoder.handleVolume] catch on Exception: {}", e.getMessage());
        }
    }

    /**
     * 规范化长度
     * @param packageVolume
     * @return
     */
    private String ConvertVolumeString(String packageVolume) {
        // Parses the digits, divides by ten and rounds half up. For example, "0125" → 125 → 12.5 →
        // "13", and "0034" → 3.4 → "3". Text that cannot be parsed returns "0".
        String ret = "0";
        try{
            int packageVolumeInt = Integer.parseInt(packageVolume);
            double result = packageVolumeInt/10.0;
            long strVol = Math.round(result);
            ret = String.valueOf(strVol);
        }catch (Exception e){

        }
        return ret;
    }

    /**
     * Keeps the first occurrence of each barcode, in order. More than one distinct barcode sets
     * server error code 4 but leaves the PLC code as it was. An empty list is refilled with the
     * main barcode, or "NoRead" when the main barcode matches it in any casing.
     */
    private void handleMultiBarcodes(SortInfo sortInfo) {
        List<String> list = sortInfo.getBarcodeList().stream().distinct().collect(Collectors.toList());
        sortInfo.getBarcodeList().clear();
        sortInfo.getBarcodeList().addAll(list);
        int barcodeListNum = sortInfo.getBarcodeList().size();
        if (barcodeListNum > 1) {
            // 多个单号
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
     * 处理OBR超时包裹队列
     *
     * @param channel
     * @param sortInfo
     */
    private void handleUnSortInfo(Channel channel, SortInfo sortInfo, CrossSorterInfo crossSorterInfo) {
        // Looks up a record cached under this barcode. If there is none, only an error is logged,
        // and the frame's own data is passed on unchanged.
        boolean errorFlag = false;
        String barcode = sortInfo.getBarcode();
        SortInfo unSortInfo = SpringUtils.getBean(UnSortInfoManager.class).getSortInfo(barcode);
        if (unSortInfo == null) {
            String message = "Can not found Cache un sort info ! barcode:" + barcode;
            log.error(message);
            return;
        }
        log.debug("[SortInfoController.handleUnSortInfo] 101: sortInfo:{} ; unSortInfo{}", sortInfo, unSortInfo);
        // Marks this record as checked, so that a later mismatch pointing at this carrier returns
        // early at the isObrCheck test.
        sortInfo.setObrCheck(true);

        String carId = sortInfo.getOnlyCarId();
        String old_carId = unSortInfo.getOnlyCarId();
        // The cached record was placed on a different carrier than the one now reporting the
        // barcode. The pair is saved before any fields are overwritten.
        if (carId != null && !carId.equalsIgnoreCase(old_carId)) {
            errorFlag = true;

            SpringUtils.getBean(DatabaseManagerByMisObr.class).saveRecord(sortInfo, unSortInfo);
        }
        log.debug("[SortInfoController.handleUnSortInfo] 102: sortInfo:{} ; unSortInfo{}", sortInfo, unSortInfo);

        // Captured before it is overwritten below, so that the platform id this frame's record had
        // can be handed to the other carrier's pending record.
        String clientPlatID = sortInfo.getClientPlatID(); // 当前读取到的ID
        String unClientPlatID = unSortInfo.getClientPlatID();
        log.debug("[SortInfoController.handleUnSortInfo] 201: clientPlatID:{} ; unClientPlatID{}", clientPlatID, unClientPlatID);

        // The platform identity and weight always come from the cached record, whatever the sorter
        // type.
        sortInfo.setPlatId(unSortInfo.getPlatId());
        sortInfo.setOnlyPlatId(unSortInfo.getOnlyPlatId());
        sortInfo.setClientPlatID(unSortInfo.getClientPlatID());
        sortInfo.setPackageWeight(unSortInfo.getPackageWeight());

        String sorterType = crossSorterInfo.getSorterType();
        // For "nc" sorters, the cached record also supplies dimensions, slots, site code and
        // barcodes, replacing what this frame decoded.
        if ("nc".equalsIgnoreCase(sorterType)) {
            // 直接使用长度
            cloneSortInfo(sortInfo, unSortInfo);
        }

        if (errorFlag) {
            // MIS下拍ID与OBRID不一致
            // 数据重定向后删除MIS下拍记录
            String old_carId1 = unSortInfo.getOnlyCarId();
            // The record still held under the carrier the cached data named.
            SortInfo old_sortInfo = SpringUtils.getBean(SortInfoManager.class).getSortInfo(old_carId1);
            if (old_sortInfo != null) {
                log.debug("[SortInfoController.handleUnSortInfo] 301 sortInfo:{} ; unSortInfo:{} ;old_sortInfo:{} ",
                        sortInfo, unSortInfo, old_sortInfo);

                // That record has already been matched to a barcode frame, so it is kept as it is
                // and not reset.
                if (old_sortInfo.isObrCheck()) {
                    // 某个MIS数据下拍了多个OBR数据
                    return;
                }
                SortInfo unObrSortInfo = SpringUtils.getBean(UnObrSortInfoManager.class).getSortInfo(old_carId1);
                if (unObrSortInfo != null) {
                    String unObrClientPlatID = unObrSortInfo.getClientPlatID();
                    log.debug("[SortInfoController.handleUnSortInfo] 302: clientPlatID:{} ; unClientPlatID:{}; unObrOnlyPlatId:{}",
                            clientPlatID, unClientPlatID, unObrClientPlatID);
                    // The other carrier's pending record receives the platform id captured from
                    // this frame's record before the merge.
                    unObrSortInfo.setClientPlatID(clientPlatID);
                }
                // The other carrier is reset to NoRead with server error 17 and no slots or
                // chutes. It is re-processed, sent to the PLC as an error, and only then removed
                // from the cache.
                old_sortInfo.getSlotsList().clear();
                old_sortInfo.getChuteCodeList().clear();
                old_sortInfo.setSiteCodeValue(0);
                old_sortInfo.setErrorCodeSVR(17);
                old_sortInfo.setBarcode("NoRead");
                old_sortInfo.getBarcodeList().clear();
                old_sortInfo.getBarcodeList().add("NoRead");

                // 重新走一遍流程
                SpringUtils.getBean(SortInfoManager.class).handleSortInfoResult(old_sortInfo);

                // 下发PLC错误信息
                sendPlcErrorCarInfo(channel, old_sortInfo);

                SpringUtils.getBean(SortInfoManager.class).removeSortInfo(old_carId1);
            }
        }

    }


    /**
     * Overwrites the target field by field. Lists are cleared and refilled, so the target keeps
     * its own list instances.
     */
    private static void cloneSortInfo(SortInfo targetSortInfo, SortInfo sourceSortInfo) {

        targetSortInfo.setPlatId(sourceSortInfo.getPlatId());
        targetSortInfo.setOnlyPlatId(sourceSortInfo.getOnlyPlatId());
        targetSortInfo.setClientPlatID(sourceSortInfo.getClientPlatID());
        targetSortInfo.setPackageWeight(sourceSortInfo.getPackageWeight());
        targetSortInfo.setPackageLength(sourceSortInfo.getPackageLength());
        targetSortInfo.setPackageWidth(sourceSortInfo.getPackageWidth());
        targetSortInfo.setPackageHeight(sourceSortInfo.getPackageHeight());
        targetSortInfo.setAckMessage(sourceSortInfo.getAckMessage());
        // 设置根据长度直接得到的框道
        if (sourceSortInfo.getSlotsList() != null && !sourceSortInfo.getSlotsList().isEmpty()) {
            // Server error code 0 is set only when the source already has slots.
            targetSortInfo.setErrorCodeSVR(0);
            targetSortInfo.setErrorCodeSVR(0);
        }
        targetSortInfo.getSlotsList().clear();
        targetSortInfo.getSlotsList().addAll(sourceSortInfo.getSlotsList());
        targetSortInfo.setSiteCode(sourceSortInfo.getSiteCode());
        targetSortInfo.setSiteCodeValue(sourceSortInfo.getSiteCodeValue());
        targetSortInfo.setBarcode(sourceSortInfo.getBarcode());

        targetSortInfo.getBarcodeList().clear();
        targetSortInfo.getBarcodeList().addAll(sourceSortInfo.getBarcodeList());

        targetSortInfo.getChuteCodeList().clear();
        targetSortInfo.getChuteCodeList().addAll(sourceSortInfo.getChuteCodeList());
        targetSortInfo.getPlatScanBarcodeList().clear();
        targetSortInfo.getPlatScanBarcodeList().addAll(sourceSortInfo.getPlatScanBarcodeList());
        targetSortInfo.getSiteCodeList().clear();
        targetSortInfo.getSiteCodeList().addAll(sourceSortInfo.getSiteCodeList());
    }

    /**
     * Builds an error frame for the reset record and sends it back on the same channel this frame
     * arrived on.
     */
    private void sendPlcErrorCarInfo(Channel channel, SortInfo old_sortInfo) {
        if (old_sortInfo != null) {
            // 下发 Sort Error Reason
            byte[] sortResultBuffer = SpringUtils.getBean(SortProtocolCreator.class).createErrorSortCmdWithCarID(old_sortInfo);
            // 发送结果
            sendToPlcChannel(sortResultBuffer, channel);
        }
    }

    /**
     * 发送分拣结果到PLC通道
     * @param channel 缓存的Channel
     * @param sortResultBuffer 信息
     */
    private void sendToPlcChannel(byte[] sortResultBuffer, Channel channel) {
        // Send failures are only logged and do not stop the rest of handleUnSortInfo.
        try {
            SpringUtils.getBean(SendManager.class).sendContentEchoToPLC(sortResultBuffer, channel);
        } catch (Exception ex) {
            log.error("[SortInfoDecoder.sendToPlcChannel] Send sort result to plc channels error: {}", ex.getMessage());
        }
    }

    /**
     * Writes a one-line summary at both info and debug level. Any exception while building it is
     * ignored.
     */
    private void printInfo(SortInfo sortInfo) {
        try {
            StringBuilder info = new StringBuilder("[SortInfoDecoder.printInfo] -- ");
            info.append("[carId:").append(sortInfo.getCarId()).append("]")
                    .append(",[PlatId:").append(sortInfo.getPlatId()).append("]")
                    .append(",[onlyCarId:").append(sortInfo.getOnlyCarId()).append("]")
                    .append(",[OnlyPlatId:").append(sortInfo.getOnlyPlatId()).append("]")
                    .append(",[SorterLayer:").append(sortInfo.getSorterLayer()).append("]")
                    .append(",[Barcode:").append(sortInfo.getBarcode()).append("]")
                    .append(",[BarcodeList:").append(sortInfo.getBarcodeList()).append("]")
                    .append(",[PlatScanBarcodeList:").append(sortInfo.getPlatScanBarcodeList()).append("]")
                    .append(",[PlcId:").append(sortInfo.getPlcId()).append("]")
                    .append(",[SlotsList:").append(sortInfo.getSlotsList()).append("]")
                    .append(",[DroppedSlotId:").append(sortInfo.getDroppedSlotId()).append("]")
                    .append(",[TurnNumber:").append(sortInfo.getTurnNumber()).append("]")
                    .append(",[weight:").append(sortInfo.getPackageWeight()).append("]")
                    .append(",[Length:").append(sortInfo.getPackageLength()).append("]")
                    .append(",[Width:").append(sortInfo.getPackageWidth()).append("]")
                    .append(",[Height:").append(sortInfo.getPackageHeight()).append("]")
                    .append(",[SiteCodeValue:").append(sortInfo.getSiteCodeValue()).append("]")
                    .append(",[errorCodeSVR:").append(sortInfo.getErrorCodeSVR()).append("]")
                    .append(",[errorCodePLC:").append(sortInfo.getErrorCodePLC()).append("]");

            log.info(info.toString());
            log.debug(info.toString());
        } catch (Exception e) {

        }
    }
}
