/*
 * Describes a block of S7 PLC memory as a Java object: the s7connector annotations place each
 * Integer field as a 16-bit WORD at a fixed byte offset, so one instance maps onto the whole
 * block. Bytes that no field names are left unmapped.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShelvesWriteInfoCPB implements Serializable {

    @S7Variable(byteOffset = 0,size = 2, type = S7Type.WORD)
    public Integer heartbeat;

    /**
     * Serial words sit in consecutive 2-byte slots, from bcr09 at 10 up to bcr14 at 10 + 5×2 = 20.
     */
    @S7Variable(byteOffset = 10,size = 2, type = S7Type.WORD)
    public Integer bcr09CfmSerial;

    @S7Variable(byteOffset = 12,size = 2, type = S7Type.WORD)
    public Integer bcr10CfmSerial;

    @S7Variable(byteOffset = 14,size = 2, type = S7Type.WORD)
    public Integer bcr11CfmSerial;

    @S7Variable(byteOffset = 16,size = 2, type = S7Type.WORD)
    public Integer bcr12CfmSerial;

    @S7Variable(byteOffset = 18,size = 2, type = S7Type.WORD)
    public Integer bcr13CfmSerial;

    @S7Variable(byteOffset = 20,size = 2, type = S7Type.WORD)
    public Integer bcr14CfmSerial;

    //目标
    @S7Variable(byteOffset = 60,size = 2, type = S7Type.WORD)
    public Integer bcr09CfmDest;

    /**
     * Destination words repeat the serial layout 50 bytes higher, so bcr10's serial at 12 pairs
     * with its destination at 62.
     */
    @S7Variable(byteOffset = 62,size = 2, type = S7Type.WORD)
    public Integer bcr10CfmDest;

    @S7Variable(byteOffset = 64,size = 2, type = S7Type.WORD)
    public Integer bcr11CfmDest;

    @S7Variable(byteOffset = 66,size = 2, type = S7Type.WORD)
    public Integer bcr12CfmDest;

    @S7Variable(byteOffset = 68,size = 2, type = S7Type.WORD)
    public Integer bcr13CfmDest;

    @S7Variable(byteOffset = 70,size = 2, type = S7Type.WORD)
    public Integer bcr14CfmDest;

}
