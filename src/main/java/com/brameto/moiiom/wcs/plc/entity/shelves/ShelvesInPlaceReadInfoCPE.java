/*
 * Maps one PLC data block, read through s7connector's annotation-driven mapping, into seven
 * barcode-reader records that the PLC reports when a shelf reaches the transfer device. Each
 * record takes 104 bytes: a 2-byte WORD serial, a 2-byte WORD station number, then a 100-byte raw
 * barcode. The records sit back to back from offset 0 onward, with no gaps between them. Lombok's
 * @Data generates the accessors, equals, hashCode and toString.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * @ClassName: ShelvesInPlaceReadInfoCPE
 * @Description: plc的指定地址块数据——》移载设备PLC移载信息数据
 * 设备场景：料架到位通知移载设备PLC移载信息（包括条信息）
 */

@Data
public class ShelvesInPlaceReadInfoCPE implements Serializable {

    /**
     * Offsets count from the start of the block, so the record at index k starts at 104*k; for
     * example, index 1 (reader 30) starts at 104.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer bcr29AcrSerial;//29,  acr序号

    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer bcr29AcrStationNo;//29,  acr站号

    /**
     * Kept as raw bytes rather than text; size and arraySize are both 100, so the next record
     * starts at 4 + 100 = 104.
     */
    @S7Variable(byteOffset = 4, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr29AcrBarcode;//29,  acr条码

    @S7Variable(byteOffset = 104, size = 2, type = S7Type.WORD)
    public Integer bcr30AcrSerial;//30,  acr序号

    @S7Variable(byteOffset = 106, size = 2, type = S7Type.WORD)
    public Integer bcr30AcrStationNo;//30,  acr站号

    @S7Variable(byteOffset = 108, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr30AcrBarcode;//30,  acr条码

    @S7Variable(byteOffset = 208, size = 2, type = S7Type.WORD)
    public Integer bcr31AcrSerial;//31,  acr序号

    @S7Variable(byteOffset = 210, size = 2, type = S7Type.WORD)
    public Integer bcr31AcrStationNo;//31,  acr站号

    @S7Variable(byteOffset = 212, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr31AcrBarcode;

    @S7Variable(byteOffset = 312, size = 2, type = S7Type.WORD)
    public Integer bcr32AcrSerial;//32,  acr序号

    @S7Variable(byteOffset = 314, size = 2, type = S7Type.WORD)
    public Integer bcr32AcrStationNo;//32,  acr站号

    @S7Variable(byteOffset = 316, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr32AcrBarcode;

    @S7Variable(byteOffset = 416, size = 2, type = S7Type.WORD)
    public Integer bcr33AcrSerial;//33,  acr序号

    @S7Variable(byteOffset = 418, size = 2, type = S7Type.WORD)
    public Integer bcr33AcrStationNo;//33,  acr站号

    @S7Variable(byteOffset = 420, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr33AcrBarcode;

    @S7Variable(byteOffset = 520, size = 2, type = S7Type.WORD)
    public Integer bcr34AcrSerial;//34,  acr序号

    @S7Variable(byteOffset = 522, size = 2, type = S7Type.WORD)
    public Integer bcr34AcrStationNo;//34,  acr站号

    @S7Variable(byteOffset = 524, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr34AcrBarcode;

    /**
     * The reader label jumps from 34 to 66, but the spacing stays the same: 520 + 104 = 624.
     */
    @S7Variable(byteOffset = 624, size = 2, type = S7Type.WORD)
    public Integer bcr66AcrSerial;//66,  acr序号

    @S7Variable(byteOffset = 626, size = 2, type = S7Type.WORD)
    public Integer bcr66AcrStationNo;//66,  acr站号

    /**
     * This array ends at 628 + 100 = 728, the full length of the mapped block.
     */
    @S7Variable(byteOffset = 628, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr66AcrBarcode;

}
