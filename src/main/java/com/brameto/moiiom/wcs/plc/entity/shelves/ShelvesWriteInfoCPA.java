/*
 * Describes a block of PLC memory as a bean: each annotated field is a 16-bit WORD at a fixed byte
 * offset, so the S7 connector library can map field values to and from the block's raw bytes. It
 * holds a heartbeat word plus a confirmation serial and destination for each of eight numbered bcr
 * entries.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShelvesWriteInfoCPA implements Serializable {

    /**
     * Offset 0 holds the heartbeat; no field maps bytes 2 to 9.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer heartbeat;
    /**
     * Serials sit back to back at 10 plus 2 per index, so bcr08 lands at 10 + 7*2 = 24.
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr01CfmSerial;
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer bcr02CfmSerial;
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer bcr03CfmSerial;
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer bcr04CfmSerial;
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer bcr05CfmSerial;
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer bcr06CfmSerial;
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer bcr07CfmSerial;
    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public Integer bcr08CfmSerial;

    /**
     * Destinations repeat that layout from 60, ending with bcr08 at 74; bytes 26 to 59 stay
     * unmapped.
     */
    @S7Variable(byteOffset = 60, size = 2, type = S7Type.WORD)
    public Integer bcr01CfmDest;
    @S7Variable(byteOffset = 62, size = 2, type = S7Type.WORD)
    public Integer bcr02CfmDest;
    @S7Variable(byteOffset = 64, size = 2, type = S7Type.WORD)
    public Integer bcr03CfmDest;
    @S7Variable(byteOffset = 66, size = 2, type = S7Type.WORD)
    public Integer bcr04CfmDest;
    @S7Variable(byteOffset = 68, size = 2, type = S7Type.WORD)
    public Integer bcr05CfmDest;
    @S7Variable(byteOffset = 70, size = 2, type = S7Type.WORD)
    public Integer bcr06CfmDest;
    @S7Variable(byteOffset = 72, size = 2, type = S7Type.WORD)
    public Integer bcr07CfmDest;
    @S7Variable(byteOffset = 74, size = 2, type = S7Type.WORD)
    public Integer bcr08CfmDest;
}
