/*
 * Holds twelve 16-bit PLC words that the s7connector annotations map from consecutive two-byte
 * slots of one data block, offsets 0 through 22 in order. Lombok's @Data generates the accessors,
 * equals, hashCode and toString, and the class is Serializable.
 */
package com.brameto.moiiom.wcs.plc.entity.emptyBox;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * 空箱呼叫及请求备妥信号
 */
@Data
public class CPDEmptyBoxCallRequestInfo implements Serializable {

    /**
     * Each WORD fills two bytes, so every offset is the previous one plus 2. Inserting or resizing
     * a field means shifting every later offset.
     */
    @S7Variable(type = S7Type.WORD, byteOffset = 0, size = 2)
    public Integer emptyBoxAtRr1_1AndRr1_3Req; // rr1内1,3空箱出库请求备妥
    @S7Variable(type = S7Type.WORD, byteOffset = 2, size = 2)
    public Integer emptyBoxAtRr1_2AndRr1_4Req; // rr1内2,4空箱出库请求备妥
    @S7Variable(type = S7Type.WORD, byteOffset = 4, size = 2)
    public Integer emptyBoxAtRr1_5AndRr1_7Req; // rr1内5,7空箱出库请求备妥
    @S7Variable(type = S7Type.WORD, byteOffset = 6, size = 2)
    public Integer emptyBoxAtRr1_6AndRr1_8Req; // rr1内6,8空箱出库请求备妥
    @S7Variable(type = S7Type.WORD, byteOffset = 8, size = 2)
    public Integer emptyBoxAtRr1_9AndRr1_11Req; // rr1内9,11空箱出库请求备妥
    /**
     * Offset 10 is the sixth word, because 10 / 2 = 5 counts from zero.
     */
    @S7Variable(type = S7Type.WORD, byteOffset = 10, size = 2)
    public Integer emptyBoxAtRr1_10AndRr1_12Req; // rr1内10,12空箱出库请求备妥
    @S7Variable(type = S7Type.WORD, byteOffset = 12, size = 2)
    public Integer emptyBoxAtRr1_13AndRr1_15Req; // rr1内13,15空箱出库请求备妥
    @S7Variable(type = S7Type.WORD, byteOffset = 14, size = 2)
    public Integer emptyBoxAtRr1_14AndRr1_16Req; // rr1内14,16空箱出库请求备妥
    @S7Variable(type = S7Type.WORD, byteOffset = 16, size = 2)
    public Integer emptyBoxAtRr1_17AndRr1_19Req; // rr1内17,19空箱出库请求备妥
    @S7Variable(type = S7Type.WORD, byteOffset = 18, size = 2)
    public Integer emptyBoxAtRr1_18AndRr1_20Req; // rr1内18,20空箱出库请求备妥
    @S7Variable(type = S7Type.WORD, byteOffset = 20, size = 2)
    public Integer emptyBoxAtRr1_21AndRr1_23Req; // rr1内21,23空箱出库请求备妥
    /**
     * The last word ends at byte 24 (22 + 2), so the mapped block spans 24 bytes.
     */
    @S7Variable(type = S7Type.WORD, byteOffset = 22, size = 2)
    public Integer emptyBoxAtRr1_22AndRr1_24Req; // rr1内22,24空箱出库请求备妥



}
