/*
 * Maps the values written to a PLC data block onto fields, with each S7Variable giving a field's
 * byte offset and WORD type for the s7connector serializer.
 */
package com.brameto.moiiom.wcs.plc.entity.packet;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import lombok.Data;

import java.io.Serializable;

/**
 * Lombok generates accessors, equals, hashCode and toString for these public fields.
 */
@Data
public class PacketWriteInfo implements Serializable {
    @S7Variable(byteOffset = 0, type = S7Type.WORD,arraySize = 2)
    public Integer heartbeat;

    /**
     * The five request serial words sit back to back, two bytes apart, at offsets 10 through 18.
     */
    @S7Variable(byteOffset = 10, type = S7Type.WORD, size = 2)
    public Integer reqSerial1;

    @S7Variable(byteOffset = 12, type = S7Type.WORD, size = 2)
    public Integer reqSerial2;

    @S7Variable(byteOffset = 14, type = S7Type.WORD, size = 2)
    public Integer reqSerial3;

    @S7Variable(byteOffset = 16, type = S7Type.WORD, size = 2)
    public Integer reqSerial4;

    @S7Variable(byteOffset = 18, type = S7Type.WORD, size = 2)
    public Integer reqSerial5;

    /**
     * The response slots keep the same two-byte stride at offsets 20 through 28, directly after
     * the last request serial.
     */
    @S7Variable(byteOffset = 20, type = S7Type.WORD, size = 2)
    public Integer responseSlot1;

    @S7Variable(byteOffset = 22, type = S7Type.WORD, size = 2)
    public Integer responseSlot2;

    @S7Variable(byteOffset = 24, type = S7Type.WORD, size = 2)
    public Integer responseSlot3;

    @S7Variable(byteOffset = 26, type = S7Type.WORD, size = 2)
    public Integer responseSlot4;

    @S7Variable(byteOffset = 28, type = S7Type.WORD, size = 2)
    public Integer responseSlot5;
}
