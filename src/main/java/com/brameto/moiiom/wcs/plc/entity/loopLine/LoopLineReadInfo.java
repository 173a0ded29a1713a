/*
 * Maps a byte block read from a Siemens S7 PLC onto Java fields, so the s7connector serializer can
 * fill one object per read using each field's @S7Variable byte offset and type. The layout has
 * three regions: a heartbeat at offset 0, sixteen 2-byte WORD request serials packed back to back
 * from 10 to 41, and sixteen 20-byte raw barcode buffers from 60 to 379. The nth serial sits at 10
 * + 2(n-1) and the nth barcode at 60 + 20(n-1); for example, barcode16 starts at 60 + 20*15 = 360.
 * Any read must therefore cover at least 380 bytes. Bytes 42 to 59 are not mapped, and serials and
 * barcodes are declared in the same order with matching name stems.
 */
package com.brameto.moiiom.wcs.plc.entity.loopLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;
import lombok.Data;

import java.io.Serializable;

/**
 * Lombok adds getters, setters, equals, hashCode and toString, although the fields are already
 * public. For the byte[] barcode fields, the generated equals and hashCode compare array contents
 * rather than references. Barcodes are kept as raw PLC bytes and are never decoded into strings
 * here, so any text conversion or trimming of the fixed 20-byte buffers falls to the code that
 * reads these objects.
 */
@Data
public class LoopLineReadInfo implements Serializable {


    //心跳
    @S7Variable(byteOffset = 0,arraySize = 2, type = S7Type.WORD)
    public Integer heartbeat;
    //读信号请求
    @S7Variable(byteOffset = 10,size = 2, type = S7Type.WORD)
    public Integer bcr41ReqSerial;
    //读信号请求
    @S7Variable(byteOffset = 12,size = 2, type = S7Type.WORD)
    public Integer bcr51ReqSerial;
    //读信号请求
    @S7Variable(byteOffset = 14,size = 2, type = S7Type.WORD)
    public Integer bcr52ReqSerial;
    //读信号请求
    @S7Variable(byteOffset = 16,size = 2, type = S7Type.WORD)
    public Integer bcr53ReqSerial;
    //读信号请求
    @S7Variable(byteOffset = 18,size = 2, type = S7Type.WORD)
    public Integer bcr54ReqSerial;
    //读信号请求
    @S7Variable(byteOffset = 20,size = 2, type = S7Type.WORD)
    public Integer bcr55ReqSerial;
    //读信号请求
    @S7Variable(byteOffset = 22,size = 2, type = S7Type.WORD)
    public Integer bcr56ReqSerial;
    //读信号请求
    @S7Variable(byteOffset = 24,size = 2, type = S7Type.WORD)
    public Integer bcr57ReqSerial;
    //读信号请求
    @S7Variable(byteOffset = 26,size = 2, type = S7Type.WORD)
    public Integer bcr58ReqSerial;
    //读信号请求
    @S7Variable(byteOffset = 28,size = 2, type = S7Type.WORD)
    public Integer bcr59ReqSerial;
    //读信号请求
    @S7Variable(byteOffset = 30,size = 2, type = S7Type.WORD)
    public Integer bcr60ReqSerial;
    //读信号请求
    @S7Variable(byteOffset = 32,size = 2, type = S7Type.WORD)
    public Integer bcr61ReqSerial;
    //读信号请求
    @S7Variable(byteOffset = 34,size = 2, type = S7Type.WORD)
    public Integer bcr62ReqSerial;
    //读信号请求
    @S7Variable(byteOffset = 36,size = 2, type = S7Type.WORD)
    public Integer bcr65ReqSerial;
    //读信号请求
    @S7Variable(byteOffset = 38,size = 2, type = S7Type.WORD)
    public Integer reqSerial15;
    //读信号请求
    @S7Variable(byteOffset = 40,size = 2, type = S7Type.WORD)
    public Integer reqSerial16;

    //条码1
    @S7Variable(byteOffset = 60,arraySize = 20, type = S7Type.BYTE)
    public byte[] bcr41Barcode;
    //条码2
    @S7Variable(byteOffset = 80,arraySize = 20, type = S7Type.BYTE)
    public byte[] bcr51Barcode;
    //条码3
    @S7Variable(byteOffset = 100,arraySize = 20, type = S7Type.BYTE)
    public byte[] bcr52Barcode;
    //条码4
    @S7Variable(byteOffset = 120,arraySize = 20, type = S7Type.BYTE)
    public byte[] bcr53Barcode;
    //条码5
    @S7Variable(byteOffset = 140,arraySize = 20, type = S7Type.BYTE)
    public byte[] bcr54Barcode;
    //条码6
    @S7Variable(byteOffset = 160,arraySize = 20, type = S7Type.BYTE)
    public byte[] bcr55Barcode;
    //条码7
    @S7Variable(byteOffset = 180,arraySize = 20, type = S7Type.BYTE)
    public byte[] bcr56Barcode;
    //条码8
    @S7Variable(byteOffset = 200,arraySize = 20, type = S7Type.BYTE)
    public byte[] bcr57Barcode;
    //条码9
    @S7Variable(byteOffset = 220,arraySize = 20, type = S7Type.BYTE)
    public byte[] bcr58Barcode;
    //条码10
    @S7Variable(byteOffset = 240,arraySize = 20, type = S7Type.BYTE)
    public byte[] bcr59Barcode;
    //条码11
    @S7Variable(byteOffset = 260,arraySize = 20, type = S7Type.BYTE)
    public byte[] bcr60Barcode;
    //条码12
    @S7Variable(byteOffset = 280,arraySize = 20, type = S7Type.BYTE)
    public byte[] bcr61Barcode;
    //条码13
    @S7Variable(byteOffset = 300,arraySize = 20, type = S7Type.BYTE)
    public byte[] bcr62Barcode;
    //条码14
    @S7Variable(byteOffset = 320,arraySize = 20, type = S7Type.BYTE)
    public byte[] bcr65Barcode;
    //条码15
    @S7Variable(byteOffset = 340,arraySize = 20, type = S7Type.BYTE)
    public byte[] barcode15;
    //条码16
    @S7Variable(byteOffset = 360,arraySize = 20, type = S7Type.BYTE)
    public byte[] barcode16;

}
