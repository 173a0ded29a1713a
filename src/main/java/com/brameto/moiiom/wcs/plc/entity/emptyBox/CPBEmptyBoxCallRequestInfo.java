/*
 * Maps a 24-byte block of S7 PLC memory onto twelve 16-bit WORD fields, which the s7connector
 * library reads or writes by their annotated byte offsets.
 */
package com.brameto.moiiom.wcs.plc.entity.emptyBox;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from all twelve fields.
 */
@Data
public class CPBEmptyBoxCallRequestInfo implements Serializable {
    /**
     * Offsets rise by 2 from 0 to 22, so no two fields overlap and the block spans bytes 0 to 23.
     * A new field would start at offset 24. A WORD is unsigned 16-bit (0 to 65535), which Integer
     * holds without sign loss.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_1AndRl2_3Req; // WORD

    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_2AndRl2_4Req; // WORD

    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_5AndRl2_7Req; // WORD

    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_6AndRl2_8Req; // WORD

    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_9AndRl2_11Req; // WORD

    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_10AndRl2_12Req; // WORD

    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_13AndRl2_15Req; // WORD

    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_14AndRl2_16Req; // WORD

    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_17AndRl2_19Req; // WORD

    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_18AndRl2_20Req; // WORD

    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_21AndRl2_23Req; // WORD

    /**
     * Last field, covering bytes 22 and 23.
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_22AndRl2_24Req; // WORD
}
