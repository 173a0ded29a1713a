/*
 * Maps a block of S7 PLC data onto a Serializable bean: each annotated field gives a byte offset
 * and an S7 type, and the s7connector library fills that field from those bytes when a block is
 * read into this class. Lombok's @Data supplies the accessors, equals, hashCode and toString.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;
import lombok.Data;

import java.io.Serializable;
import java.util.Arrays;

/**
 * S7 PLC读数据对应类，与DB块内对应可以进行赋值。
 * @Data：(编译时补充代码，get，set，equals，hashCode，toString)
 * @S7Variable(byteOffset = 0, arraySize = 2, type = S7Type.STRING)： 描述这个变量对应的属性
 *           byteOffset：偏移量表示
 *           size：当前类型需要占内存的大小，字符串可不设置
 *           arraySize：如果是字符串的话这个是字符串的长度
 *           type：类型
 */
@Data
public class CacheLineReadInfo implements Serializable {

    @S7Variable(byteOffset = 0, arraySize = 2, type = S7Type.WORD)
    public Integer heartbeat;

    /**
     * The five request serial WORDs sit back to back at offsets 10, 12, 14, 16 and 18, two bytes
     * each; the bytes between the heartbeat and offset 10 are not mapped.
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer reqSerial1;

    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer reqSerial2;

    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer reqSerial3;

    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer reqSerial4;

    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer reqSerial5;

    /**
     * Eight slot status WORDs follow at offsets 30 to 44 in two-byte steps, so slotStatus08 ends
     * at byte 45.
     */
    @S7Variable(byteOffset = 30, size = 2, type = S7Type.WORD)
    public Integer slotStatus01;

    @S7Variable(byteOffset = 32, size = 2, type = S7Type.WORD)
    public Integer slotStatus02;

    @S7Variable(byteOffset = 34, size = 2, type = S7Type.WORD)
    public Integer slotStatus03;

    @S7Variable(byteOffset = 36, size = 2, type = S7Type.WORD)
    public Integer slotStatus04;

    @S7Variable(byteOffset = 38, size = 2, type = S7Type.WORD)
    public Integer slotStatus05;

    @S7Variable(byteOffset = 40, size = 2, type = S7Type.WORD)
    public Integer slotStatus06;

    @S7Variable(byteOffset = 42, size = 2, type = S7Type.WORD)
    public Integer slotStatus07;

    @S7Variable(byteOffset = 44, size = 2, type = S7Type.WORD)
    public Integer slotStatus08;

    /**
     * Each barcode is kept as 20 raw bytes, not a String; barcode5 at offset 140 ends at byte 159,
     * the highest byte this class reads.
     */
    @S7Variable(byteOffset = 60, arraySize = 20, type = S7Type.BYTE)
    public byte[] barcode1;

    @S7Variable(byteOffset = 80, arraySize = 20, type = S7Type.BYTE)
    public byte[] barcode2;

    @S7Variable(byteOffset = 100, arraySize = 20, type = S7Type.BYTE)
    public byte[] barcode3;

    @S7Variable(byteOffset = 120, arraySize = 20, type = S7Type.BYTE)
    public byte[] barcode4;

    @S7Variable(byteOffset = 140, arraySize = 20, type = S7Type.BYTE)
    public byte[] barcode5;
}
