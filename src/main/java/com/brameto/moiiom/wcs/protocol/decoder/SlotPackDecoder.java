/*
 * Handles a slot pack frame. It reads a two-byte unsigned big-endian slot id at offset 3 and
 * resolves it through SlotManager. It gives the SlotInfo to SlotPackController and then echoes the
 * frame back on the same channel via SendManager. A slot id with no SlotInfo returns silently,
 * without an echo.
 */
package com.brameto.moiiom.wcs.protocol.decoder;

import com.brameto.common.decoder.Decoder;
import com.brameto.common.utils.FrameUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetFrameDecoder;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.controller.shopee.SlotPackController;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NetFrameDecoder
public class SlotPackDecoder implements Decoder {

    private static final Logger log = LoggerFactory.getLogger(SlotPackDecoder.class);

    private static final int SLOT_ID_POSITION = 3;

    @Override
    public String getName() {
        return "FrameCmd-0x09";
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

            SpringUtils.getBean(SlotPackController.class).onHandleMessage(connection, slotInfo);

            // The echo is sent only after the controller returns normally; an exception skips it
            // and is only logged.
            sendSlotPackEchoToPLC(content, connection);

        } catch (Exception ex) {
            log.error("Slot Pack Error -- Exception : {}", ex.getMessage());

        }

    }

    /**
     * Passes the original frame bytes and the incoming channel to SendManager unchanged by this
     * class.
     */
    private void sendSlotPackEchoToPLC(byte[] content, Channel channel) {
        SpringUtils.getBean(SendManager.class).sendContentEchoToPLC(content, channel);
    }

}
