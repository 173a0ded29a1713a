/*
 * Maps a block of 16-bit words written to a Siemens S7 PLC. Each field's annotation fixes its byte
 * offset and its two-byte WORD size, so the s7connector library knows where in the block to place
 * that value. Lombok's @Data generates the accessors, equals, hashCode and toString.
 */
package com.brameto.moiiom.wcs.plc.entity.loopLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 * 输送线写入信息
 * </P>
 *
 */
@Data
public class LoopLineWriteInfoG implements Serializable {

    /**
     * Occupies bytes 0–1. No field maps bytes 2 to 9, so the layout skips them.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer  heartbeat ;
    /**
     * The serial words run back to back from byte 10 to byte 31, two bytes each, in the order 42
     * through 50, then 63 and 64.
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer  bcr42CfmSerial;
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer  bcr43CfmSerial;
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer  bcr44CfmSerial;
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer  bcr45CfmSerial;
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer  bcr46CfmSerial;
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer  bcr47CfmSerial;
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer  bcr48CfmSerial;
    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public Integer  bcr49CfmSerial;
    @S7Variable(byteOffset = 26, size = 2, type = S7Type.WORD)
    public Integer  bcr50CfmSerial;
    @S7Variable(byteOffset = 28, size = 2, type = S7Type.WORD)
    public Integer  bcr63CfmSerial;
    @S7Variable(byteOffset = 30, size = 2, type = S7Type.WORD)
    public Integer  bcr64CfmSerial;
    /**
     * The destination words start at byte 60, leaving bytes 32–59 unmapped. Each reader's
     * destination sits 50 bytes after its serial: bcr42 uses 10 and 60, and bcr64 uses 30 and 80.
     */
    @S7Variable(byteOffset = 60, size = 2, type = S7Type.WORD)
    public Integer  bcr42CfmDest;
    @S7Variable(byteOffset = 62, size = 2, type = S7Type.WORD)
    public Integer  bcr43CfmDest;
    @S7Variable(byteOffset = 64, size = 2, type = S7Type.WORD)
    public Integer  bcr44CfmDest;
    @S7Variable(byteOffset = 66, size = 2, type = S7Type.WORD)
    public Integer  bcr45CfmDest;
    @S7Variable(byteOffset = 68, size = 2, type = S7Type.WORD)
    public Integer  bcr46CfmDest;
    @S7Variable(byteOffset = 70, size = 2, type = S7Type.WORD)
    public Integer  bcr47CfmDest;
    @S7Variable(byteOffset = 72, size = 2, type = S7Type.WORD)
    public Integer  bcr48CfmDest;
    @S7Variable(byteOffset = 74, size = 2, type = S7Type.WORD)
    public Integer  bcr49CfmDest;
    @S7Variable(byteOffset = 76, size = 2, type = S7Type.WORD)
    public Integer  bcr50CfmDest;
    @S7Variable(byteOffset = 78, size = 2, type = S7Type.WORD)
    public Integer  bcr63CfmDest;
    /**
     * The last mapped word, covering bytes 80–81.
     */
    @S7Variable(byteOffset = 80, size = 2, type = S7Type.WORD)
    public Integer  bcr64CfmDest;
    
}
