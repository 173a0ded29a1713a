package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/***
 * @description: 货架到位读取信息 PLC 数据点对象
 *
 */

@Data
public class ShelvesInPlaceReadInfoCPC implements Serializable {

    // =============================== BCR15 读取信息堆垛机 ===============================

    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer bcr15AcrSerial; //BCR15 读取信息 堆垛机序列号 WORD
    /**
     * The station number follows the serial directly, since each WORD takes two bytes.
     */
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer bcr15AcrStationNo; //BCR15 读取信息 堆垛机站别 WORD
    /**
     * The barcode fills bytes 4 to 103, so the next reader starts at 104. Changing this size
     * shifts every later byteOffset in this class.
     */
    @S7Variable(byteOffset = 4, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr15AcrBarcode; //BCR15 读取信息 货位码 BYTE

    // =============================== BCR16 读取信息堆垛机 ===============================

    @S7Variable(byteOffset = 104, size = 2, type = S7Type.WORD)
    public Integer bcr16AcrSerial; //BCR16 读取信息 堆垛机序列号 WORD
    @S7Variable(byteOffset = 106, size = 2, type = S7Type.WORD)
    public Integer bcr16AcrStationNo; //BCR16 读取信息 堆垛机站别 WORD
    /**
     * Each reader block is 104 bytes (2 + 2 + 100), so BCRn starts at (n - 15) * 104. For BCR16
     * that is 1 * 104 = 104.
     */
    @S7Variable(byteOffset = 108, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr16AcrBarcode; //BCR16 读取信息 货位码 BYTE

    // =============================== BCR17 读取信息堆垛机 ===============================

    @S7Variable(byteOffset = 208, size = 2, type = S7Type.WORD)
    public Integer bcr17AcrSerial; //BCR17 读取信息 堆垛机序列号 WORD
    @S7Variable(byteOffset = 210, size = 2, type = S7Type.WORD)
    public Integer bcr17AcrStationNo; //BCR17 读取信息 堆垛机站别 WORD
    /**
     * The barcode offset is the block start plus 4: 208 + 4 = 212.
     */
    @S7Variable(byteOffset = 212, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr17AcrBarcode; //BCR17 读取信息 货位码 BYTE

    // =============================== BCR18 读取信息堆垛机 ===============================

    @S7Variable(byteOffset = 312, size = 2, type = S7Type.WORD)
    public Integer bcr18AcrSerial; //BCR18 读取信息 堆垛机序列号 WORD
    @S7Variable(byteOffset = 314, size = 2, type = S7Type.WORD)
    public Integer bcr18AcrStationNo; //BCR18 读取信息 堆垛机站别 WORD
    @S7Variable(byteOffset = 316, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr18AcrBarcode; //BCR18 读取信息 货位码 BYTE

    // =============================== BCR19 读取信息堆垛机 ===============================

    @S7Variable(byteOffset = 416, size = 2, type = S7Type.WORD)
    public Integer bcr19AcrSerial; //BCR19 读取信息 堆垛机序列号 WORD
    @S7Variable(byteOffset = 418, size = 2, type = S7Type.WORD)
    public Integer bcr19AcrStationNo; //BCR19 读取信息 堆垛机站别 WORD
    @S7Variable(byteOffset = 420, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr19AcrBarcode; //BCR19 读取信息 货位码 BYTE

    // =============================== BCR20 读取信息堆垛机 ===============================

    @S7Variable(byteOffset = 520, size = 2, type = S7Type.WORD)
    public Integer bcr20AcrSerial; //BCR20 读取信息 堆垛机序列号 WORD
    @S7Variable(byteOffset = 522, size = 2, type = S7Type.WORD)
    public Integer bcr20AcrStationNo; //BCR20 读取信息 堆垛机站别 WORD
    /**
     * This last barcode spans bytes 524 to 623, so the mapped area is 624 bytes long.
     */
    @S7Variable(byteOffset = 524, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr20AcrBarcode; //BCR20 读取信息 货位码 BYTE

}
