/*
 * Maps a 24-byte block of S7 PLC memory onto twelve WORD fields, one every two bytes from offset 0
 * to 22, so the s7connector serializer can read or write the whole block through this object.
 */
package com.brameto.moiiom.wcs.plc.entity.emptyBox;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for these fields.
 */
@Data
public class CPFEmptyBoxCallRequestInfo implements Serializable {

    /**
     * Offsets must stay contiguous and non-overlapping: each WORD takes 2 bytes, so the field with
     * zero-based index n sits at byte 2n, e.g. the seventh field at 12.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_1AndRr3_3Req;

    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_2AndRr3_4Req;

    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_5AndRr3_7Req;

    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_6AndRr3_8Req;

    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_9AndRr3_11Req;

    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_10AndRr3_12Req;

    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_13AndRr3_15Req;

    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_14AndRr3_16Req;

    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_17AndRr3_19Req;

    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_18AndRr3_20Req;

    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_21AndRr3_23Req;

    /**
     * This last WORD spans bytes 22 and 23, which ends the 24-byte block.
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_22AndRr3_24Req;

}
