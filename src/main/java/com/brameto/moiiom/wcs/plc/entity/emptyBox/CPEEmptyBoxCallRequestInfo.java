/*
 * Maps 24 contiguous bytes of a Siemens S7 PLC data block onto twelve WORD fields through
 * s7connector's @S7Variable offsets. Lombok @Data supplies accessors, equals, hashCode and
 * toString.
 */
package com.brameto.moiiom.wcs.plc.entity.emptyBox;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * 呼叫空箱运送请求信息表
 */
@Data
public class CPEEmptyBoxCallRequestInfo implements Serializable {

    /**
     * Each offset is 2 bytes past the previous one, with no gaps, so field n (counting from 0)
     * starts at byte 2n.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_1AndRr2_3Req;

    /**
     * The names pair odd positions (1 and 3) and then even positions (2 and 4) in each group of
     * four.
     */
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_2AndRr2_4Req;

    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_5AndRr2_7Req;

    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_6AndRr2_8Req;

    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_9AndRr2_11Req;

    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_10AndRr2_12Req;

    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_13AndRr2_15Req;

    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_14AndRr2_16Req;

    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_17AndRr2_19Req;

    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_18AndRr2_20Req;

    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_21AndRr2_23Req;

    /**
     * This last word covers bytes 22 and 23. A new field must start at byte 24 or later, because
     * overlapping offsets would map the same bytes into two fields.
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_22AndRr2_24Req;

}
