package com.brameto.moiiom.wcs.plc.entity.emptyBox;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
* @description:    2层 空托盘入库点 叫空料确认
*/
@Data
public class CPBEmptyBoxCallConfirmInfo implements Serializable {

    /**
     * Offsets sit back to back at 2 bytes per WORD, so the twelve fields fill bytes 0 to 23;
     * adding, removing or reordering one means shifting every later byteOffset to keep matching
     * the PLC block.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_1AndRl2_3Cfm;	// 2-1层 2-3层 叫空料确认
    /**
     * Each field pairs positions two apart, e.g. 2-2 with 2-4, not 2-2 with 2-3.
     */
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_2AndRl2_4Cfm;	// 2-2层 2-4层 叫空料确认
    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_5AndRl2_7Cfm;	// 2-5层 2-7层 叫空料确认
    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_6AndRl2_8Cfm;	// 2-6层 2-8层 叫空料确认
    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_9AndRl2_11Cfm;	// 2-9层 2-11层 叫空料确认
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_10AndRl2_12Cfm;	// 2-10层 2-12层 叫空料确认
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_13AndRl2_15Cfm;// 2-13层 2-15层 叫空料确认
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_14AndRl2_16Cfm; // 2-14层 2-16层 叫空料确认
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_17AndRl2_19Cfm;// 2-17层 2-19层 叫空料确认
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_18AndRl2_20Cfm;// 2-18层 2-20层 叫空料确认
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_21AndRl2_23Cfm;// 2-21层 2-23层 叫空料确认
    /**
     * This WORD ends the block at byte 23 (22 + 2).
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRl2_22AndRl2_24Cfm; // 2-22层 2-24层 叫空料确认
}
