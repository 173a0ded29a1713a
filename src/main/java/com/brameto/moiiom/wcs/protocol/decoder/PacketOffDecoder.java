/*
 * Handles the 0x08 drop event, reported when a car drops its parcel into a slot. doDecode
 * identifies the sorter by IP, reads the car id, slot id and error code from fixed offsets, and
 * finds the car's SortInfo; on an "nc" sorter a missing record can be rebuilt from
 * UnObrSortInfoManager. It then records the slot, chute, box, PLC id, turn count and drop time,
 * passes the record to PacketOffController and echoes the frame back to the PLC. Except on the
 * early returns before the slot lookup, the car's records are removed from both managers
 * afterwards.
 */
package com.brameto.moiiom.wcs.protocol.decoder;

import com.brameto.common.decoder.Decoder;
import com.brameto.common.utils.FrameUtils;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.bean.BeanUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetFrameDecoder;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.business.domain.SortInfo;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;
import com.brameto.moiiom.wcs.controller.shopee.PacketOffController;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;
import com.brameto.moiiom.wcs.handler.manager.SortInfoManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;
import com.brameto.moiiom.wcs.handler.manager.UnObrSortInfoManager;
import com.brameto.moiiom.wcs.handler.manager.UnSortInfoManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NetFrameDecoder
public class PacketOffDecoder implements Decoder {

    private static final Logger log = LoggerFactory.getLogger(PacketOffDecoder.class);

    /**
     * 0x08 接口解析 落格事件
     */
    private static final int DROPPED_CAR_ID_POSITION = 3;

    private static final int DROPPED_SLOT_ID_POSITION = 8;

    private static final int DROPPED_ERROR_CODE_POSITION = 10;

    /**
     * The PLC id is length-prefixed: the byte at 11 gives its length n, the text fills bytes 12
     * through 11+n, and the turn count follows at byte 12+n.
     */
    private static final int DROPPED_PLC_ID_LEN_POSITION = 11;

    private static final int DROPPED_PLC_ID_POSITION = 12;

    @Override
    public String getName() {
        return "FrameCmd-0x08";
    }

