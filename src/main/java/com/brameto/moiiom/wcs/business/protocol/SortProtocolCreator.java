/*
 * Builds the binary frames sent to the sorter controller: sort commands addressed to a car or to a
 * scanning platform, a platform clear command, slot soft lock and unlock, and a trash slot notice.
 * Each builder appends one byte array per field to a list in wire order. Every frame starts with
 * SortCommonDefines.REPLY_HEADER and ends with a timestamp, a serial byte of 1 and REPLY_ENDER.
 * HandleListByteToBytes then joins the parts into one array. Two-byte and eight-byte numbers are
 * written through FrameUtils, while counts and one-byte fields are cast with (byte), so a value
 * such as 300 wraps to 44. If building a frame throws, the error is logged and the builder returns
 * null, so callers must check for null before sending.
 */
package com.brameto.moiiom.wcs.business.protocol;

import com.brameto.common.utils.FrameUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.common.SortCommonDefines;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.business.domain.SortInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("SortProtocolCreator")
public class SortProtocolCreator {
		
	private static final Logger log = LoggerFactory.getLogger(SortProtocolCreator.class);
	
	//platform work mode
	private static final byte PLAT_MODE_SCANNED = 3;

	/**
	 * Joins the group and the car id with a hyphen, so "G1" and "15" give "G1-15". A null argument
	 * becomes the text "null" through string concatenation.
	 */
	public String createOnlyCarId(String sorterCarGroup, String carId) {
		
		return sorterCarGroup + "-" + carId;
	}
	
	/**
	 * Uses the same hyphen join as createOnlyCarId, applied to a platform group and a platform id.
	 */
	public String createOnlyPlatId(String sorterPlatGroup, String PlatId) {
		
		return sorterPlatGroup + "-" + PlatId;
	}
	
	/**
	 * Uses two passes. The first sums the part lengths so the result array has the exact size, and
	 * the second copies each part at a running offset. For example, parts of 2, 1 and 2 bytes give
	 * a 5-byte array filled at offsets 0, 2 and 3. A null part throws, is logged, and the method
	 * returns null.
	 */
	private byte[] HandleListByteToBytes(List<byte[]> bytesList) {

		try {
			
			int length = 0;
			
			for (final byte[] key : bytesList) {
				
				length += key.length;
			}
			
			int position = 0;
			
			final byte[] replayBytes = new byte[length];
			
			for (final byte[] key : bytesList) {
				
				System.arraycopy(key, 0, replayBytes, position, key.length);
				
				position += key.length;
			}
			
			return replayBytes;
			
		} catch (final Exception e) {
			
			log.error("[LinePointManger.HandleListByteToBytes] Catch On Exception:" + e.getMessage());
		}
		
		return null;
	}

	/**
	 * Returns 8 bytes holding the current epoch milliseconds, written by the FrameUtils long
	 * writer from offset 0. The car, platform, lock and unlock frames use it for their timestamp
	 * field.
	 */
	public byte[] createSystemTimeToBuffer() {
		
		final byte[] timeBuffer = new byte[8];
		
		final long now = System.currentTimeMillis();
		
		FrameUtils.getInstance().setLongBigEndian(0, now, timeBuffer);
		
		return timeBuffer;	
	}


