/*
 * Decodes a plat scan frame from a cross sorter identified by remote IP. It reads plat id, mode, a
 * length-prefixed barcode, a length-prefixed PLC id and a two-byte weight. BarcodeManager checks
 * the barcode, and a HandleScannedInfo is filled in. The plat found by its group-qualified id then
 * handles that info on the same channel. Any exception is logged and the frame dropped.
 */
package com.brameto.moiiom.wcs.protocol.decoder;

import com.brameto.common.decoder.Decoder;
import com.brameto.common.utils.FrameUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetFrameDecoder;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;
import com.brameto.moiiom.wcs.handler.manager.BarcodeManager;
import com.brameto.moiiom.wcs.handler.manager.PlatManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;
import com.brameto.moiiom.wcs.handler.manager.entity.HandleScannedInfo;
import com.brameto.moiiom.wcs.handler.manager.entity.PlatInstance;

import java.net.InetSocketAddress;
import java.text.DecimalFormat;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NetFrameDecoder
public class PlatScannedDecoder implements Decoder{

    private static final Logger log = LoggerFactory.getLogger(PlatScannedDecoder.class);

    /**
     * This is the packet-on layout without the car id: plat at 3, mode at 4, barcode length at 5,
     * barcode from 6.
     */
    private static final int PLAT_ID_POSITION = 3;
    private static final int PLAT_MODE_POSITION = PLAT_ID_POSITION + 1;
    private static final int BARCODE_LEN_POSITION = PLAT_MODE_POSITION + 1;
    private static final int BARCODE_POSITION = BARCODE_LEN_POSITION + 1;


    @Override
    public String getName() {
        return "FrameCmd-0x05";
    }

    @Override
    public void doDecode(Channel connection, Object message) {

        try {

            byte[] content = (byte[]) message;

            InetSocketAddress socketAddress = (InetSocketAddress) connection.getRemoteAddress();
            String clientIP = socketAddress.getAddress().getHostAddress();

            CrossSorterInfo crossSorterInfo = SpringUtils.getBean(SorterManager.class).getCrossSorterByIP(clientIP);

            if (crossSorterInfo == null) {
                log.info("[PlatScannedDecoder]: IP not found!  --" + clientIP);
                return;
            }

            int platIdBinary = content[PLAT_ID_POSITION];
            String platId = String.valueOf(platIdBinary);

            int modeBinary = content[PLAT_MODE_POSITION];
            String mode = String.valueOf(modeBinary);

            int barcodeLen = content[BARCODE_LEN_POSITION] & 0xFF;
            // There is no placeholder here, so a zero length yields an empty barcode, which goes
            // on to the validity check. The charset-name overload can throw
            // UnsupportedEncodingException, which the catch below handles.
            String barcode = new String(content, BARCODE_POSITION, barcodeLen, "UTF-8");

            // 用于确定 plc 信息长度的位置
            int plcIdLenPosition = BARCODE_POSITION + barcodeLen;

            // plc 信息的开始位置 去除一字节plc长度信息
            int plcIdPosition = BARCODE_POSITION + barcodeLen + 1;

            // plc 长度
            int plcIdLen = content[plcIdLenPosition] & 0xFF;

            String plcId = new String(content, plcIdPosition, plcIdLen, "UTF-8");

            // 重量位置
            int weightPosition = plcIdPosition + plcIdLen;
            // Example: barcode length 12 puts the barcode at 6..17, the PLC length at 18 and the
            // PLC id from 19; a PLC length of 3 puts the weight at 22 and 23.
            int weightValue = FrameUtils.getInstance().getUnsignedShortBigEndian(weightPosition, content);
            DecimalFormat df = new DecimalFormat("#0.00");

            // The value is only formatted, not scaled: 1234 becomes "1234.00", and 0 becomes
            // "0.00".
            String weight = df.format((double) weightValue);

            String errCode = "0";
            // A rejected barcode is replaced before the sort key is built, so the key becomes for
            // example "5###Invalid_Barcode", and error code 3 is passed along instead of 0.
            if (!SpringUtils.getBean(BarcodeManager.class).checkBarcodeValid(barcode)) {
                barcode = "Invalid_Barcode";
                errCode = "3";
            }

            String onlyPlatId = SpringUtils.getBean(SortProtocolCreator.class).createOnlyPlatId(crossSorterInfo.getSorterPlatGroup(), platId);

            String onlySortInfoKey = platId + "###" + barcode;

            HandleScannedInfo info = new HandleScannedInfo();
            info.setPlatId(platId);
            info.setPlatMode(mode);
            info.setBarcode(barcode);
            info.setPlcId(plcId);
            info.setErrCode(errCode);
            info.setScannedMode("PLC");
            info.setScannedPlatType("AUTO");
            info.setOnlyPlatId(onlyPlatId);
            info.setOnlySortInfoKey(onlySortInfoKey);
            info.setWeight(weight);
            info.setMessageType("plc");

            PlatInstance plat = SpringUtils.getBean(PlatManager.class).getPlatByOnlyPlatId(onlyPlatId);
            // An unknown plat drops the frame without a log line. Unlike the packet-on decoder,
            // this one never stores the channel on the sorter.
            if (plat != null) {
                info.setClientPlatID(plat.getClientPlatID());
                plat.handleScannedCommand(connection, info);
            }

        } catch (Exception ex) {
            log.error("Plat Scanned Decode Catch Exception : " + ex.getMessage());
        }
    }
}
