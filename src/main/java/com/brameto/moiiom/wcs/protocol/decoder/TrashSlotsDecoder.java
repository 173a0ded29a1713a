/*
 * Answers every frame routed to this decoder by having SlotManager send the trash-slot information
 * to the PLC over the same connection. The message content is not inspected.
 */
package com.brameto.moiiom.wcs.protocol.decoder;

import com.brameto.common.decoder.Decoder;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetFrameDecoder;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 垃圾桶 解码器
 *
 */
@NetFrameDecoder
public class TrashSlotsDecoder implements Decoder {
	private static final Logger log = LoggerFactory.getLogger(TrashSlotsDecoder.class);
	 
	@Override
	public String getName() {
		return "FrameCmd-0xF0";
	}
	
	/**
	 * 
	 * @param connection
	 * @param message
	 */
	@Override
	public void doDecode(Channel connection, Object message) {
		try {
			// Any exception is only logged, so a failed send does not propagate to the caller.
			SpringUtils.getBean(SlotManager.class).sendTshSlotsToPLC(connection);
		} catch (Exception ex) {
			log.error("Trash Slots Decode Catch Exception : " + ex.getMessage());
		}
	}
}
