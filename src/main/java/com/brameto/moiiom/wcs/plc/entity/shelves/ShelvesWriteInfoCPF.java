/*
 * Describes the block of S7 PLC memory that WCS writes for the shelves, with each field tied by
 * its annotation to a byte offset. A heartbeat word sits at byte 0, confirmation serial words for
 * bcr35 to bcr40 follow from byte 10, and the matching destination words start at byte 60.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * @ClassName ShelvesWriteInfoCPF
 * @Description 货架对接PLC - WCS写入信息实体类
 */
@Data
public class ShelvesWriteInfoCPF implements Serializable {

    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer heartbeat;

    /**
     * Serial words are adjacent 2-byte WORDs at offset 10 + 2×(N−35). For example, bcr38 maps to
     * 10 + 6 = 16.
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr35CfmSerial;

    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer bcr36CfmSerial;

    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer bcr37CfmSerial;

    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer bcr38CfmSerial;

    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer bcr39CfmSerial;

    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer bcr40CfmSerial;

    /**
     * Destination words use the same spacing from byte 60, so bcr38 maps to 66.
     */
    @S7Variable(byteOffset = 60, size = 2, type = S7Type.WORD)
    public Integer bcr35CfmDest;

    @S7Variable(byteOffset = 62, size = 2, type = S7Type.WORD)
    public Integer bcr36CfmDest;

    @S7Variable(byteOffset = 64, size = 2, type = S7Type.WORD)
    public Integer bcr37CfmDest;

    @S7Variable(byteOffset = 66, size = 2, type = S7Type.WORD)
    public Integer bcr38CfmDest;

    @S7Variable(byteOffset = 68, size = 2, type = S7Type.WORD)
    public Integer bcr39CfmDest;

    @S7Variable(byteOffset = 70, size = 2, type = S7Type.WORD)
    public Integer bcr40CfmDest;

    /**
     * Integer fields default to null until they are set.
     */
    public ShelvesWriteInfoCPF() {
    }
}
