package com.brameto.moiiom.wcs.plc.entity.data;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 包裹读码信息
 **/
@Data
@NoArgsConstructor
public class PacketBarcodeReadInfo {

    /** 条码 **/
    private String barcode;
    /** plc 放进来的条码 **/
    private String plcBarcode;
    /** 重量 **/
    private String weight;
    /** 长 **/
    private int length;
    /** 宽 **/
    private int width;
    /** 高 **/
    private int height;
    /** 流水号 **/
    private int serialNumber;
    /** 条码点位 **/
    private int barcodePoint;
    /** 槽位 **/
    private int slot;
    /** 错误码 **/
    private int errorCode;
    /** 读码时间 **/
    private long readTime;

}
