/*
 * Maps a block of S7 PLC memory onto Java fields through s7connector annotations, one 2-byte WORD
 * per field packed at consecutive even byte offsets starting at 0, so the block spans 14 bytes;
 * Lombok's @Data adds getters, setters, equals and toString.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * @description: 货架到位信息-写入-CPE(简称CPE)
 */
@Data
public class ShelvesInPlaceWriteInfoCPE implements Serializable {
    /**
     * Offsets step by 2 because each WORD is 16 bits, so only values from 0 to 65535 fit in a
     * field.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer bcr29AcrCfmSerial;//BCR29号机扫码确认信号/ACR作业确认流水号
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer bcr30AcrCfmSerial;//BCR30号机扫码确认信号/ACR作业确认流水号
    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer bcr31AcrCfmSerial;//BCR31号机扫码确认信号/ACR作业确认流水号
    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer bcr32AcrCfmSerial;//BCR32号机扫码确认信号/ACR作业确认流水号
    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer bcr33AcrCfmSerial;//BCR33号机扫码确认信号/ACR作业确认流水号
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr34AcrCfmSerial;//BCR34号机扫码确认信号/ACR作业确认流水号
    /**
     * Offset 12 follows offset 10 directly although the number in the name jumps from 34 to 66,
     * making this the last word of the block (bytes 12-13).
     */
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer bcr66AcrCfmSerial;//BCR66号机扫码确认信号/ACR作业确认流水号
}
