package com.brameto.moiiom.wcs.plc.entity.data;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 线体读码信息
 **/
@Data
@NoArgsConstructor
public class LineBarcodeReadInfo {
    /** 条码 **/
    private String barcode;
    /** plc 放进来的条码 **/
    private String plcBarcode;
    /** 流水号 **/
    private int serialNumber;
    /** 条码点位 **/
    private int barcodePoint;
    /** 槽位 **/
    private int slot;
    /** 槽位状态 **/
    private int slotStatus;
    /** 槽位编码 **/
    private String slotCode;
    /** WMS 编码 **/
    private String wmsCode;
    /** 点位 **/
    private String point;
    /** 错误码 **/
    private int errorCode;
    /** 发送次数 **/
    private int sendTryTime;
    /** 发送消耗时长 **/
    private int sendCostTime;
    /** 开始发送时间 **/
    private Date sendStartTime;
    /** 结束发送时间 **/
    private Date sendEndTime;
}
