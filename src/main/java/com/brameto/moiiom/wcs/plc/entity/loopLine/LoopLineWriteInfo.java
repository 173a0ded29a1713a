/*
 * Describes the block of 16-bit words the host writes to a PLC, with each field's byte offset,
 * size and WORD type given by its S7Variable annotation so the s7connector serializer can place
 * it. It holds a heartbeat word, then one serial-number confirmation and one destination
 * confirmation for each of fourteen scanners. Lombok @Data supplies the accessors, equals,
 * hashCode and toString.
 */
package com.brameto.moiiom.wcs.plc.entity.loopLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * 输送线写入信息类
 */
@Data
public class LoopLineWriteInfo implements Serializable {
    /**
     * Occupies bytes 0 and 1; bytes 2 through 9 are not mapped, so the first serial confirmation
     * starts at offset 10.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer heartbeat;

    /**
     * bcr扫入序列号
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr41CfmSerial;
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer bcr51CfmSerial;
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer bcr52CfmSerial;
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer bcr53CfmSerial;
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer bcr54CfmSerial;
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer bcr55CfmSerial;
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer bcr56CfmSerial;
    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public Integer bcr57CfmSerial;
    @S7Variable(byteOffset = 26, size = 2, type = S7Type.WORD)
    public Integer bcr58CfmSerial;
    @S7Variable(byteOffset = 28, size = 2, type = S7Type.WORD)
    public Integer bcr59CfmSerial;
    @S7Variable(byteOffset = 30, size = 2, type = S7Type.WORD)
    public Integer bcr60CfmSerial;
    @S7Variable(byteOffset = 32, size = 2, type = S7Type.WORD)
    public Integer bcr61CfmSerial;
    @S7Variable(byteOffset = 34, size = 2, type = S7Type.WORD)
    public Integer bcr62CfmSerial;
    /**
     * Scanner numbers jump from 62 to 65 here, but the offset still advances by only 2, so offsets
     * follow field order rather than scanner number; serial confirmations end at byte 37 and bytes
     * 38 to 59 are not mapped.
     */
    @S7Variable(byteOffset = 36, size = 2, type = S7Type.WORD)
    public Integer bcr65CfmSerial;
    /**
     * 允许继续输送目的站
     */
    @S7Variable(byteOffset = 60, size = 2, type = S7Type.WORD)
    public Integer bcr41CfmDest;
    /**
     * Each destination field sits 50 bytes after the serial field of the same scanner, for example
     * bcr51 serial at 12 and destination at 62.
     */
    @S7Variable(byteOffset = 62, size = 2, type = S7Type.WORD)
    public Integer bcr51CfmDest;
    @S7Variable(byteOffset = 64, size = 2, type = S7Type.WORD)
    public Integer bcr52CfmDest;
    @S7Variable(byteOffset = 66, size = 2, type = S7Type.WORD)
    public Integer bcr53CfmDest;
    @S7Variable(byteOffset = 68, size = 2, type = S7Type.WORD)
    public Integer bcr54CfmDest;
    @S7Variable(byteOffset = 70, size = 2, type = S7Type.WORD)
    public Integer bcr55CfmDest;
    @S7Variable(byteOffset = 72, size = 2, type = S7Type.WORD)
    public Integer bcr56CfmDest;
    @S7Variable(byteOffset = 74, size = 2, type = S7Type.WORD)
    public Integer bcr57CfmDest;
    @S7Variable(byteOffset = 76, size = 2, type = S7Type.WORD)
    public Integer bcr58CfmDest;
    @S7Variable(byteOffset = 78, size = 2, type = S7Type.WORD)
    public Integer bcr59CfmDest;
    @S7Variable(byteOffset = 80, size = 2, type = S7Type.WORD)
    public Integer bcr60CfmDest;
    @S7Variable(byteOffset = 82, size = 2, type = S7Type.WORD)
    public Integer bcr61CfmDest;
    @S7Variable(byteOffset = 84, size = 2, type = S7Type.WORD)
    public Integer bcr62CfmDest;
    /**
     * Ends at byte 87, so the mapped area spans 88 bytes.
     */
    @S7Variable(byteOffset = 86, size = 2, type = S7Type.WORD)
    public Integer bcr65CfmDest;

}
