/*
 * Maps a 24-byte S7 PLC data region onto twelve Integer fields, one 16-bit WORD each, through
 * s7connector's byte offsets.
 */
package com.brameto.moiiom.wcs.plc.entity.emptyBox;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all twelve fields.
 */
@Data
public class CPCEmptyBoxCallConfirmInfo implements Serializable {

    /**
     * Offsets rise by 2, matching each WORD's size, so fields stay contiguous with no gaps or
     * overlap; changing a size means shifting every later offset.
     */
    @S7Variable(byteOffset = 0,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRL3_1AndRL3_3Cfm;
    @S7Variable(byteOffset = 2,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRL3_2AndRL3_4Cfm;
    @S7Variable(byteOffset = 4,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRL3_5AndRL3_7Cfm;
    @S7Variable(byteOffset = 6,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRL3_6AndRL3_8Cfm;
    @S7Variable(byteOffset = 8,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRL3_9AndRL3_11Cfm;
    @S7Variable(byteOffset = 10,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRL3_10AndRL3_12Cfm;
    @S7Variable(byteOffset = 12,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRL3_13AndRL3_15Cfm;
    @S7Variable(byteOffset = 14,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRL3_14AndRL3_16Cfm;
    @S7Variable(byteOffset = 16,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRL3_17AndRL3_19Cfm;
    @S7Variable(byteOffset = 18,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRL3_18AndRL3_20Cfm;
    @S7Variable(byteOffset = 20,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRL3_21AndRL3_23Cfm;
    /**
     * Last WORD spans bytes 22–23, so any read must cover at least 24 bytes.
     */
    @S7Variable(byteOffset = 22,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRL3_22AndRL3_24Cfm;
}
