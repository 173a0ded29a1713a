/*
 * Maps a second block the same way: six 2-byte WORD fields at offsets 0 to 10, spanning 12 bytes,
 * with Lombok's @Data adding accessors, equals and toString.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * @description: 货架到位信息-写入-CPF(简称CPF)
 */
@Data
public class ShelvesInPlaceWriteInfoCPF implements Serializable {
    /**
     * Offsets restart at 0 because they count from this block's own start, not on from the other
     * class.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer bcr35AcrCfmSerial;//BCR35号机扫码确认信号/ACR作业确认流水号
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer bcr36AcrCfmSerial;//BCR36号机扫码确认信号/ACR作业确认流水号
    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer bcr37AcrCfmSerial;//BCR37号机扫码确认信号/ACR作业确认流水号
    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer bcr38AcrCfmSerial;//BCR38号机扫码确认信号/ACR作业确认流水号
    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer bcr39AcrCfmSerial;//BCR39号机扫码确认信号/ACR作业确认流水号
    /**
     * Last word, bytes 10-11; a new field would go at offset 12.
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr40AcrCfmSerial;//BCR40号机扫码确认信号/ACR作业确认流水号
}
