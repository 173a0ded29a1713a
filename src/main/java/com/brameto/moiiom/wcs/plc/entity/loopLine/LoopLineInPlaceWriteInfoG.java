/*
 * Maps twelve consecutive 2-byte S7 WORD values, bytes 0 through 23 of a PLC data area, onto
 * Integer fields so the s7connector serializer can convert between that block and this object,
 * with Lombok generating accessors, equality and toString.
 */
package com.brameto.moiiom.wcs.plc.entity.loopLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

/**
 * L3的G区域数据
 **/
@Data
@ToString
public class LoopLineInPlaceWriteInfoG implements Serializable {
    /**
     * Offsets advance by 2 because each WORD takes 2 bytes, so the field in position n starts at
     * byte 2n; for example, the seventh field starts at byte 12.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer cphAcrCfmSerial;  //CPH入环线确认流水号

    /**
     * Integer instead of int lets a field stay null until a value is converted into it.
     */
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer bcr42L316AcrCfmSerial; //L317到L316自动确认流水号

    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer bcr43L315AcrCfmSerial; //L316到L315自动确认流水号

    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer bcr44L314AcrCfmSerial; //L315到L314自动确认流水号

    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer bcr45L313AcrCfmSerial;  //L314到L313自动确认流水号

    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr46L312AcrCfmSerial;    //L313到L312自动确认流水号

    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer bcr47L311AcrCfmSerial;  //L312到L311自动确认流水号

    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer bcr48L310AcrCfmSerial;   //L311到L310自动确认流水号

    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer bcr49L39AcrCfmSerial;    //L310到L39自动确认流水号

    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer bcr50L320AcrCfmSerial;  //L39到L320自动确认流水号

    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer bcr63L319AcrCfmSerial;   //L32到L319自动确认流水号

    /**
     * This last WORD covers bytes 22 and 23, so any field added after it would start at byte 24.
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer bcr64L319AcrCfmSerial;   //L320到L319自动确认流水号
}