	/**
	 * Car sort frame layout: header, command 7, car id (2 bytes), obr (1), site code (2), slot
	 * count (1), 2 bytes per slot, dropped mode (1), server error code (1), timestamp (8), serial
	 * 1, ender. Between the header and the ender this is 18 + 2n bytes, so two slots give 22
	 * bytes.
	 */
	public byte[] createSortCmdWithCarID(final SortInfo sortInfo) {
		
		// The slot count is read before the try block, so a null slot list throws out of this
		// method instead of returning null.
		int slotsNum = sortInfo.getSlotsList().size();
		
		final List<byte[]> bytesContentList = new ArrayList<byte[]>();
		
        try {
            
        	/** 监控状态（REPLY_HEADER）固定IOT包头 */
        	byte[] header = SortCommonDefines.REPLY_HEADER;
        	// The header array is added by reference. Its bytes are copied into the new frame only
        	// in HandleListByteToBytes.
        	bytesContentList.add(header);
        	
            /** 命令类型&&控制类型 */
            byte[] command = {7};
            bytesContentList.add(command);
            
            /** 小车编号(小车ID) */
            int carId = Integer.parseInt(sortInfo.getCarId());
            byte[] carIdBuf = new byte[2];
            FrameUtils.getInstance().setShortBigEndian(0, carId, carIdBuf);
            bytesContentList.add(carIdBuf);
            
            /** 班次 */
            int obr = sortInfo.getObr();//boolean(true, false)
            // Only the low byte of obr is kept.
            byte[] obrBuf = new byte[] {(byte)obr};
            bytesContentList.add(obrBuf);
            
            /** 格口 (2 Bytes) */
            byte[] siteCodeBuf = new byte[2];
            int siteCodeValue = sortInfo.getSiteCodeValue();
            FrameUtils.getInstance().setShortBigEndian(0, siteCodeValue, siteCodeBuf);
            bytesContentList.add(siteCodeBuf);
            
            /** 格口数量 */
            byte[] slotsNumBuffer = new byte[] {(byte) slotsNum};
            bytesContentList.add(slotsNumBuffer);
            
            /** 格口编码(可变) */
            for(final Integer slotid : sortInfo.getSlotsList()) {
            	
            	byte[] slotBuf = new byte[2];
            	// A null slot entry fails when it is unboxed, and the whole frame then returns
            	// null.
            	FrameUtils.getInstance().setShortBigEndian(0, slotid, slotBuf);
                bytesContentList.add(slotBuf);
            }
            
    		/** 转分错误代码(0x00(成功分拣) 0x01 0x02 0x03 0x04(错误分拣)) */
            int sortMode = 0;
            // If reading the dropped mode fails here, the code falls back to 0 and keeps building.
            // The two platform frames have no such fallback.
            try {
            	sortMode = SpringUtils.getBean(BasicConfigManger.class).getDroppedMode();
			} catch (Exception e) {
				sortMode = 0;
			}
    		byte[] sortModeBuf = new byte[] {(byte) sortMode};
    		bytesContentList.add(sortModeBuf);
            
    		/** 系统错误代码 */
    		byte[] svrErrorCodeBuff = new byte[] {(byte) sortInfo.getErrorCodeSVR()};
    		bytesContentList.add(svrErrorCodeBuff);
    		
            /** 系统时间戳(8 Bytes) */
            byte[] timeStampBuffer = createSystemTimeToBuffer();
            bytesContentList.add(timeStampBuffer);
            
            /** 序列号(固定值1) */
            byte[] finalByte = new byte[] {1}; //Max:255
            bytesContentList.add(finalByte);
            
            /** 终止符 */
            byte[] replayEnder = SortCommonDefines.REPLY_ENDER;
            bytesContentList.add(replayEnder);
        
        } catch (final Exception ex) {
        	
        	log.error("[SortProtocolCreator.createSortInfoBuffer] Create Sort Info Buffer Error -- Exception : "+ex);
        	return null;
        }
        
        // The list is passed on in append order, and that order is the wire order.
        return SpringUtils.getBean(SortProtocolCreator.class).HandleListByteToBytes(bytesContentList);
	}

	
	/**
	 * Builds exactly the same byte layout as createSortCmdWithCarID, including command 7 and the
	 * fallback of dropped mode to 0. Only the log tag is different.
	 */
	public byte[] createErrorSortCmdWithCarID(final SortInfo sortInfo) {
		
		int slotsNum = sortInfo.getSlotsList().size();
		
		final List<byte[]> bytesContentList = new ArrayList<byte[]>();
		
        try {
        	
        	/** 监控状态（REPLY_HEADER）固定包头 */
        	byte[] header = SortCommonDefines.REPLY_HEADER;
        	bytesContentList.add(header);
        	
            /** 命令类型&&控制类型 */
            byte[] command = {7};
            bytesContentList.add(command);
            
            /** 小车编号(小车ID) */
            int carId = Integer.parseInt(sortInfo.getCarId());
            byte[] carIdBuf = new byte[2];
            FrameUtils.getInstance().setShortBigEndian(0, carId, carIdBuf);
            bytesContentList.add(carIdBuf);
            
            /** 班次 */
            int obr = sortInfo.getObr();//boolean(true, false)
            byte[] obrBuf = new byte[] {(byte)obr};
            bytesContentList.add(obrBuf);
            
            /** 格口 (2 Bytes) */
            byte[] siteCodeBuf = new byte[2];
            int siteCodeValue = sortInfo.getSiteCodeValue();
            FrameUtils.getInstance().setShortBigEndian(0, siteCodeValue, siteCodeBuf);
            bytesContentList.add(siteCodeBuf);
            
            /** 格口数量 */
            byte[] slotsNumBuffer = new byte[] {(byte) slotsNum};
            bytesContentList.add(slotsNumBuffer);
            
            /** 格口编码(可变) */
            for(final Integer slotid : sortInfo.getSlotsList()) {
            	
            	byte[] slotBuf = new byte[2];
            	FrameUtils.getInstance().setShortBigEndian(0, slotid, slotBuf);
                bytesContentList.add(slotBuf);
            }
            
    		/** 转分错误代码(0x00(成功分拣) 0x01 0x02 0x03 0x04(错误分拣)) */
            int sortMode = 0;
            try {
            	sortMode = SpringUtils.getBean(BasicConfigManger.class).getDroppedMode();
			} catch (Exception e) {
				sortMode = 0;
			}
    		byte[] sortModeBuf = new byte[] {(byte) sortMode};
    		bytesContentList.add(sortModeBuf);
            
    		/** 系统错误代码 */
    		byte[] svrErrorCodeBuff = new byte[] {(byte) sortInfo.getErrorCodeSVR()};
    		bytesContentList.add(svrErrorCodeBuff);
    		
            /** 系统时间戳(8 Bytes) */
            byte[] timeStampBuffer = createSystemTimeToBuffer();
            bytesContentList.add(timeStampBuffer);
            
            /** 序列号(固定值1) */
            byte[] finalByte = new byte[] {1}; //Max:255
            bytesContentList.add(finalByte);
            
            /** 终止符 */
            byte[] replayEnder = SortCommonDefines.REPLY_ENDER;
            bytesContentList.add(replayEnder);
        
        } catch (final Exception ex) {
        	
        	log.error("[SortProtocolCreator.createErrorSortCmdWithCarID] Create Sort Info Buffer Error -- Exception : "+ex);
        	return null;
        }
        
        return SpringUtils.getBean(SortProtocolCreator.class).HandleListByteToBytes(bytesContentList);
	}
	
	
	/**
	 * Platform sort frame layout: header, command 4, platform id (1 byte), mode 3, barcode length
	 * (1), barcode bytes, site code (2), slot count (1), 2 bytes per slot, dropped mode (1),
	 * server error code (1), timestamp (8), serial 1, ender. The total length depends on both the
	 * barcode and the slot count.
	 */
	public byte[] createSortCmdWithPlat(final SortInfo sortInfo) {
		
		String barcode = sortInfo.getBarcode();
		
		if(null == barcode) {
			// A null barcode is sent as "NoneCode", so its length byte is 8.
			barcode = "NoneCode";
		}
		
		// The length byte holds the char count. The frame is consistent only for barcodes of at
		// most 255 chars that encode to one byte per char in the default charset used by getBytes
		// below.
		int barcodeLen = barcode.length();
		
		// As in the car frames, a null slot list throws here, before the try block.
		int slotsNum = sortInfo.getSlotsList().size();
		
		final List<byte[]> bytesContentList = new ArrayList<byte[]>();
		
        try {
        	
        	/** 监控状态(REPLY_HEADER) 固定包头 */
        	byte[] header = SortCommonDefines.REPLY_HEADER;
        	bytesContentList.add(header);
        	
            /** 命令类型&&扫描类型 */
            byte[] command = {4};
            bytesContentList.add(command);
            
            /** 扫描设备编号(扫描设备ID) */
            byte[] platId = new byte[] {(byte) Integer.parseInt(sortInfo.getPlatId())};
            bytesContentList.add(platId);
            
            /** 扫描类型(非扫描工场->设备扫描) 已扫描包裹（扫描得到） */
            byte[] platMode = new byte[] {PLAT_MODE_SCANNED};
            bytesContentList.add(platMode);
            
            /** 条码长度 */
            byte[] barcodeLenBuf = new byte[] {(byte) barcodeLen};
            bytesContentList.add(barcodeLenBuf);
            
            /** 条码编号(运单号) */
            byte[] barcodeBuf = barcode.getBytes();
            // These are the raw barcode bytes, with no terminator. The receiver relies on the
            // length byte before them to find where they end.
            bytesContentList.add(barcodeBuf);
            
            /** 格口号 (2 Bytes) */
            byte[] siteCodeBuf = new byte[2];
            int siteCodeValue = sortInfo.getSiteCodeValue();
            FrameUtils.getInstance().setShortBigEndian(0, siteCodeValue, siteCodeBuf);
            bytesContentList.add(siteCodeBuf);
            
            /** 格口数量 */
            byte[] slotsNumBuf = new byte[] {(byte) slotsNum};
            bytesContentList.add(slotsNumBuf);
            
            /** 格口编码(可变) */
            for(final Integer slotid : sortInfo.getSlotsList()) {
            	
            	byte[] slotBuf = new byte[2];
            	FrameUtils.getInstance().setShortBigEndian(0, slotid, slotBuf);
                bytesContentList.add(slotBuf);
            }
            
            /** 转分错误代码(0x00(成功分拣) 0x01 0x02 0x03 0x04(错误分拣)) */
            int sortMode = SpringUtils.getBean(BasicConfigManger.class).getDroppedMode();
            byte[] sortModeBuf = new byte[] {(byte) sortMode};
    		bytesContentList.add(sortModeBuf);
            
    		/** 系统错误代码 */
    		byte[] svrErrorCodeBuff = new byte[] {(byte) sortInfo.getErrorCodeSVR()};
    		bytesContentList.add(svrErrorCodeBuff);
    		
            /** 扫描时间戳(8 Bytes) */
            byte[] scannedTimeBuffer = createSystemTimeToBuffer();
            bytesContentList.add(scannedTimeBuffer);
            
            /** 序列号(固定值1) */
            byte[] finalByte = new byte[] {1};
            bytesContentList.add(finalByte);
            
            /** 终止符 */
            byte[] replayEnder = SortCommonDefines.REPLY_ENDER;
            bytesContentList.add(replayEnder);
        
        } catch (final Exception ex) {
        	
        	log.error("[SortProtocolCreator.createSortInfoWithPlat] Create Sort Info Buffer Error -- Exception : "+ex);
        	return null;
        }
        
        return SpringUtils.getBean(SortProtocolCreator.class).HandleListByteToBytes(bytesContentList);
	}
	
	
	/**
	 * Uses the same layout and null-barcode substitution as createSortCmdWithPlat, with command 68
	 * instead of 4.
	 */
	public byte[] createClearSortCmdWithPlat(final SortInfo sortInfo) {
		
		String barcode = sortInfo.getBarcode();
		
		if(null == barcode) {
			barcode = "NoneCode";
		}
		
		int barcodeLen = barcode.length();
		
		int slotsNum = sortInfo.getSlotsList().size();
		
		final List<byte[]> bytesContentList = new ArrayList<byte[]>();
		
        try {
        	
        	/** 监控状态(REPLY_HEADER) 固定包头 */
        	byte[] header = SortCommonDefines.REPLY_HEADER;
        	bytesContentList.add(header);
        	
            /** 命令类型&&清运类型 */
            byte[] command = {68};
            bytesContentList.add(command);
            
            /** 扫描设备编号(扫描设备ID) */
            byte[] platId = new byte[] {(byte) Integer.parseInt(sortInfo.getPlatId())};
            bytesContentList.add(platId);
            
            /** 扫描类型(非扫描工场->设备扫描) 已扫描包裹（扫描得到） */
            byte[] platMode = new byte[] {PLAT_MODE_SCANNED};
            bytesContentList.add(platMode);
            
            /** 条码长度 */
            byte[] barcodeLenBuf = new byte[] {(byte) barcodeLen};
            bytesContentList.add(barcodeLenBuf);
            
            /** 条码编号(运单号) */
            byte[] barcodeBuf = barcode.getBytes();
            bytesContentList.add(barcodeBuf);
            
            /** 格口号 (2 Bytes) */
            byte[] siteCodeBuf = new byte[2];
            int siteCodeValue = sortInfo.getSiteCodeValue();
            FrameUtils.getInstance().setShortBigEndian(0, siteCodeValue, siteCodeBuf);
            bytesContentList.add(siteCodeBuf);
            
            /** 格口数量 */
            byte[] slotsNumBuf = new byte[] {(byte) slotsNum};
            bytesContentList.add(slotsNumBuf);
            
            /** 格口编码(可变) */
            for(final Integer slotid : sortInfo.getSlotsList()) {
            	
            	byte[] slotBuf = new byte[2];
            	FrameUtils.getInstance().setShortBigEndian(0, slotid, slotBuf);
                bytesContentList.add(slotBuf);
            }
            
            /** 转分错误代码(0x00(成功分拣) 0x01 0x02 0x03 0x04(错误分拣)) */
            int sortMode = SpringUtils.getBean(BasicConfigManger.class).getDroppedMode();
            byte[] sortModeBuf = new byte[] {(byte) sortMode};
    		bytesContentList.add(sortModeBuf);
            
    		/** 系统错误代码 */
    		byte[] svrErrorCodeBuff = new byte[] {(byte) sortInfo.getErrorCodeSVR()};
    		bytesContentList.add(svrErrorCodeBuff);
    		
            /** 扫描时间戳(8 Bytes) */
            byte[] scannedTimeBuffer = createSystemTimeToBuffer();
            bytesContentList.add(scannedTimeBuffer);
            
            /** 序列号(固定值1) */
            byte[] finalByte = new byte[] {1};
            bytesContentList.add(finalByte);
            
            /** 终止符 */
            byte[] replayEnder = SortCommonDefines.REPLY_ENDER;
            bytesContentList.add(replayEnder);
        
        } catch (final Exception ex) {
        	
        	log.error("[SortProtocolCreator.createClearSortCmdWithPlat] Create Sort Info Buffer Error -- Exception : "+ex);
        	return null;
        }
        
        return SpringUtils.getBean(SortProtocolCreator.class).HandleListByteToBytes(bytesContentList);
	}
	
	
	/**
	 * Soft lock frame layout: header, command 18, slot id (2 bytes), lock byte 0x01, timestamp
	 * (8), serial 1, ender. It carries no SortInfo and no slot count.
	 */
	public byte[] createSlotSoftLock(final int slotId) {
		
		final List<byte[]> bytesContentList = new ArrayList<byte[]>();
		
        try {
        	
        	/** 监控状态(REPLY_HEADER) 固定包头 */
        	byte[] header = SortCommonDefines.REPLY_HEADER;
        	bytesContentList.add(header);
        	
        	/** 命令类型(格口软锁定) */
            byte[] command = {18};
            bytesContentList.add(command);
            
            /** 机械格口ID(int, 2字节) */
            byte[] slotIdBuf = new byte[2];
            // The slot id is written in two bytes, the same way slot entries are written in the
            // sort frames.
            FrameUtils.getInstance().setShortBigEndian(0, slotId, slotIdBuf);
            bytesContentList.add(slotIdBuf);
            
            /** 软锁定(byte, 1字节)(0x01 强锁 0x00 清除强锁) */
            byte[] slotLockStatus = new byte[] {0x01};
            bytesContentList.add(slotLockStatus);
            
            /** 系统时间戳(8 Bytes, 8字节) */
            byte[] timeStampBuffer = createSystemTimeToBuffer();
            bytesContentList.add(timeStampBuffer);
            
            /** 序列号(固定值1) */
            byte[] finalByte = new byte[] {1};
            bytesContentList.add(finalByte);
            
            /** 终止符 */
            byte[] replayEnder = SortCommonDefines.REPLY_ENDER;
            bytesContentList.add(replayEnder);
            
        } catch (final Exception ex) {
        	
        	log.error("[SortProtocolCreator.createSlotSoftLock] Create Sort soft lock Buffer Error -- Exception : "+ex);
        	return null;
        }
        
        return SpringUtils.getBean(SortProtocolCreator.class).HandleListByteToBytes(bytesContentList);
	}
	

