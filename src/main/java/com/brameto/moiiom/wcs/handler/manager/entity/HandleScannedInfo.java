/*
 * Groups the values of one barcode scan at a queuing platform into a plain holder of string
 * fields: platform identifiers and mode, barcode, PLC id, error code, operator, site code, weight
 * and dimensions, message type and picture name.
 */
package com.brameto.moiiom.wcs.handler.manager.entity;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString, plus a no-argument constructor
 * because no field is final. Weight and dimensions stay strings, so this class does no parsing or
 * range checking of them.
 */
@Data
public class HandleScannedInfo {

    /**
     * 排队台ID
     */
    private String platId;

    /**
     * 排队台模式
     */
    private String platMode;

    /**
     * 扫描的条码
     */
    private String barcode;

    /**
     * PLCID
     */
    private String plcId;

    /**
     * 错误代码
     */
    private String errCode;

    /**
     * 扫描模式
     */
    private String scannedMode;

    /**
     * 扫描排队台类型
     */
    private String scannedPlatType;

    /**
     * 排队台唯一标识
     */
    private String onlyPlatId;

    /**
     * 客户端排队台ID
     */
    private String clientPlatID;

    /**
     * 排序信息唯一Key
     */
    private String onlySortInfoKey;

    /**
     * 排队台扫描条码列表
     */
    private String platScanBarcodeList;

    /**
     * 作业人员
     */
    private String workUser;

    /**
     * 网点代码
     */
    private String siteCode;

    /**
     * 重量
     */
    private String weight;

    /**
     * 长度
     */
    private String length;

    /**
     * 宽度
     */
    private String width;

    /**
     * 高度
     */
    private String height;

    /**
     * 消息类型
     */
    private String messageType;


    /**
     * 图片名称UUID
     */
    private String picNameUuid;

}
