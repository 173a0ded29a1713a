/*
 * Maps one block of S7 PLC memory onto Java fields through the s7connector annotations, one field
 * per annotated offset. A 2-byte heartbeat word sits at offset 0, eight 2-byte request serial
 * words sit back to back from offset 10 to 25, and eight 100-byte barcode buffers follow from
 * offset 100. Each barcode buffer n starts at byte n × 100, so bcr08Barcode covers bytes 800 to
 * 899 and the block must be at least 900 bytes long.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShelvesReadInfoCPA implements Serializable {
    /**
     * 心跳
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer heartbeat;
    /**
     * BCR01读取 请求流水号
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr01ReqSerial;
    /**
     * BCR02读取 请求流水号
     */
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer bcr02ReqSerial;
    /**
     * BCR03读取 请求流水号
     */
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer bcr03ReqSerial;
    /**
     * BCR04读取 请求流水号
     */
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer bcr04ReqSerial;
    /**
     * BCR05读取 请求流水号
     */
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer bcr05ReqSerial;
    /**
     * BCR06读取 请求流水号
     */
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer bcr06ReqSerial;
    /**
     * BCR07读取 请求流水号
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer bcr07ReqSerial;
    /**
     * BCR08读取 请求流水号
     */
    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public Integer bcr08ReqSerial;

    /**
     * BCR01读取 获得条码
     */
    @S7Variable(byteOffset = 100, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr01Barcode;
    /**
     * BCR02读取 获得条码
     */
    @S7Variable(byteOffset = 200, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr02Barcode;
    /**
     * BCR03读取 获得条码
     */
    @S7Variable(byteOffset = 300, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr03Barcode;
    /**
     * BCR04读取 获得条码
     */
    @S7Variable(byteOffset = 400, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr04Barcode;
    /**
     * BCR05读取 获得条码
     */
    @S7Variable(byteOffset = 500, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr05Barcode;
    /**
     * BCR06读取 获得条码
     */
    @S7Variable(byteOffset = 600, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr06Barcode;
    /**
     * BCR07读取 获得条码
     */
    @S7Variable(byteOffset = 700, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr07Barcode;
    /**
     * BCR08读取 获得条码
     */
    @S7Variable(byteOffset = 800, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr08Barcode;
}
