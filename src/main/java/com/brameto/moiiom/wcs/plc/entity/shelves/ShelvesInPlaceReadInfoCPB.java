/*
 * Maps one read area of a Siemens PLC data block onto Java fields through s7connector's
 * @S7Variable byte offsets, and Lombok's @Data adds the accessors. The area holds six identical
 * 104-byte records, one per scanner from bcr09 to bcr14. Each record has a serial word at +0, a
 * station word at +2 and a 100-byte barcode at +4. Each record starts 104 bytes after the one
 * before it.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * 来自PLC的货物条码执行完成反馈区域
 */
@Data
public class ShelvesInPlaceReadInfoCPB implements Serializable {

    //region Bcr09入库检测条码数据区  +0
    @S7Variable(type = S7Type.WORD,byteOffset = 0, size = 2)
    public Integer bcr09AcrSerial; //流水号

    /**
     * The station ID follows the 2-byte serial, at byte 2 of this record.
     */
    @S7Variable(type = S7Type.WORD,byteOffset = 2, size = 2)
    public Integer bcr09AcrStationNo; //台位ID

    /**
     * The barcode covers bytes 4 to 103, so a record is 2+2+100 = 104 bytes; the bytes are kept
     * raw and not turned into text here.
     */
    @S7Variable(type = S7Type.BYTE,byteOffset = 4,  size = 100, arraySize = 100)
    public byte[] bcr09AcrBarcode;
    //endregion

    //region Bcr10入库检测条码数据区  +104
    @S7Variable(type = S7Type.WORD,byteOffset = 104, size = 2)
    public Integer bcr10AcrSerial; //流水号

    /**
     * This is the same layout shifted by 104: the serial is at 104, so the station is at 106.
     */
    @S7Variable(type = S7Type.WORD,byteOffset = 106, size = 2)
    public Integer bcr10AcrStationNo; //台位ID

    /**
     * The barcode spans bytes 108 to 207, which puts the bcr11 record at 208.
     */
    @S7Variable(type = S7Type.BYTE,byteOffset = 108,  size = 100, arraySize = 100)
    public byte[] bcr10AcrBarcode;
    //endregion

    //region Bcr11入库检测条码数据区  +208
    @S7Variable(type = S7Type.WORD,byteOffset = 208, size = 2)
    public Integer bcr11AcrSerial; //流水号

    @S7Variable(type = S7Type.WORD,byteOffset = 210, size = 2)
    public Integer bcr11AcrStationNo; //台位ID

    /**
     * The barcode spans bytes 212 to 311; the next record starts at 312.
     */
    @S7Variable(type = S7Type.BYTE,byteOffset = 212,  size = 100, arraySize = 100)
    public byte[] bcr11AcrBarcode;
    //endregion

    //region Bcr12入库检测条码数据区  +312
    @S7Variable(type = S7Type.WORD,byteOffset = 312, size = 2)
    public Integer bcr12AcrSerial; //流水号

    @S7Variable(type = S7Type.WORD,byteOffset = 314, size = 2)
    public Integer bcr12AcrStationNo; //台位ID

    /**
     * The barcode spans bytes 316 to 415.
     */
    @S7Variable(type = S7Type.BYTE,byteOffset = 316,  size = 100, arraySize = 100)
    public byte[] bcr12AcrBarcode;
    //endregion

    //region Bcr13入库检测条码数据区  +416
    @S7Variable(type = S7Type.WORD,byteOffset = 416, size = 2)
    public Integer bcr13AcrSerial; //流水号

    @S7Variable(type = S7Type.WORD,byteOffset = 418, size = 2)
    public Integer bcr13AcrStationNo; //台位ID

    /**
     * The barcode spans bytes 420 to 519.
     */
    @S7Variable(type = S7Type.BYTE,byteOffset = 420,  size = 100, arraySize = 100)
    public byte[] bcr13AcrBarcode;
    //endregion

    //region Bcr14入库检测条码数据区  +520
    @S7Variable(type = S7Type.WORD,byteOffset = 520, size = 2)
    public Integer bcr14AcrSerial; //流水号

    @S7Variable(type = S7Type.WORD,byteOffset = 522, size = 2)
    public Integer bcr14AcrStationNo; //台位ID

    /**
     * The last barcode ends at byte 623, so the whole structure covers 624 bytes of the block.
     */
    @S7Variable(type = S7Type.BYTE,byteOffset = 524,  size = 100, arraySize = 100)
    public byte[] bcr14AcrBarcode;

}
