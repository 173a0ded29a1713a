/*
 * Maps one block of Siemens S7 PLC memory onto Java fields through s7connector annotations, so a
 * read of the block fills this object. The heartbeat word sits at byte 0. Seven 2-byte request
 * words for the scanners follow at bytes 10 to 22. Seven 100-byte barcode buffers run from byte
 * 100 to byte 799, each starting 100 bytes after the previous one.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field. A new field
 * must use an offset range that no other field covers, because each annotation fixes its own bytes
 * within the block.
 */
@Data
public class ShelvesReadInfoCPE implements Serializable {
    /**
     * PLC读取的心跳信号
     */
    @S7Variable(byteOffset = 0, size = 2, arraySize = 2, type = S7Type.WORD)
    public Integer heartbeat;

    /**
     * 条码枪29请求条码信号
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr29ReqSerial;

    /**
     * 条码枪30请求条码信号
     */
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer bcr30ReqSerial;

    /**
     * 条码枪31请求条码信号
     */
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer bcr31ReqSerial;

    /**
     * 条码枪32请求条码信号
     */
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer bcr32ReqSerial;

    /**
     * 条码枪33请求条码信号
     */
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer bcr33ReqSerial;

    /**
     * 条码枪34请求条码信号
     */
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer bcr34ReqSerial;

    /**
     * 条码枪66请求条码信号
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer bcr66ReqSerial;


    /**
     * 29扫码枪条码
     */
    @S7Variable(byteOffset = 100, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr29Barcode;

    /**
     * 30扫码枪条码
     */
    @S7Variable(byteOffset = 200, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr30Barcode;

    /**
     * 31扫码枪条码
     */
    @S7Variable(byteOffset = 300, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr31Barcode;

    /**
     * 32扫码枪条码
     */
    @S7Variable(byteOffset = 400, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr32Barcode;


    /**
     * 33扫码枪条码
     */
    @S7Variable(byteOffset = 500, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr33Barcode;

    /**
     * 34扫码枪条码
     */
    @S7Variable(byteOffset = 600, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr34Barcode;

    /**
     * 66扫码枪条码
     */
    @S7Variable(byteOffset = 700, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr66Barcode;

    /**
     * Explicit public no-argument constructor, available to code that builds this object
     * reflectively before filling its fields.
     */
    public ShelvesReadInfoCPE() {
    }

}
