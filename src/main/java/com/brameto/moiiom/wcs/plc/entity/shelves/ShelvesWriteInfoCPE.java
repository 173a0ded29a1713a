/*
 * Maps PLC memory bytes to Java fields through S7Variable offsets, so an S7 connector can move
 * this object to or from the block. Every field is a two-byte WORD held as an Integer, and offsets
 * 2–9 and 24–59 are left unmapped.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for these fields.
 */
@Data
public class ShelvesWriteInfoCPE implements Serializable {

    //心跳
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer heartbeat;

    /**
     * Serial fields sit two bytes apart from offset 10, so the seventh, bcr66, lands at 10 + 6×2 =
     * 22.
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr29CfmSerial;
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer bcr30CfmSerial;
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer bcr31CfmSerial;
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer bcr32CfmSerial;
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer bcr33CfmSerial;
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer bcr34CfmSerial;
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer bcr66CfmSerial;

    /**
     * Dest fields follow the serial order from offset 60, each 50 bytes past its serial partner;
     * bcr29 is at 10 and 60.
     */
    @S7Variable(byteOffset = 60, size = 2, type = S7Type.WORD)
    public Integer bcr29CfmDest;
    @S7Variable(byteOffset = 62, size = 2, type = S7Type.WORD)
    public Integer bcr30CfmDest;
    @S7Variable(byteOffset = 64, size = 2, type = S7Type.WORD)
    public Integer bcr31CfmDest;
    @S7Variable(byteOffset = 66, size = 2, type = S7Type.WORD)
    public Integer bcr32CfmDest;
    @S7Variable(byteOffset = 68, size = 2, type = S7Type.WORD)
    public Integer bcr33CfmDest;
    @S7Variable(byteOffset = 70, size = 2, type = S7Type.WORD)
    public Integer bcr34CfmDest;
    @S7Variable(byteOffset = 72, size = 2, type = S7Type.WORD)
    public Integer bcr66CfmDest;
}
