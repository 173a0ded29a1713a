/*
 * Decodes a package-loading frame from a cross sorter. The sender's remote IP must match a known
 * sorter. The fixed header fields, the length-prefixed barcode and PLC id, and a two-byte weight
 * are then read from the byte array. SortProtocolCreator combines the raw car and plat ids with
 * the sorter's groups, and PlatManager resolves the plat. The result is a PacketOnInfo passed to
 * PacketOnController. An unknown IP or plat ends decoding with a log line, and any exception is
 * logged and the frame dropped.
 */
package com.brameto.moiiom.wcs.protocol.decoder;

import com.brameto.common.decoder.Decoder;
import com.brameto.common.utils.FrameUtils;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetFrameDecoder;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.domain.PacketOnInfo;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;
import com.brameto.moiiom.wcs.controller.shopee.PacketOnController;
import com.brameto.moiiom.wcs.handler.manager.PlatManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;
import com.brameto.moiiom.wcs.handler.manager.entity.PlatInstance;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NetFrameDecoder
public class PacketOnDecoder implements Decoder{

    private static final Logger log = LoggerFactory.getLogger(PacketOnDecoder.class);

    /**
     * Fixed offsets: a two-byte car id at 3 and 4, then one byte each for plat id (5), mode (6)
     * and barcode length (7), with the barcode starting at 8.
     */
    private static final int CAR_ID_POSITION = 3;
    private static final int PLAT_ID_POSITION = CAR_ID_POSITION + 2;
    private static final int PLAT_MODE_POSITION = PLAT_ID_POSITION + 1;
    private static final int BARCODE_LEN_POSITION = PLAT_MODE_POSITION + 1;
    private static final int BARCODE_POSITION = BARCODE_LEN_POSITION + 1;


    @Override
    public String getName() {
        return "FrameCmd-0x03";
    }

    @Override
    public void doDecode(Channel channel, Object message) {

        try {

            byte[] content = (byte[]) message;

            InetSocketAddress socketAddress = (InetSocketAddress) channel.getRemoteAddress();
            String clientIP = socketAddress.getAddress().getHostAddress();

            CrossSorterInfo crossSorterInfo = SpringUtils.getBean(SorterManager.class).getCrossSorterByIP(clientIP);

            if (crossSorterInfo == null) {
                log.debug("[PacketOnDecoder]: IP not found!  -- {}", clientIP);
                log.info("[PacketOnDecoder]: IP not found!  -- {}", clientIP);
                return;
            }
            // This is stored before any field is parsed, so the sorter keeps this channel even
            // when a later read or the plat lookup fails.
            crossSorterInfo.setSorterChannel(channel);

            // Read as unsigned big-endian 16 bits, so the range is 0 to 65535; bytes 0x01 0x2C
            // give "300".
            int carIdValue = FrameUtils.getInstance().getUnsignedShortBigEndian(CAR_ID_POSITION, content);
            String carId = String.valueOf(carIdValue);

            // These bytes are not masked, so plat id and mode each fall in -128 to 127, and the
            // strings keep that sign.
            int platIdBinary = content[PLAT_ID_POSITION];
            String platId = String.valueOf(platIdBinary);

            int modeBinary = content[PLAT_MODE_POSITION];
            String mode = String.valueOf(modeBinary);

            // Masked to 0..255, so a length byte of 0x80 or more stays positive.
            int barcodeLen = content[BARCODE_LEN_POSITION] & 0xFF;

            // A zero length gives this placeholder instead of an empty string, and the placeholder
            // also ends up in the sort key.
            String barcode = "none-barcode";
            if (barcodeLen != 0) {
                barcode = new String(content, BARCODE_POSITION, barcodeLen, StandardCharsets.UTF_8);
            }

            // 用于确定 plc 信息长度的位置
            int plcIdLenPosition = BARCODE_POSITION + barcodeLen;

            // plc 信息的开始位置 去除一字节plc长度信息
            int plcIdPosition = BARCODE_POSITION + barcodeLen + 1;

            // plc 长度
            int plcIdLen = content[plcIdLenPosition] & 0xFF;
            String plcId = new String(content, plcIdPosition, plcIdLen, StandardCharsets.UTF_8);
            // 重量位置
            int weightPosition = plcIdPosition + plcIdLen;
            // Example: barcode length 10 puts the barcode at 8..17, the PLC length byte at 18 and
            // the PLC id from 19; a PLC length of 4 puts the weight at 23 and 24. Any length that
            // runs past the array throws and lands in the catch.
            int weightValue = FrameUtils.getInstance().getUnsignedShortBigEndian(weightPosition, content);
            String onlyCarId = SpringUtils.getBean(SortProtocolCreator.class).createOnlyCarId(crossSorterInfo.getSorterCarGroup(), carId);

            // Only the group-qualified id is used for the plat lookup.
            String onlyPlatId = SpringUtils.getBean(SortProtocolCreator.class).createOnlyPlatId(crossSorterInfo.getSorterPlatGroup(), platId);
            PlatInstance platInstance = SpringUtils.getBean(PlatManager.class).getPlatByOnlyPlatId(onlyPlatId);
            if (platInstance == null) {
                log.debug("[PacketOnDecoder]: Plat not found!  -- {}", clientIP);
                log.info("[PacketOnDecoder]: Plat not found!  -- {}", clientIP);
                return;
            }

            // The key uses the raw plat id rather than onlyPlatId: plat 5 with barcode ABC gives
            // "5###ABC".
            String onlySortInfoKey = platId + "###" + barcode;
            PacketOnInfo packetOnInfo = new PacketOnInfo();
            packetOnInfo.setSorterLayer(crossSorterInfo.getSorterLayer());
            packetOnInfo.setSorterCode(crossSorterInfo.getSorterCode());

            // The raw integer is passed on as text, with no scaling or decimals.
            packetOnInfo.setPackageWeight(weightValue + "");
            packetOnInfo.setOnlyPlatId(onlyPlatId);
            packetOnInfo.setClientPlatID(platInstance.getClientPlatID());

            packetOnInfo.setCarId(carId);
            packetOnInfo.setOnlyCarId(onlyCarId);
            packetOnInfo.setPlatId(platId);
            packetOnInfo.setPlatMode(mode);
            packetOnInfo.setPlatModeValue(modeBinary);

            packetOnInfo.setWorkUser(platInstance.getWorkUser());

            packetOnInfo.setPlcId(plcId);
            packetOnInfo.setBarcode(barcode);
            packetOnInfo.setContent(content);
            packetOnInfo.setScannedMode("OBR");
            packetOnInfo.setScannedPlatType("AUTO");
            Timestamp packetOnTime = DateUtils.createCurrentTimeStamp();
            packetOnInfo.setPacketOnTime(packetOnTime);
            packetOnInfo.setOnlySortInfoKey(onlySortInfoKey);

            SpringUtils.getBean(PacketOnController.class).onHandleMessage(channel, packetOnInfo);

        } catch (Exception ex) {
            // Only the message is logged, not the stack trace, and nothing is sent back to the
            // sender.
            log.error("[PacketOnDecoder] PacketOn Decoder Error : exception info : {}", ex.getMessage());
        }
    }

}
