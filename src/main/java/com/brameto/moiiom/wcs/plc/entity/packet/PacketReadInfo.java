/*
 * Maps a block of bytes read from a Siemens S7 PLC onto Java fields, with each field's position
 * and width given by its S7Variable annotation. The layout is a header of words followed by five
 * identical 110-byte records, each holding a 100-byte barcode, three dimension words and a weight
 * double word.
 */
package com.brameto.moiiom.wcs.plc.entity.packet;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;
import lombok.Data;

import java.io.Serializable;

@Data
public class PacketReadInfo implements Serializable
{
    /**
     * Heartbeat sits at byte 0, and no field covers bytes 4 to 9, so the serial words begin at
     * byte 10.
     */
    @S7Variable(byteOffset = 0, arraySize = 2, type = S7Type.WORD)
    public Integer heartbeat;
    /**
     * Five consecutive 2-byte words fill bytes 10 to 19, directly before the first record.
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
     * Record n starts at byte 20 + 110 × (n − 1): the barcode takes 100 bytes, then length, width
     * and height take 2 bytes each, then weight takes 4 bytes. For record 3 that gives 20 + 220 =
     * 240.
     */
    @S7Variable(byteOffset = 20, arraySize = 100, type = S7Type.BYTE)
    public byte[] barcode1;
    @S7Variable(byteOffset = 120, size = 2, type = S7Type.WORD)
    public Integer length1;
    @S7Variable(byteOffset = 122, size = 2, type = S7Type.WORD)
    public Integer width1;
    @S7Variable(byteOffset = 124, size = 2, type = S7Type.WORD)
    public Integer height1;
    /**
     * A DWORD is an unsigned 32-bit value, so it is held in a Long because its upper range does
     * not fit in an Integer.
     */
    @S7Variable(byteOffset = 126, size = 4, type = S7Type.DWORD)
    public Long weight1;
    @S7Variable(byteOffset = 130, arraySize = 100, type = S7Type.BYTE)
    public byte[] barcode2;
    @S7Variable(byteOffset = 230, size = 2, type = S7Type.WORD)
    public Integer length2;
    @S7Variable(byteOffset = 232, size = 2, type = S7Type.WORD)
    public Integer width2;
    @S7Variable(byteOffset = 234, size = 2, type = S7Type.WORD)
    public Integer height2;
    @S7Variable(byteOffset = 236, size = 4, type = S7Type.DWORD)
    public Long weight2;
    @S7Variable(byteOffset = 240, arraySize = 100, type = S7Type.BYTE)
    public byte[] barcode3;
    @S7Variable(byteOffset = 340, size = 2, type = S7Type.WORD)
    public Integer length3;
    @S7Variable(byteOffset = 342, size = 2, type = S7Type.WORD)
    public Integer width3;
    @S7Variable(byteOffset = 344, size = 2, type = S7Type.WORD)
    public Integer height3;
    @S7Variable(byteOffset = 346, size = 4, type = S7Type.DWORD)
    public Long weight3;
    @S7Variable(byteOffset = 350, arraySize = 100, type = S7Type.BYTE)
    public byte[] barcode4;
    @S7Variable(byteOffset = 450, size = 2, type = S7Type.WORD)
    public Integer length4;
    @S7Variable(byteOffset = 452, size = 2, type = S7Type.WORD)
    public Integer width4;
    @S7Variable(byteOffset = 454, size = 2, type = S7Type.WORD)
    public Integer height4;
    @S7Variable(byteOffset = 456, size = 4, type = S7Type.DWORD)
    public Long weight4;
    @S7Variable(byteOffset = 460, arraySize = 100, type = S7Type.BYTE)
    public byte[] barcode5;
    @S7Variable(byteOffset = 560, size = 2, type = S7Type.WORD)
    public Integer length5;
    @S7Variable(byteOffset = 562, size = 2, type = S7Type.WORD)
    public Integer width5;
    @S7Variable(byteOffset = 564, size = 2, type = S7Type.WORD)
    public Integer height5;
    /**
     * The fifth record ends at byte 570, so the whole block spans bytes 0 to 569.
     */
    @S7Variable(byteOffset = 566, size = 4, type = S7Type.DWORD)
    public Long weight5;
}
