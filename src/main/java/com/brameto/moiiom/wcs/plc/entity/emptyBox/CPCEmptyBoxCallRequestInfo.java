/*
 * Maps a 24-byte block of S7 PLC memory onto twelve 16-bit WORD fields through s7connector's
 * S7Variable annotations. Fields sit back to back at even offsets, and each names a pair of RL3
 * positions.
 */
package com.brameto.moiiom.wcs.plc.entity.emptyBox;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

@Data
public class CPCEmptyBoxCallRequestInfo implements Serializable {
    /**
     * Each WORD takes two bytes, so every offset is the previous offset plus 2. Moving one offset
     * without the others would make fields overlap or leave gaps.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_1AndRL3_3Req;
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_2AndRL3_4Req;
    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_5AndRL3_7Req;
    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_6AndRL3_8Req;
    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_9AndRL3_11Req;
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_10AndRL3_12Req;
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_13AndRL3_15Req;
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_14AndRL3_16Req;
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_17AndRL3_19Req;
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_18AndRL3_20Req;
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_21AndRL3_23Req;
    /**
     * The last word covers bytes 22 and 23. The whole block therefore spans 24 bytes, counted from
     * offset 0.
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_22AndRL3_24Req;
}
