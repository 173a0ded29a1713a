package com.brameto.moiiom.wcs.plc.entity.emptyBox;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * @Description CPE空箱叫料确认实体
 */
@Data
public class CPEEmptyBoxCallConfirmInfo implements Serializable {

    /**
     * RR2侧空箱确认(RR2_1 & RR2_3)
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_1AndRr2_3Cfm;

    /**
     * RR2侧空箱确认(RR2_2 & RR2_4)
     */
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_2AndRr2_4Cfm;

    /**
     * RR2侧空箱确认(RR2_5 & RR2_7)
     */
    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_5AndRr2_7Cfm;

    /**
     * RR2侧空箱确认(RR2_6 & RR2_8)
     */
    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_6AndRr2_8Cfm;

    /**
     * RR2侧空箱确认(RR2_9 & RR2_11)
     */
    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_9AndRr2_11Cfm;

    /**
     * RR2侧空箱确认(RR2_10 & RR2_12)
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_10AndRr2_12Cfm;

    /**
     * RR2侧空箱确认(RR2_13 & RR2_15)
     */
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_13AndRr2_15Cfm;

    /**
     * RR2侧空箱确认(RR2_14 & RR2_16)
     */
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_14AndRr2_16Cfm;

    /**
     * RR2侧空箱确认(RR2_17 & RR2_19)
     */
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_17AndRr2_19Cfm;

    /**
     * RR2侧空箱确认(RR2_18 & RR2_20)
     */
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_18AndRr2_20Cfm;

    /**
     * RR2侧空箱确认(RR2_21 & RR2_23)
     */
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_21AndRr2_23Cfm;

    /**
     * RR2侧空箱确认(RR2_22 & RR2_24)
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr2_22AndRr2_24Cfm;

}
