package com.brameto.moiiom.wcs.plc.entity.loopLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * 轮距-线体的条码读取信息
 *
 * @ClassName LoopLineReadInfoG
 */
@Data
public class LoopLineReadInfoG implements Serializable {

    /**
     * 心跳
     */
    @S7Variable(byteOffset = 0, size = 2, arraySize = 2,
            type = S7Type.WORD)
    public Integer heartbeat;

    /**
     * bcr42请求流水号（为任务下发接口中的流水号）
     */
    @S7Variable(byteOffset = 10, size = 2,
            type = S7Type.WORD)
    public Integer bcr42ReqSerial;

    /**
     * bcr43请求流水号（为任务下发接口中的流水号）
     */
    @S7Variable(byteOffset = 12, size = 2,
            type = S7Type.WORD)
    public Integer bcr43ReqSerial;

    /**
     * bcr44请求流水号（为任务下发接口中的流水号）
     */
    @S7Variable(byteOffset = 14, size = 2,
            type = S7Type.WORD)
    public Integer bcr44ReqSerial;

    /**
     * bcr45请求流水号（为任务下发接口中的流水号）
     */
    @S7Variable(byteOffset = 16, size = 2,
            type = S7Type.WORD)
    public Integer bcr45ReqSerial;

    /**
     * bcr46请求流水号（为任务下发接口中的流水号）
     */
    @S7Variable(byteOffset = 18, size = 2,
            type = S7Type.WORD)
    public Integer bcr46ReqSerial;

    /**
     * bcr47请求流水号（为任务下发接口中的流水号）
     */
    @S7Variable(byteOffset = 20, size = 2,
            type = S7Type.WORD)
    public Integer bcr47ReqSerial;

    /**
     * bcr48请求流水号（为任务下发接口中的流水号）
     */
    @S7Variable(byteOffset = 22, size = 2,
            type = S7Type.WORD)
    public Integer bcr48ReqSerial;

    /**
     * bcr49请求流水号（为任务下发接口中的流水号）
     */
    @S7Variable(byteOffset = 24, size = 2,
            type = S7Type.WORD)
    public Integer bcr49ReqSerial;

    /**
     * bcr50请求流水号（为任务下发接口中的流水号）
     */
    @S7Variable(byteOffset = 26, size = 2,
            type = S7Type.WORD)
    public Integer bcr50ReqSerial;

    /**
     * bcr63请求流水号（为任务下发接口中的流水号）
     */
    @S7Variable(byteOffset = 28, size = 2,
            type = S7Type.WORD)
    public Integer bcr63ReqSerial;

    /**
     * bcr64请求流水号（为任务下发接口中的流水号）
     */
    @S7Variable(byteOffset = 30, size = 2,
            type = S7Type.WORD)
    public Integer bcr64ReqSerial;

    /**
     * bcr42实时的条码
     */
    @S7Variable(byteOffset = 100, size = 100, arraySize = 100,
            type = S7Type.BYTE)
    public byte[] bcr42Barcode;

    /**
     * bcr43实时的条码
     */
    @S7Variable(byteOffset = 200, size = 100, arraySize = 100,
            type = S7Type.BYTE)
    public byte[] bcr43Barcode;

    /**
     * bcr44实时的条码
     */
    @S7Variable(byteOffset = 300, size = 100, arraySize = 100,
            type = S7Type.BYTE)
    public byte[] bcr44Barcode;

    /**
     * bcr45实时的条码
     */
    @S7Variable(byteOffset = 400, size = 100, arraySize = 100,
            type = S7Type.BYTE)
    public byte[] bcr45Barcode;

    /**
     * bcr46实时的条码
     */
    @S7Variable(byteOffset = 500, size = 100, arraySize = 100,
            type = S7Type.BYTE)
    public byte[] bcr46Barcode;

    /**
     * bcr47实时的条码
     */
    @S7Variable(byteOffset = 600, size = 100, arraySize = 100,
            type = S7Type.BYTE)
    public byte[] bcr47Barcode;

    /**
     * bcr48实时的条码
     */
    @S7Variable(byteOffset = 700, size = 100, arraySize = 100,
            type = S7Type.BYTE)
    public byte[] bcr48Barcode;

    /**
     * bcr49实时的条码
     */
    @S7Variable(byteOffset = 800, size = 100, arraySize = 100,
            type = S7Type.BYTE)
    public byte[] bcr49Barcode;

    /**
     * bcr50实时的条码
     */
    @S7Variable(byteOffset = 900, size = 100, arraySize = 100,
            type = S7Type.BYTE)
    public byte[] bcr50Barcode;

    /**
     * bcr63实时的条码
     */
    @S7Variable(byteOffset = 1000, size = 100, arraySize = 100,
            type = S7Type.BYTE)
    public byte[] bcr63Barcode;

    /**
     * bcr64实时的条码
     */
    @S7Variable(byteOffset = 1100, size = 100, arraySize = 100,
            type = S7Type.BYTE)
    public byte[] bcr64Barcode;
}
