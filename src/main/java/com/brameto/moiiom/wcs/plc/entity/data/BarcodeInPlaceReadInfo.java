package com.brameto.moiiom.wcs.plc.entity.data;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 到位读码信息
 **/
@Data
@NoArgsConstructor
public class BarcodeInPlaceReadInfo {
    /** 条码 **/
    private String barcode;
    /** plc 放进来的条码 **/
    private String plcBarcode;
    /** 点位 **/
    private String point;
    /** 流水号 **/
    private int serialNumber;
    /** 条码点位 **/
    private int barcodePoint;
    /** 槽位 **/
    private int slot;
    /** 错误码 **/
    private int errorCode;
    /** 获取条码次数 **/
    private int getTryTime;
    /** 获取条码消耗时长 **/
    private int getCostTime;
    /** 开始获取条码时间 **/
    private Date getStartTime;
    /** 结束获取条码时间 **/
    private Date getEndTime;
    /** 是否已经上报 **/
    private int isUpload;
}
