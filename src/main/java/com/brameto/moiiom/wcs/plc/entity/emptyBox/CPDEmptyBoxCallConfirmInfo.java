package com.brameto.moiiom.wcs.plc.entity.emptyBox;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * 空料箱入库确认位读取
 */
@Data
public class CPDEmptyBoxCallConfirmInfo implements Serializable {

    /**
     * 空箱入CPD的缓存线：RR1_1和RR1_3叫空箱入库完成确认
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr1_1AndRr1_3Cfm;

    /**
     * 空箱入CPD的缓存线：RR1_2和RR1_4叫空箱入库完成确认
     */
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr1_2AndRr1_4Cfm;

    /**
     * 空箱入CPD的缓存线：RR1_5和RR1_7叫空箱入库完成确认
     */
    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr1_5AndRr1_7Cfm;

    /**
     * 空箱入CPD的缓存线：RR1_6和RR1_8叫空箱入库完成确认
     */
    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr1_6AndRr1_8Cfm;

    /**
     * 空箱入CPD的缓存线：RR1_9和RR1_11叫空箱入库完成确认
     */
    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr1_9AndRr1_11Cfm;

    /**
     * 空箱入CPD的缓存线：RR1_10和RR1_12叫空箱入库完成确认
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr1_10AndRr1_12Cfm;

    /**
     * 空箱入CPD的缓存线：RR1_13和RR1_15叫空箱入库完成确认
     */
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr1_13AndRr1_15Cfm;

    /**
     * 空箱入CPD的缓存线：RR1_14和RR1_16叫空箱入库完成确认
     */
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr1_14AndRr1_16Cfm;

    /**
     * 空箱入CPD的缓存线：RR1_17和RR1_19叫空箱入库完成确认
     */
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr1_17AndRr1_19Cfm;

    /**
     * 空箱入CPD的缓存线：RR1_18和RR1_20叫空箱入库完成确认
     */
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr1_18AndRr1_20Cfm;

    /**
     * 空箱入CPD的缓存线：RR1_21和RR1_23叫空箱入库完成确认
     */
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr1_21AndRr1_23Cfm;

    /**
     * 空箱入CPD的缓存线：RR1_22和RR1_24叫空箱入库完成确认
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRr1_22AndRr1_24Cfm;


}