    @Override
    public void doDecode(Channel channel, Object message) {

        byte[] content = (byte[]) message;
        InetSocketAddress socketAddress = (InetSocketAddress) channel.getRemoteAddress();
        String clientIP = socketAddress.getAddress().getHostAddress();
        SorterManager sorterManager = SpringUtils.getBean(SorterManager.class);
        CrossSorterInfo crossSorterInfo = sorterManager.getCrossSorterByIP(clientIP);
        // An unknown sender IP returns at once, with no echo and nothing removed.
        if (crossSorterInfo == null) {
            log.debug("[PacketOffDecoder]: IP not found!  -- {}", clientIP);
            return;
        }

        int carIdBinary = FrameUtils.getInstance().getUnsignedShortBigEndian(DROPPED_CAR_ID_POSITION, content);
        String carId = String.valueOf(carIdBinary);
        // The record key is built from the sorter's car group and the decoded car number, and
        // every lookup and removal below uses this same key.
        String onlyCarId = SpringUtils.getBean(SortProtocolCreator.class).createOnlyCarId(crossSorterInfo.getSorterCarGroup(), carId);

        int droppedSlotId = FrameUtils.getInstance().getUnsignedShortBigEndian(DROPPED_SLOT_ID_POSITION, content);
        String droppedSlotIdKey = String.valueOf(droppedSlotId);
        // Read as a signed byte, so an error code above 127 is stored negative; 0xFF becomes -1.
        int droppedErrorCode = content[DROPPED_ERROR_CODE_POSITION];//小车异常状态

        String sorterType = crossSorterInfo.getSorterType();

        SortInfo sortInfo = SpringUtils.getBean(SortInfoManager.class).getSortInfo(onlyCarId);
        if (sortInfo == null) {

            log.debug("[PacketOffDecoder] not found onlyCarId SortInfo! [onlyCarId: {}][SorterLayer:{}]", onlyCarId, crossSorterInfo.getSorterLayer());

            log.info("[PacketOffDecoder] not found onlyCarId SortInfo! [onlyCarId: {}][SorterLayer:{}]", onlyCarId, crossSorterInfo.getSorterLayer());

            // Only sorters whose type is "nc", in any letter case, try to recover a missing
            // record. Any other type returns here without an echo and without removing anything.
            if (!"nc".equalsIgnoreCase(sorterType)) {
                return;
            } else {

                //从未识别的分拣信息中恢复
                SortInfo unObrSortInfo = SpringUtils.getBean(UnObrSortInfoManager.class).getSortInfo(onlyCarId);
                if (unObrSortInfo == null) {

                    log.debug("[PacketOffDecoder] not found onlyCarId UnObrSortInfo! [onlyCarId: {}][SorterLayer:{}]", onlyCarId, crossSorterInfo.getSorterLayer());
                    log.info("[PacketOffDecoder] not found onlyCarId UnObrSortInfo! [onlyCarId: {}][SorterLayer:{}]", onlyCarId, crossSorterInfo.getSorterLayer());
                    // With no record in either manager the frame is still echoed, so the PLC gets
                    // its reply even though nothing is reported.
                    SpringUtils.getBean(SendManager.class).sendContentEchoToPLC(content, channel);
                    return;
                }

                sortInfo = SpringUtils.getBean(SortInfoManager.class).createSortInfo();
                BeanUtils.copyProperties(unObrSortInfo, sortInfo);

                //属性不能复制，单独赋值
                sortInfo.getSlotsList().clear();
                sortInfo.getSlotsList().addAll(unObrSortInfo.getSlotsList());

                sortInfo.setSiteCode(unObrSortInfo.getSiteCode());
                sortInfo.setSiteCodeValue(unObrSortInfo.getSiteCodeValue());
                sortInfo.setBarcode(unObrSortInfo.getBarcode());

                sortInfo.getBarcodeList().clear();
                sortInfo.getBarcodeList().addAll(unObrSortInfo.getBarcodeList());

                sortInfo.getChuteCodeList().clear();
                sortInfo.getChuteCodeList().addAll(unObrSortInfo.getChuteCodeList());

                sortInfo.getPlatScanBarcodeList().clear();
                sortInfo.getPlatScanBarcodeList().addAll(unObrSortInfo.getPlatScanBarcodeList());

                sortInfo.getSiteCodeList().clear();
                sortInfo.getSiteCodeList().addAll(unObrSortInfo.getSiteCodeList());
            }
        }

        sortInfo.setDroppedSlotId(droppedSlotId);
        sortInfo.setErrorCodePLC(droppedErrorCode);

        // On an "nc" sorter, weight and dimensions come from UnSortInfoManager's record for the
        // same barcode when one exists; otherwise the values already on the record stay.
        if ("nc".equalsIgnoreCase(sorterType)){
            String barcode = sortInfo.getBarcode();
            SortInfo unSortInfo = SpringUtils.getBean(UnSortInfoManager.class).getSortInfo(barcode);
            if (unSortInfo != null){
                sortInfo.setPackageWeight(unSortInfo.getPackageWeight());
                sortInfo.setPackageLength(unSortInfo.getPackageLength());
                sortInfo.setPackageWidth(unSortInfo.getPackageWidth());
                sortInfo.setPackageHeight(unSortInfo.getPackageHeight());
            }
        }

        // The slot is looked up by its numeric id; droppedSlotIdKey, its text form, is used only
        // in the log lines.
        SlotInfo slotInfo = SpringUtils.getBean(SlotManager.class).getSlotInfo(droppedSlotId);
        // This return happens before the try block, so the car's records are released here for an
        // unknown slot, and then the echo is sent.
        if (slotInfo == null) {

            log.debug("[PacketOffDecoder] not found droppedSlotId ! [droppedSlotId: {}]", droppedSlotIdKey);
            log.info("[PacketOffDecoder] not found droppedSlotId ! [droppedSlotId: {}]", droppedSlotIdKey);
            SpringUtils.getBean(SortInfoManager.class).removeSortInfo(onlyCarId);
            SpringUtils.getBean(UnObrSortInfoManager.class).removeSortInfo(onlyCarId);

            SpringUtils.getBean(SendManager.class).sendContentEchoToPLC(content, channel);
            return;
        }
        try {
            sortInfo.setDroppedChuteCode(slotInfo.getChuteCode());

            // A frame whose PLC id runs past its end throws into the catch, which skips the report
            // and the echo. The finally block still removes the car's records.
            String boxCode = slotInfo.getBoxInfo().getBoxCode();
            sortInfo.setBoxCode(boxCode);

            //解析PLC编号及圈数
            int plcIdLen = content[DROPPED_PLC_ID_LEN_POSITION] & 0xFF;
            String plcId = new String(content, DROPPED_PLC_ID_POSITION, plcIdLen, StandardCharsets.UTF_8);

            if (!plcId.equals(sortInfo.getPlcId())) {
            }
            // Also masked, so the turn count ranges from 0 to 255.
            int turnNumber = content[DROPPED_PLC_ID_POSITION + plcIdLen] & 0xFF;

            // One timestamp serves as the record's drop time, its text form and the slot's last
            // drop time, so all three match.
            java.sql.Timestamp currentTimeStamp = DateUtils.createCurrentTimeStamp();
            sortInfo.setTimestampPacketOff(currentTimeStamp);
            sortInfo.setTimePacketOff(currentTimeStamp.toString());
            sortInfo.setTurnNumber(turnNumber);

            slotInfo.setLastDropTime(currentTimeStamp);

            //标记落格成功
            SpringUtils.getBean(PacketOffController.class).onHandleMessage(channel, sortInfo);

            // The echo is sent only after the controller call returns; if that call throws, the
            // catch skips the echo.
            SpringUtils.getBean(SendManager.class).sendContentEchoToPLC(content, channel);

        } catch (Exception ex) {
            log.error("Catch an exception in PacketOff decode:{}", ex.getMessage());

        } finally {
            //最后一定要释放对象,否则会出现对象异常.
            SpringUtils.getBean(SortInfoManager.class).removeSortInfo(onlyCarId);
            SpringUtils.getBean(UnObrSortInfoManager.class).removeSortInfo(onlyCarId);
        }
    }

}
