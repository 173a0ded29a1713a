/*
 * Maps a 24-byte block of S7 PLC data onto twelve Integer fields, one per pair of positions,
 * holding the empty-box call confirmation for that pair. Each field is annotated as a 2-byte WORD,
 * and the offsets run 0, 2, 4 … 22 with no gaps or overlaps, so the last field ends at byte 24.
 * Any new field would start at offset 24.
 */
package com.brameto.moiiom.wcs.plc.entity.emptyBox;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all twelve fields. The
 * fields are also public, so callers can read or write them directly as well as through the
 * accessors.
 */
@Data
public class CPFEmptyBoxCallConfirmInfo implements Serializable {

    /**
     * RR3_1和RR3_3空箱呼叫确认
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_1AndRr3_3Cfm;

    /**
     * RR3_2和RR3_4空箱呼叫确认
     */
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_2AndRr3_4Cfm;

    /**
     * RR3_5和RR3_7空箱呼叫确认
     */
    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_5AndRr3_7Cfm;

    /**
     * RR3_6和RR3_8空箱呼叫确认
     */
    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_6AndRr3_8Cfm;

    /**
     * RR3_9和RR3_11空箱呼叫确认
     */
    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_9AndRr3_11Cfm;

    /**
     * RR3_10和RR3_12空箱呼叫确认
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_10AndRr3_12Cfm;

    /**
     * RR3_13和RR3_15空箱呼叫确认
     */
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_13AndRr3_15Cfm;

    /**
     * RR3_14和RR3_16空箱呼叫确认
     */
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_14AndRr3_16Cfm;

    /**
     * RR3_17和RR3_19空箱呼叫确认
     */
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_17AndRr3_19Cfm;

    /**
     * RR3_18和RR3_20空箱呼叫确认
     */
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_18AndRr3_20Cfm;

    /**
     * RR3_21和RR3_23空箱呼叫确认
     */
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_21AndRr3_23Cfm;

    /**
     * RR3_22和RR3_24空箱呼叫确认
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr3_22AndRr3_24Cfm;

}
