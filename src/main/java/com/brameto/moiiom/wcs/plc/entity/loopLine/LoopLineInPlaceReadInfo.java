/*
 * Maps a fixed 1560-byte block read from an S7 PLC, which the s7connector library fills field by
 * field from the @S7Variable annotations. The block holds fifteen records of 104 bytes each: a
 * serial word, a station-number word and a 100-byte barcode area. Placement in PLC memory comes
 * only from the annotation offsets, so the order in which fields are declared and their names play
 * no part in decoding.
 */
package com.brameto.moiiom.wcs.plc.entity.loopLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString, and equals compares the byte[]
 * fields by content rather than by reference; Serializable lets a filled snapshot be passed on
 * through Java serialization.
 */
@Data
public class LoopLineInPlaceReadInfo implements Serializable {

    /**
     * Every record uses the same layout: serial word at the record base, station number at base+2,
     * and barcode from base+4 through base+103. A WORD is two bytes, so its value range 0..65535
     * fits an Integer with no sign loss.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer cphAcrSerial;

    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer cphAcrStationNo;

    /**
     * size and arraySize are both 100, so the array always receives exactly 100 raw bytes,
     * whatever the length of the barcode it holds. No conversion to text, and no trimming of
     * unused trailing bytes, happens in this class.
     */
    @S7Variable(byteOffset = 4, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] cphAcrBarcode;

    /**
     * Each record starts 104 bytes after the previous one (0, 104, 208, ...), so record k begins
     * at k*104. Inserting a record anywhere means shifting every later offset by 104.
     */
    @S7Variable(byteOffset = 104, size = 2, type = S7Type.WORD)
    public Integer bcr51L38AcrSerial;

    @S7Variable(byteOffset = 106, size = 2, type = S7Type.WORD)
    public Integer bcr51L38AcrStationNo;

    @S7Variable(byteOffset = 108, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr51L38AcrBarcode;

    @S7Variable(byteOffset = 208, size = 2, type = S7Type.WORD)
    public Integer bcr52L37AcrSerial;

    @S7Variable(byteOffset = 210, size = 2, type = S7Type.WORD)
    public Integer bcr52L37AcrStationNo;

    @S7Variable(byteOffset = 212, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr52L37AcrBarcode;

    @S7Variable(byteOffset = 312, size = 2, type = S7Type.WORD)
    public Integer bcr53L36AcrSerial;

    @S7Variable(byteOffset = 314, size = 2, type = S7Type.WORD)
    public Integer bcr53L36AcrStationNo;

    @S7Variable(byteOffset = 316, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr53L36AcrBarcode;

    @S7Variable(byteOffset = 416, size = 2, type = S7Type.WORD)
    public Integer bcr54L35AcrSerial;

    @S7Variable(byteOffset = 418, size = 2, type = S7Type.WORD)
    public Integer bcr54L35AcrStationNo;

    @S7Variable(byteOffset = 420, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr54L35AcrBarcode;

    @S7Variable(byteOffset = 520, size = 2, type = S7Type.WORD)
    public Integer bcr55L34AcrSerial;

    @S7Variable(byteOffset = 522, size = 2, type = S7Type.WORD)
    public Integer bcr55L34AcrStationNo;

    @S7Variable(byteOffset = 524, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr55L34AcrBarcode;

    @S7Variable(byteOffset = 624, size = 2, type = S7Type.WORD)
    public Integer bcr56L33AcrSerial;

    @S7Variable(byteOffset = 626, size = 2, type = S7Type.WORD)
    public Integer bcr56L33AcrStationNo;

    @S7Variable(byteOffset = 628, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr56L33AcrBarcode;

    @S7Variable(byteOffset = 728, size = 2, type = S7Type.WORD)
    public Integer bcr57L32AcrSerial;

    @S7Variable(byteOffset = 730, size = 2, type = S7Type.WORD)
    public Integer bcr57L32AcrStationNo;

    @S7Variable(byteOffset = 732, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr57L32AcrBarcode;

    @S7Variable(byteOffset = 832, size = 2, type = S7Type.WORD)
    public Integer bcr58L31AcrSerial;

    @S7Variable(byteOffset = 834, size = 2, type = S7Type.WORD)
    public Integer bcr58L31AcrStationNo;

    @S7Variable(byteOffset = 836, size = 100, arraySize = 100, type = S7Type.BYTE)
    public  byte[] bcr58L31AcrBarcode;

    /**
     * Offsets keep rising by 104 from here on, even though the numbers inside the names no longer
     * follow their earlier order. When editing, find a record by its offset rather than by its
     * name.
     */
    @S7Variable(byteOffset = 936, size = 2, type = S7Type.WORD)
    public Integer bcr61L317AcrSerial;

    @S7Variable(byteOffset = 938, size = 2, type = S7Type.WORD)
    public Integer bcr61L317AcrStationNo;

    @S7Variable(byteOffset = 940, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr61L317AcrBarcode;

    @S7Variable(byteOffset = 1040, size = 2, type = S7Type.WORD)
    public Integer bcr62L318AcrSerial;

    @S7Variable(byteOffset = 1042, size = 2, type = S7Type.WORD)
    public Integer bcr62L318AcrStationNo;

    @S7Variable(byteOffset = 1044, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr62L318AcrBarcode;

    @S7Variable(byteOffset = 1144, size = 2, type = S7Type.WORD)
    public Integer bcr65ES01AcrSerial;

    @S7Variable(byteOffset = 1146, size = 2, type = S7Type.WORD)
    public Integer bcr65ES01AcrStationNo;

    @S7Variable(byteOffset = 1148, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr65ES01AcrBarcode;

    @S7Variable(byteOffset = 1248, size = 2, type = S7Type.WORD)
    public Integer bcr41L324AcrSerial;

    @S7Variable(byteOffset = 1250, size = 2, type = S7Type.WORD)
    public Integer bcr41L324AcrStationNo;

    @S7Variable(byteOffset = 1252, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr41L324AcrBarcode;

    @S7Variable(byteOffset = 1352, size = 2, type = S7Type.WORD)
    public Integer bcr59L325AcrSerial;

    @S7Variable(byteOffset = 1354, size = 2, type = S7Type.WORD)
    public Integer bcr59L325AcrStationNo;

    @S7Variable(byteOffset = 1356, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr59L325AcrBarcode;

    @S7Variable(byteOffset = 1456, size = 2, type = S7Type.WORD)
    public Integer bcr60L326AcrSerial;

    @S7Variable(byteOffset = 1458, size = 2, type = S7Type.WORD)
    public Integer bcr60L326AcrStationNo;

    /**
     * The last barcode spans bytes 1460..1559, so a read covering this whole object needs 1560
     * bytes from the start of the block.
     */
    @S7Variable(byteOffset = 1460, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr60L326AcrBarcode;

}
