/*
 * Describes one read-only block of a Siemens S7 PLC's data memory as Java fields, each placed by
 * its s7connector annotation's byte offset and type. A WORD heartbeat starts at offset 0. Ten
 * 2-byte WORD request serials are packed back to back from offset 10 to 28. Ten 100-byte barcode
 * buffers follow, one per reader, at offsets 100, 200 and so on up to 1000. Each serial pairs with
 * the buffer of the same reader number; for example, bcr21ReqSerial at 10 matches bcr21Barcode at
 * 100. Bytes 30 to 99 are left unmapped, and the last buffer ends at byte 1099, so the block must
 * hold at least 1100 bytes.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from the fields; for the byte[]
 * barcode fields it compares and prints array contents rather than array references.
 */
@Data
public class ShelvesReadInfoCPD implements Serializable {
    /**
     * 心跳
     */
    @S7Variable(byteOffset = 0, size = 2, arraySize = 2, type = S7Type.WORD)
    public Integer heartbeat;

    /**
     * BCR21扫码请求流水号
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr21ReqSerial;

    /**
     * BCR22扫码请求流水号
     */
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer bcr22ReqSerial;

    /**
     * BCR23扫码请求流水号
     */
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer bcr23ReqSerial;

    /**
     * 输送线工作区域BCR24扫码请求流水号
     */
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer bcr24ReqSerial;

    /**
     * 输送线工作区域BCR25扫码请求流水号
     */
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer bcr25ReqSerial;

    /**
     * 输送线工作区域BCR26扫码请求流水号
     */
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer bcr26ReqSerial;

    /**
     * 输送线工作区域BCR27扫码请求流水号
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer bcr27ReqSerial;

    /**
     * 输送线工作区域BCR28扫码请求流水号
     */
    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public Integer bcr28ReqSerial;


    /**
     * BCR66扫码请求流水号
     */
    @S7Variable(byteOffset = 26, size = 2, type = S7Type.WORD)
    public Integer bcr66ReqSerial;

    /**
     * BCR2扫码请求流水号
     */
    @S7Variable(byteOffset = 28, size = 2, type = S7Type.WORD)
    public Integer bcr2ReqSerial;

    /**
     * BCR21扫码值
     */
    @S7Variable(byteOffset = 100, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr21Barcode;

    /**
     * BCR22扫码值
     */
    @S7Variable(byteOffset = 200, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr22Barcode;

    /**
     * BCR23扫码值
     */
    @S7Variable(byteOffset = 300, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr23Barcode;

    /**
     * 输送线工作区域BCR24扫码值
     */
    @S7Variable(byteOffset = 400, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr24Barcode;

    /**
     * 输送线工作区域BCR25扫码值
     */
    @S7Variable(byteOffset = 500, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr25Barcode;

    /**
     * 输送线工作区域BCR26扫码值
     */
    @S7Variable(byteOffset = 600, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr26Barcode;

    /**
     * 输送线工作区域BCR27扫码值
     */
    @S7Variable(byteOffset = 700, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr27Barcode;

    /**
     * 输送线工作区域BCR28扫码值
     */
    @S7Variable(byteOffset = 800, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr28Barcode;

    /**
     * BCR66扫码值
     */
    @S7Variable(byteOffset = 900, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr66Barcode;

    /**
     * BCR2扫码值
     */
    @S7Variable(byteOffset = 1000, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr2Barcode;

    /**
     * The explicit public no-argument constructor leaves every field null until the values are
     * set.
     */
    public ShelvesReadInfoCPD() {
    }
}
