/*
 * Maps a fixed 624-byte PLC data block onto Java fields through s7connector annotations, as six
 * back-to-back 104-byte records, one per reader. Each record holds two 16-bit WORDs followed by a
 * 100-byte barcode buffer. Lombok's @Data supplies the accessors, equals and hashCode.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * PLC data block read for barcode readers 35 to 40: serial, station number and barcode bytes per reader.
 */
@Data
public class ShelvesInPlaceReadInfoCPF implements Serializable {

    /**
     * Each record starts at (reader - 35) * 104, so reader 35 starts at 0 and reader 40 at 5 * 104
     * = 520. Resizing any field shifts every later offset.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer bcr35AcrSerial;
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer bcr35AcrStationNo;
    /**
     * The barcode is kept as raw bytes, not decoded text. It fills offsets 4 to 103, so the next
     * record begins at 104.
     */
    @S7Variable(byteOffset = 4, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr35AcrBarcode;

    @S7Variable(byteOffset = 104, size = 2, type = S7Type.WORD)
    public Integer bcr36AcrSerial;
    @S7Variable(byteOffset = 106, size = 2, type = S7Type.WORD)
    public Integer bcr36AcrStationNo;
    @S7Variable(byteOffset = 108, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr36AcrBarcode;

    @S7Variable(byteOffset = 208, size = 2, type = S7Type.WORD)
    public Integer bcr37AcrSerial;
    @S7Variable(byteOffset = 210, size = 2, type = S7Type.WORD)
    public Integer bcr37AcrStationNo;
    @S7Variable(byteOffset = 212, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr37AcrBarcode;

    @S7Variable(byteOffset = 312, size = 2, type = S7Type.WORD)
    public Integer bcr38AcrSerial;
    @S7Variable(byteOffset = 314, size = 2, type = S7Type.WORD)
    public Integer bcr38AcrStationNo;
    @S7Variable(byteOffset = 316, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr38AcrBarcode;

    @S7Variable(byteOffset = 416, size = 2, type = S7Type.WORD)
    public Integer bcr39AcrSerial;
    @S7Variable(byteOffset = 418, size = 2, type = S7Type.WORD)
    public Integer bcr39AcrStationNo;
    @S7Variable(byteOffset = 420, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr39AcrBarcode;

    @S7Variable(byteOffset = 520, size = 2, type = S7Type.WORD)
    public Integer bcr40AcrSerial;
    @S7Variable(byteOffset = 522, size = 2, type = S7Type.WORD)
    public Integer bcr40AcrStationNo;
    /**
     * This last buffer ends at 524 + 100 = 624, so the whole layout spans bytes 0 to 623.
     */
    @S7Variable(byteOffset = 524, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr40AcrBarcode;

}