	/**
	 * The unlock frame has the same layout as the lock frame, with command 19 and lock byte 0x00.
	 */
	public byte[] createSlotSoftUnLock(final int slotId) {
		
		final List<byte[]> bytesContentList = new ArrayList<byte[]>();
		
        try {
        	
        	/** 监控状态(REPLY_HEADER) 固定包头 */
        	byte[] header = SortCommonDefines.REPLY_HEADER;
        	bytesContentList.add(header);
        	
        	/** 命令类型(格口软解锁) */
            byte[] command = {19};
            bytesContentList.add(command);
            
            /** 机械格口ID(int, 2字节) */
            byte[] slotIdBuf = new byte[2];
            FrameUtils.getInstance().setShortBigEndian(0, slotId, slotIdBuf);
            bytesContentList.add(slotIdBuf);
            
            /** 软锁定(byte, 1字节)(0x01 强锁 0x00 清除强锁) */
            int slotUnlock = 0x00;
            byte[] slotLockStatus = new byte[] {(byte) slotUnlock};
            bytesContentList.add(slotLockStatus);
            
            /** 系统时间戳(8 Bytes, 8字节) */
            byte[] timeStampBuffer = createSystemTimeToBuffer();
            bytesContentList.add(timeStampBuffer);
            
            /** 序列号(固定值1) */
            byte[] finalByte = new byte[] {1};
            bytesContentList.add(finalByte);
            
            /** 终止符 */
            byte[] replayEnder = SortCommonDefines.REPLY_ENDER;
            bytesContentList.add(replayEnder);
            
        } catch (final Exception ex) {
        	
        	log.error("[SortProtocolCreator.createSlotSoftUnLock] Create Sort soft unlock Buffer Error -- Exception : "+ex);
        	return null;
        }
        
        return SpringUtils.getBean(SortProtocolCreator.class).HandleListByteToBytes(bytesContentList);
	}
	
	
	/**
	 * 下发垃圾格口信息
	 */
	public byte[] doSendTshSlotsToPLC(final List<Integer> tshSlots, final int tshValue) {
		
		// Trash slot frame layout: header, command 0xF0, enable flag (1 byte), slot count (1), 2
		// bytes per slot, FrameUtils timestamp, serial 1, ender. A null slot list throws inside
		// the try block, and the method returns null.
		final List<byte[]> bytesContentList = new ArrayList<byte[]>();

		try {

			/** 监控状态 （REPLY_HEADER） 固定包头 */
			byte[] header = SortCommonDefines.REPLY_HEADER;
			bytesContentList.add(header);

			/** 命令类型(垃圾格口通知) */
			byte[] command = { -16 };
			bytesContentList.add(command);

			/** （是否启用垃圾格口 0:disable 1:enable） */
			byte[] tshValueBuf = new byte[] { (byte) tshValue };
			// Only the low byte of tshValue is sent.
			bytesContentList.add(tshValueBuf);

			/** 格口数量(Byte) */
			int slotCount = tshSlots.size();
			// The count wraps above 255, as in the sort frames, while every slot entry is still
			// appended.
			byte[] slotCountBuf = new byte[] { (byte) slotCount };// Max:255
			bytesContentList.add(slotCountBuf);

			/** 格口编码（数据内容） */
			for (final Integer slot : tshSlots) {

				byte[] slotBuf = new byte[2];
				FrameUtils.getInstance().setShortBigEndian(0, slot, slotBuf);
				bytesContentList.add(slotBuf);
			}
			
            /** 系统时间戳(8 Bytes, 8字节) */
            byte[] timeBuffer = FrameUtils.getInstance().createSystemTimeToBuffer();
            bytesContentList.add(timeBuffer);

			/** 序列号 */
			byte[] serialByte = new byte[] { 1 };
			bytesContentList.add(serialByte);

			/** 终止符 */
			byte[] replayEnder = SortCommonDefines.REPLY_ENDER;
			bytesContentList.add(replayEnder);

		} catch (final Exception ex) {

			log.error("[SortProtocolCreator.doSendTshSlotsToPLC] Create Trash Slot Buffer Error -- Exception : " + ex);

			return null;
		}

		// The parts are joined in append order, the same as in the other builders.
		return SpringUtils.getBean(SortProtocolCreator.class).HandleListByteToBytes(bytesContentList);
	}
}
