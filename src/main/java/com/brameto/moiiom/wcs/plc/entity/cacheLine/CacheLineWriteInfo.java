/*
 * Mirrors a Siemens S7 PLC data block as Java fields: each Integer field is bound through the
 * s7connector @S7Variable annotation to a 16-bit WORD at a fixed byte offset, so the connector's
 * serializer places each value by its offset rather than by field order. The layout holds a
 * heartbeat, five request-serial words, eight slot-status words and five response words. Bytes
 * 20-29 and 46-59 are left unmapped. Lombok's @Data generates the accessors, equality and
 * toString.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;
import lombok.Data;

import java.io.Serializable;

/*
 * if modify start offset must check offset for that datablock
 * */
@Data
public class CacheLineWriteInfo implements Serializable {

    /*
     * 心跳值
     * */
    @S7Variable(byteOffset = 0, arraySize = 2, type = S7Type.WORD)
    public Integer heartbeat;

    /*
     * 请求序列
     *
     * offset10-11
     * */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer reqSerial1;

    /*
     * offset12-13
     * */
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer reqSerial2;

    /*
     * offset14-15
     * */
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer reqSerial3;

    /*
     * offset16-17
     * */
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer reqSerial4;

    /*
     * offset18-19
     * */
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer reqSerial5;

    /*
     * 空置 offset20-29
     * */


    /*
     * 货位状态信息
     * */
    @S7Variable(byteOffset = 30, size = 2, type = S7Type.WORD)
    public Integer slotStatus01;

    /**
     * Slot-status words sit at a 2-byte stride, so slotStatusN starts at 30 + 2*(N-1); for N=2
     * that is 30 + 2 = 32.
     */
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

    /**
     * slotStatus08 covers bytes 44-45, ending just before the unused 46-59 range.
     */
    @S7Variable(byteOffset = 44, size = 2, type = S7Type.WORD)
    public Integer slotStatus08;

    /*
     * 空置 offset46-59
     * */

    /*
     * 请求应答
     * */
    @S7Variable(byteOffset = 60, size = 2, type = S7Type.WORD)
    public Integer responseSlot1;

    /**
     * Response words follow the same stride from 60, so responseSlotN starts at 60 + 2*(N-1); for
     * N=2 that is 62.
     */
    @S7Variable(byteOffset = 62, size = 2, type = S7Type.WORD)
    public Integer responseSlot2;

    @S7Variable(byteOffset = 64, size = 2, type = S7Type.WORD)
    public Integer responseSlot3;

    @S7Variable(byteOffset = 66, size = 2, type = S7Type.WORD)
    public Integer responseSlot4;

    /**
     * responseSlot5 covers bytes 68-69, the last bytes this class maps.
     */
    @S7Variable(byteOffset = 68, size = 2, type = S7Type.WORD)
    public Integer responseSlot5;

}
