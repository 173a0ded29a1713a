/*
 * Maps one contiguous area of PLC memory into a Java object through s7connector's S7Variable
 * annotations, each field giving its byte offset, size and S7 type. The area is twelve identical
 * 104-byte reader blocks laid back to back, starting with the CPH reader and then the readers
 * numbered 42 to 50, 63 and 64. Each block holds a two-byte WORD serial, a two-byte WORD station
 * number and a 100-byte barcode. Lombok's @Data supplies the accessors, equals, hashCode and
 * toString for the public fields.
 */
package com.brameto.moiiom.wcs.plc.entity.loopLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

// 环线输送链中间段堆垛机去读扫码数据 PLC返回的数据
@Data
public class LoopLineInPlaceReadInfoG implements Serializable {
    // CPH 读码器
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer cphAcrSerial; // 入库工作号
    /**
     * The station number follows the two-byte serial at offset 2. Each block's three fields
     * therefore sit at the block start, the start plus 2, and the start plus 4.
     */
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer cphAcrStationNo; // CPH交换区站台号
    /**
     * Size and arraySize are both 100, so the barcode covers offsets 4 to 103 and ends exactly
     * where the next block starts at 104. Changing this length would mean shifting every later
     * offset.
     */
    @S7Variable(byteOffset = 4, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] cphAcrBarcode; // 入库条码（读码器交换区）

    // 42 L3 16 环线前9BCR
    @S7Variable(byteOffset = 104, size = 2, type = S7Type.WORD)
    public Integer bcr42L316AcrSerial;
    /**
     * Blocks repeat every 104 bytes: block index n starts at n × 104. For example, this second
     * block (index 1) starts at 104, its station number is at 106 and its barcode at 108.
     */
    @S7Variable(byteOffset = 106, size = 2, type = S7Type.WORD)
    public Integer bcr42L316AcrStationNo;
    @S7Variable(byteOffset = 108, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr42L316AcrBarcode;

    // 43 L3 15 环线前8BCR
    @S7Variable(byteOffset = 208, size = 2, type = S7Type.WORD)
    public Integer bcr43L315AcrSerial;
    @S7Variable(byteOffset = 210, size = 2, type = S7Type.WORD)
    public Integer bcr43L315AcrStationNo;
    @S7Variable(byteOffset = 212, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr43L315AcrBarcode;

    // 44 L3 14 环线前7BCR
    @S7Variable(byteOffset = 312, size = 2, type = S7Type.WORD)
    public Integer bcr44L314AcrSerial;
    @S7Variable(byteOffset = 314, size = 2, type = S7Type.WORD)
    public Integer bcr44L314AcrStationNo;
    @S7Variable(byteOffset = 316, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr44L314AcrBarcode;

    // 45 L3 13 环线前6BCR
    @S7Variable(byteOffset = 416, size = 2, type = S7Type.WORD)
    public Integer bcr45L313AcrSerial;
    @S7Variable(byteOffset = 418, size = 2, type = S7Type.WORD)
    public Integer bcr45L313AcrStationNo;
    /**
     * For example, the block at index 5 starts at 5 × 104 = 520. Its station number is then at 522
     * and its barcode at 524.
     */
    @S7Variable(byteOffset = 420, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr45L313AcrBarcode;

    // 46 L3 12 环线前5BCR
    @S7Variable(byteOffset = 520, size = 2, type = S7Type.WORD)
    public Integer bcr46L312AcrSerial;
    @S7Variable(byteOffset = 522, size = 2, type = S7Type.WORD)
    public Integer bcr46L312AcrStationNo;
    @S7Variable(byteOffset = 524, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr46L312AcrBarcode;

    // 47 L3 11 环线前4BCR
    @S7Variable(byteOffset = 624, size = 2, type = S7Type.WORD)
    public Integer bcr47L311AcrSerial;
    @S7Variable(byteOffset = 626, size = 2, type = S7Type.WORD)
    public Integer bcr47L311AcrStationNo;
    @S7Variable(byteOffset = 628, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr47L311AcrBarcode;

    // 48 L3 10 环线前3BCR
    @S7Variable(byteOffset = 728, size = 2, type = S7Type.WORD)
    public Integer bcr48L310AcrSerial;
    @S7Variable(byteOffset = 730, size = 2, type = S7Type.WORD)
    public Integer bcr48L310AcrStationNo;
    @S7Variable(byteOffset = 732, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr48L310AcrBarcode;

    // 49 L3 9AB 环线前2BCR
    @S7Variable(byteOffset = 832, size = 2, type = S7Type.WORD)
    public Integer bcr49L39AcrSerial;
    @S7Variable(byteOffset = 834, size = 2, type = S7Type.WORD)
    public Integer bcr49L39AcrStationNo;
    @S7Variable(byteOffset = 836, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr49L39AcrBarcode;

    // 50 L3 20 环线前1BCR
    @S7Variable(byteOffset = 936, size = 2, type = S7Type.WORD)
    public Integer bcr50L320AcrSerial;
    @S7Variable(byteOffset = 938, size = 2, type = S7Type.WORD)
    public Integer bcr50L320AcrStationNo;
    /**
     * The block at index 9 starts at 9 × 104 = 936. Its barcode therefore begins at 936 + 4 = 940.
     */
    @S7Variable(byteOffset = 940, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr50L320AcrBarcode;

    // 63 L3 19 环线后出口1BCR
    @S7Variable(byteOffset = 1040, size = 2, type = S7Type.WORD)
    public Integer bcr63L319AcrSerial;
    @S7Variable(byteOffset = 1042, size = 2, type = S7Type.WORD)
    public Integer bcr63L319AcrStationNo;
    /**
     * The next block (index 11) starts at 1144, right after this barcode's last byte at 1143.
     */
    @S7Variable(byteOffset = 1044, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr63L319AcrBarcode;

    // 64 L3 19 环线后入口BCR
    @S7Variable(byteOffset = 1144, size = 2, type = S7Type.WORD)
    public Integer bcr64L319AcrSerial;
    @S7Variable(byteOffset = 1146, size = 2, type = S7Type.WORD)
    public Integer bcr64L319AcrStationNo;
    /**
     * This last barcode spans 1148 to 1247. The whole mapping therefore covers 1248 bytes (12 ×
     * 104), and any read of this structure must cover that length.
     */
    @S7Variable(byteOffset = 1148, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr64L319AcrBarcode;

}
