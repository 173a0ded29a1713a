/*
 * Holds one device status or error record that fastjson maps to and from JSON; fields with
 * JSONField use the key it gives, the others their own field name. Two device type fields sit side
 * by side: deviceType reads the key device_type, while deviceType2 reads the key deviceType.
 */
package com.brameto.moiiom.wcs.business.database.callLog.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok supplies accessors, equals, hashCode and toString, plus the no-argument constructor with
 * which a JSON reader can create an instance before filling its fields.
 */
@Data
@NoArgsConstructor
public class ErrorDeviceInfo {
    /**
     * Without JSONField, id and value keep their field names as JSON keys.
     */
    private Integer id;
    private Integer value;
    @JSONField(name = "rawArray")
    private List<Integer> rawArray;

    /** 状态名称 */
    @JSONField(name = "status_name")
    private String statusName;

    /** 状态值 */
    @JSONField(name = "status_value")
    private Integer statusValue;

    /** 状态颜色 */
    @JSONField(name = "status_color")
    private String statusColor;

    /** 状态图片 */
    @JSONField(name = "status_img")
    private String statusImg;

    /** 状态等级 */
    @JSONField(name = "status_level")
    private String statusLevel;

    /** 状态描述 */
    @JSONField(name = "status_desc")
    private String statusDesc;

    /** 记录日志 */
    @JSONField(name = "record_log")
    private String recordLog;

    /** 建议 */
    private String advice;

    /** 类别 */
    private String catecory;

    /** 设备类型1 */
    @JSONField(name = "device_type")
    private String deviceType;

    /** 设备名称 */
    @JSONField(name = "device_name")
    private String deviceName;

    /** 标签名称 */
    private String tagName;

    /** 区域名称 */
    private String areaName;

    /** 开始时间 */
    @JSONField(name = "startTime")
    private Long startTime;

    /** 机器编号 */
    @JSONField(name = "machineNo")
    private String machineNo;

    /** 设备类型2 */
    @JSONField(name = "deviceType")
    private String deviceType2;

    /** 标记 */
    private String mark;
}
