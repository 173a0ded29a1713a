/*
 * Maps a block of PLC memory to Java fields for the s7connector library, which places each
 * annotated field at its byte offset as a 2-byte WORD. Confirmation serials fill offsets 10 to 28
 * and destinations fill 60 to 78, one pair per station in the same order.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from all fields.
 */
@Data
public class ShelvesWriteInfoCPD implements Serializable {
    /**
     * PLC生命信号
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer heartbeat;

    /**
     * Serials take consecutive 2-byte slots, so the slot at position n (from 0) starts at byte 10
     * plus 2n, and bytes 2 to 9 stay unmapped.
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr21CfmSerial;

    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer bcr22CfmSerial;

    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer bcr23CfmSerial;

    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer bcr24CfmSerial;

    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer bcr25CfmSerial;

    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer bcr26CfmSerial;

    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer bcr27CfmSerial;

    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public Integer bcr28CfmSerial;

    @S7Variable(byteOffset = 26, size = 2, type = S7Type.WORD)
    public Integer bcr66CfmSerial;

    @S7Variable(byteOffset = 28, size = 2, type = S7Type.WORD)
    public Integer bcr2CfmSerial;

    /**
     * Each destination sits 50 bytes after its serial, e.g. bcr66 at 26 and 76, and bytes 30 to 59
     * are skipped.
     */
    @S7Variable(byteOffset = 60, size = 2, type = S7Type.WORD)
    public Integer bcr21CfmDest;

    @S7Variable(byteOffset = 62, size = 2, type = S7Type.WORD)
    public Integer bcr22CfmDest;

    @S7Variable(byteOffset = 64, size = 2, type = S7Type.WORD)
    public Integer bcr23CfmDest;

    @S7Variable(byteOffset = 66, size = 2, type = S7Type.WORD)
    public Integer bcr24CfmDest;

    @S7Variable(byteOffset = 68, size = 2, type = S7Type.WORD)
    public Integer bcr25CfmDest;

    @S7Variable(byteOffset = 70, size = 2, type = S7Type.WORD)
    public Integer bcr26CfmDest;

    @S7Variable(byteOffset = 72, size = 2, type = S7Type.WORD)
    public Integer bcr27CfmDest;

    @S7Variable(byteOffset = 74, size = 2, type = S7Type.WORD)
    public Integer bcr28CfmDest;

    @S7Variable(byteOffset = 76, size = 2, type = S7Type.WORD)
    public Integer bcr66CfmDest;

    /**
     * Spans bytes 78 and 79, the end of the mapped range.
     */
    @S7Variable(byteOffset = 78, size = 2, type = S7Type.WORD)
    public Integer bcr2CfmDest;

}
