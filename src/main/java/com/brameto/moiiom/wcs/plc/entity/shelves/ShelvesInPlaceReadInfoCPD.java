/*
 * Maps one fixed-layout block of Siemens S7 PLC memory onto Java fields through s7connector's
 * S7Variable annotations, so a serializer can fill an instance from raw bytes. The block is ten
 * identical 104-byte records laid end to end: a 2-byte WORD, a second WORD, then a 100-byte array.
 * Each record starts 104 bytes after the previous one, so the layout covers bytes 0 to 1039 (1040
 * bytes in all).
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates the accessors, equals, hashCode and toString. Lombok compares the byte arrays
 * by content, so two instances read from identical memory are equal.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class ShelvesInPlaceReadInfoCPD implements Serializable {

    /**
     * Each WORD is a 16-bit S7 value. It is held in an Integer, so its full unsigned range fits.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer bcr21AcrSerial;

    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer bcr21AcrStationNo;

    /**
     * The array spans offsets 4 to 103, and the next record starts right after it at 104. Changing
     * size or arraySize here means shifting every later byteOffset by the same amount.
     */
    @S7Variable(byteOffset = 4, size = 100, arraySize =100, type = S7Type.BYTE)
    public byte[] bcr21AcrBarcode;

    @S7Variable(byteOffset = 104, size = 2, type = S7Type.WORD)
    public Integer bcr22AcrSerial;

    @S7Variable(byteOffset = 106, size = 2, type = S7Type.WORD)
    public Integer bcr22AcrStationNo;

    @S7Variable(byteOffset = 108, size = 100, arraySize =100, type = S7Type.BYTE)
    public byte[] bcr22AcrBarcode;

    @S7Variable(byteOffset = 208, size = 2, type = S7Type.WORD)
    public Integer bcr23AcrSerial;

    @S7Variable(byteOffset = 210, size = 2, type = S7Type.WORD)
    public Integer bcr23AcrStationNo;

    @S7Variable(byteOffset = 212, size = 100, arraySize =100, type = S7Type.BYTE)
    public byte[] bcr23AcrBarcode;

    @S7Variable(byteOffset = 312, size = 2, type = S7Type.WORD)
    public Integer bcr24AcrSerial;

    @S7Variable(byteOffset = 314, size = 2, type = S7Type.WORD)
    public Integer bcr24AcrStationNo;

    @S7Variable(byteOffset = 316, size = 100, arraySize =100, type = S7Type.BYTE)
    public byte[] bcr24AcrBarcode;

    @S7Variable(byteOffset = 416, size = 2, type = S7Type.WORD)
    public Integer bcr25AcrSerial;

    @S7Variable(byteOffset = 418, size = 2, type = S7Type.WORD)
    public Integer bcr25AcrStationNo;

    @S7Variable(byteOffset = 420, size = 100, arraySize =100, type = S7Type.BYTE)
    public byte[] bcr25AcrBarcode;

    @S7Variable(byteOffset = 520, size = 2, type = S7Type.WORD)
    public Integer bcr26AcrSerial;

    @S7Variable(byteOffset = 522, size = 2, type = S7Type.WORD)
    public Integer bcr26AcrStationNo;

    @S7Variable(byteOffset = 524, size = 100, arraySize =100, type = S7Type.BYTE)
    public byte[] bcr26AcrBarcode;

    @S7Variable(byteOffset = 624, size = 2, type = S7Type.WORD)
    public Integer bcr27AcrSerial;

    @S7Variable(byteOffset = 626, size = 2, type = S7Type.WORD)
    public Integer bcr27AcrStationNo;

    @S7Variable(byteOffset = 628, size = 100, arraySize =100, type = S7Type.BYTE)
    public byte[] bcr27AcrBarcode;

    @S7Variable(byteOffset = 728, size = 2, type = S7Type.WORD)
    public Integer bcr28AcrSerial;

    @S7Variable(byteOffset = 730, size = 2, type = S7Type.WORD)
    public Integer bcr28AcrStationNo;

    @S7Variable(byteOffset = 732, size = 100, arraySize =100, type = S7Type.BYTE)
    public byte[] bcr28AcrBarcode;

    /**
     * Record order follows the byte offsets, not the numbers in the field names. This ninth record
     * sits at 8 × 104 = 832.
     */
    @S7Variable(byteOffset = 832, size = 2, type = S7Type.WORD)
    public Integer bcr66AcrSerial;

    @S7Variable(byteOffset = 834, size = 2, type = S7Type.WORD)
    public Integer bcr66AcrStationNo;

    @S7Variable(byteOffset = 836, size = 100, arraySize =100, type = S7Type.BYTE)
    public byte[] bcr66AcrBarcode;

    /**
     * The tenth and last record starts at 9 × 104 = 936.
     */
    @S7Variable(byteOffset = 936, size = 2, type = S7Type.WORD)
    public Integer bcr2AcrSerial;

    @S7Variable(byteOffset = 938, size = 2, type = S7Type.WORD)
    public Integer bcr2AcrStationNo;

    /**
     * The array ends at 940 + 100 = 1040, the end of the mapped layout.
     */
    @S7Variable(byteOffset = 940, size = 100, arraySize =100, type = S7Type.BYTE)
    public byte[] bcr2AcrBarcode;
}
