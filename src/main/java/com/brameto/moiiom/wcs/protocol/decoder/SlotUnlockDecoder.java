/*
 * Handles a slot unlock frame. It reads a two-byte unsigned big-endian slot id at offset 3 and
 * resolves it through SlotManager. It stamps the SlotInfo with the current time as its end of
 * lock, then passes it to SlotUnlockController. Finally it echoes the received frame on the same
 * channel through SendManager. An unknown slot returns with no log line and no echo.
 */
package com.brameto.moiiom.wcs.protocol.decoder;

import com.brameto.common.decoder.Decoder;
import com.brameto.common.utils.FrameUtils;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetFrameDecoder;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.controller.shopee.SlotUnlockController;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;

import java.sql.Timestamp;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NetFrameDecoder
public class SlotUnlockDecoder implements Decoder {

    private static final Logger log = LoggerFactory.getLogger(SlotUnlockDecoder.class);

    private static final int SLOT_ID_POSITION = 3;

    @Override
    public String getName() {
        return "FrameCmd-0x0A";
    }

    @Override
    public void doDecode(Channel connection, Object message) {

        try {

            byte[] content = (byte[]) message;

            int slotIdValue = FrameUtils.getInstance().getUnsignedShortBigEndian(SLOT_ID_POSITION, content);

            SlotInfo slotInfo = SpringUtils.getBean(SlotManager.class).getSlotInfo(slotIdValue);
            if (slotInfo == null) {
                return;
            }

            // The time is taken when the frame is decoded, not read from the frame. It is set
            // before the controller call so that the controller already sees the end-of-lock time.
            Timestamp currentTimeStamp = DateUtils.createCurrentTimeStamp();
            slotInfo.setEndLockTime(currentTimeStamp);

            SpringUtils.getBean(SlotUnlockController.class).onHandleMessage(connection, slotInfo);

            // The echo comes last, so an exception from the controller skips it and is only
            // logged.
            sendSlotUnlockEchoToPLC(content, connection);

        } catch (Exception e) {
            log.error("Handle Slot Unlock Frame Content In SlotUnlockDecoder Error -- Exception : {}", e.getMessage());
        }

    }

    /**
     * Sends the received frame bytes themselves, not a rebuilt frame, back through SendManager on
     * the channel they arrived on.
     */
    private void sendSlotUnlockEchoToPLC(byte[] content, Channel channel) {
        SpringUtils.getBean(SendManager.class).sendContentEchoToPLC(content, channel);
    }

}
