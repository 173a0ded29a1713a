/*
 * Handles the 0xF3 recheck frame from a sorter. doDecode finds the sorter by the sender's IP,
 * stores its channel, reads the plat id, the recheck flag and the oversize flag from single bytes,
 * and resolves the plat through PlatManager. sendClient then sends the plat's client one JSON
 * notice for each flag that equals 1: PacketOnCheckOne for a failed recheck and
 * PacketOnCheckOverSizeOne for an oversize parcel.
 */
package com.brameto.moiiom.wcs.protocol.decoder;

import com.alibaba.fastjson.JSONObject;
import com.brameto.common.decoder.Decoder;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetFrameDecoder;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;
import com.brameto.moiiom.wcs.handler.manager.PlatManager;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;
import com.brameto.moiiom.wcs.handler.manager.entity.PlatInstance;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FrameCmd-0xF3 PacketOnCheck 复检接口
 *
 */
@NetFrameDecoder
public class PacketOnCheckDecoder implements Decoder {

    private static final Logger log = LoggerFactory.getLogger(PacketOnCheckDecoder.class);

    private static final int PLAT_ID_POSITION = 5;
    private static final int PLAT_CHECK_POSITION = 6;
    private static final int PLAT_CHECK_OVER_SIZE_POSITION = 7;

    @Override
    public String getName() {
        return "FrameCmd-0xF3";
    }


    @Override
    public void doDecode(Channel channel, Object message) {
        try {
            byte[] content = (byte[]) message;
            InetSocketAddress socketAddress = (InetSocketAddress) channel.getRemoteAddress();
            String clientIP = socketAddress.getAddress().getHostAddress();
            SorterManager sorterManager = SpringUtils.getBean(SorterManager.class);
            CrossSorterInfo crossSorterInfo = sorterManager.getCrossSorterByIP(clientIP);

            // An unknown IP returns before the channel is stored. A known sorter has its channel
            // saved even if a later byte read fails.
            if (crossSorterInfo == null) {
                log.debug("[PacketOnCheckDecoder]: IP not found!  -- {}", clientIP);
                log.info("[PacketOnCheckDecoder]: IP not found!  -- {}", clientIP);
                return;
            }
            crossSorterInfo.setSorterChannel(channel);


            //站台机器人本地ID
            int platIdBinary = content[PLAT_ID_POSITION];
            String platId = String.valueOf(platIdBinary);

            //包裹 复检状态  0:正常    1:不正常
            int platCheckBinary = content[PLAT_CHECK_POSITION];
            String checkStatus = String.valueOf(platCheckBinary);

            //包裹 过高检测  0:正常 1:不正常
            int platCheckOverSizeBinary = content[PLAT_CHECK_OVER_SIZE_POSITION];
            String checkOverSizeStatus = String.valueOf(platCheckOverSizeBinary);

            // The plat key joins the sorter's plat group with the local id; sendClient looks up
            // the same key.
            String onlyPlatId = SpringUtils.getBean(SortProtocolCreator.class).createOnlyPlatId(crossSorterInfo.getSorterPlatGroup(), platId);

            PlatManager platManager = SpringUtils.getBean(PlatManager.class);
            PlatInstance platInstance = platManager.getPlatByOnlyPlatId(onlyPlatId);
            // If no plat matches the key, no notice is sent.
            if (platInstance == null) {
                log.debug("[PacketOnCheckDecoder]: Plat not found!  -- {}", clientIP);
                log.info("[PacketOnCheckDecoder]: Plat not found!  -- {}", clientIP);
                return;
            }

            sendClient(onlyPlatId, checkStatus, checkOverSizeStatus);

        } catch (Exception ex) {
            // A frame shorter than 8 bytes throws at one of the byte reads and ends here, with
            // only a log line.
            log.error("[PacketOnCheckDecoder] PacketOn Decoder Error : exception info : {}", ex.getMessage());
        }
    }

    //{"ServiceName":"PacketOnCheckOne","UUID":"B1C610D9-DAD7-47D0-AFA2-9541D975817E","checkStatus":"0","ClientPlatID":"02060001"}
    private void sendClient(String onlyPlatId, String checkStatus, String checkOverSizeStatus) {

        // sendClient repeats the plat lookup, so it does not depend on its caller having checked,
        // and it logs an error when no plat is found.
        PlatManager platManager = SpringUtils.getBean(PlatManager.class);
        PlatInstance platInstance = platManager.getPlatByOnlyPlatId(onlyPlatId);
        if (platInstance == null) {

            String message = "[PacketOnCheckDecoder] Can not found plat! clientPlatId:" + onlyPlatId;
            log.error(message);
            return;
        }


        // Only the text "1" triggers a notice; "0" or any other value sends nothing for that flag.
        if (checkStatus != null && checkStatus.equals("1")) {
            Channel platClient = platInstance.getPlatClient();
            JSONObject sortInfoObj = new JSONObject(true);
            sortInfoObj.put("ServiceName", "PacketOnCheckOne");
            // A new upper-case random UUID is made for each notice, so two notices from one frame
            // carry different UUIDs.
            sortInfoObj.put("UUID", UUID.randomUUID().toString().toUpperCase() + "");
            sortInfoObj.put("checkStatus", checkStatus);
            sortInfoObj.put("ClientPlatID", platInstance.getClientPlatID());
            SpringUtils.getBean(SendManager.class).sendJsonClient(sortInfoObj, platClient);

        }

        // This flag is checked independently of the recheck flag. With both bytes set to 1, the
        // client receives two messages: the recheck notice first, then the oversize one.
        if (checkOverSizeStatus != null && checkOverSizeStatus.equals("1")) {

            Channel platClient = platInstance.getPlatClient();
            JSONObject sortInfoObj = new JSONObject(true);
            sortInfoObj.put("ServiceName", "PacketOnCheckOverSizeOne");
            sortInfoObj.put("UUID", UUID.randomUUID().toString().toUpperCase() + "");
            // The oversize value goes out under the same checkStatus key as the recheck value;
            // only the ServiceName tells the two apart.
            sortInfoObj.put("checkStatus", checkOverSizeStatus);
            sortInfoObj.put("ClientPlatID", platInstance.getClientPlatID());
            SpringUtils.getBean(SendManager.class).sendJsonClient(sortInfoObj, platClient);

        }

    }
}
