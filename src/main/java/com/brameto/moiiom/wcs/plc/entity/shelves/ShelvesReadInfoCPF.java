/*
 * Maps a block of S7 PLC memory onto Java fields. Each @S7Variable annotation gives a field's byte
 * offset, size and S7 type so the s7connector serializer can fill the object from a raw read, and
 * Lombok @Data supplies the accessors. The fields span bytes 0 to 699.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShelvesReadInfoCPF implements Serializable {

    //心跳
    @S7Variable(byteOffset = 0,size = 2,arraySize = 2,type = S7Type.WORD)
    public Integer heartbeat;

    //请求条码序列号
    @S7Variable(byteOffset = 10,size = 2,type = S7Type.WORD)
    public Integer bcr35ReqSerial;
    /**
     * Serials sit in consecutive 2-byte words, so scanner n's serial is at 10 + 2*(n-35); for
     * example, 40 gives 20.
     */
    @S7Variable(byteOffset = 12,size = 2,type = S7Type.WORD)
    public Integer bcr36ReqSerial;
    @S7Variable(byteOffset = 14,size = 2,type = S7Type.WORD)
    public Integer bcr37ReqSerial;
    @S7Variable(byteOffset = 16,size = 2,type = S7Type.WORD)
    public Integer bcr38ReqSerial;
    @S7Variable(byteOffset = 18,size = 2,type = S7Type.WORD)
    public Integer bcr39ReqSerial;
    @S7Variable(byteOffset = 20,size = 2,type = S7Type.WORD)
    public Integer bcr40ReqSerial;

    //条码数据
    @S7Variable(byteOffset = 100,size = 100,arraySize = 100,type = S7Type.BYTE)
    public byte[] bcr35Barcode;
    /**
     * Each barcode takes a 100-byte slot, so scanner n starts at 100*(n-34); for example, 36
     * covers bytes 200 through 299.
     */
    @S7Variable(byteOffset = 200,size = 100,arraySize = 100,type = S7Type.BYTE)
    public byte[] bcr36Barcode;
    @S7Variable(byteOffset = 300,size = 100,arraySize = 100,type = S7Type.BYTE)
    public byte[] bcr37Barcode;
    @S7Variable(byteOffset = 400,size = 100,arraySize = 100,type = S7Type.BYTE)
    public byte[] bcr38Barcode;
    @S7Variable(byteOffset = 500,size = 100,arraySize = 100,type = S7Type.BYTE)
    public byte[] bcr39Barcode;
    /**
     * This last slot ends at byte 699, which is the end of the mapped block.
     */
    @S7Variable(byteOffset = 600,size = 100,arraySize = 100,type = S7Type.BYTE)
    public byte[] bcr40Barcode;

}
