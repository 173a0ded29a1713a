/*
 * Holds fifteen confirmation task numbers for loop-line positions, written to the PLC as one
 * contiguous block of 16-bit WORDs. The s7connector annotations place the fields at byte offsets 0
 * to 28, so the whole block is 30 bytes long.
 */
package com.brameto.moiiom.wcs.plc.entity.loopLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from the fields, though the
 * public fields can also be set directly.
 */
@Data
public class LoopLineInPlaceWriteInfo implements Serializable {
    /**
     * Offsets step by two with no gaps, so a new field belongs at offset 30; reusing an offset
     * would overlap another WORD.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer cphAcrCfmSerial; // CPH ACR确认任务号

    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer bcr51L38AcrCfmSerial; // 51L38ACR确认任务号

    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer bcr52L37AcrCfmSerial; // 52L37ACR确认任务号

    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer bcr53L36AcrCfmSerial; // 53L36ACR确认任务号

    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer bcr54L35AcrCfmSerial; // 54L35ACR确认任务号

    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr55L34AcrCfmSerial; // 55L34ACR确认任务号

    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer bcr56L33AcrCfmSerial; // 56L33ACR确认任务号

    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer bcr57L32AcrCfmSerial; // 57L32ACR确认任务号

    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer bcr58L31AcrCfmSerial; // 58L31ACR确认任务号

    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer bcr61L317AcrCfmSerial; // 61L317ACR确认任务号

    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer bcr62L318AcrCfmSerial; // 62L318ACR确认任务号

    /**
     * The byteOffset alone sets where a value lands, since numeric prefixes run out of order here:
     * 65ES01 sits at 22 and 41L324 at 24.
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer bcr65ES01AcrCfmSerial; // 65ES01ACR确认任务号

    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public Integer bcr41L324AcrCfmSerial; // 41L324ACR确认任务号

    @S7Variable(byteOffset = 26, size = 2, type = S7Type.WORD)
    public Integer bcr59L325AcrCfmSerial; // 59L325ACR确认任务号

    @S7Variable(byteOffset = 28, size = 2, type = S7Type.WORD)
    public Integer bcr60L326AcrCfmSerial; // 60L326ACR确认任务号

}
