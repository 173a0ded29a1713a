/*
 * Maps one row of table tt_record_line_scan through MyBatis-Plus, holding a scanned barcode, the
 * slot and scan-order values expected and actually seen, upload and error flags, and timing and
 * retry counts for send and get tasks. Each @TableField names a column spelled exactly like its
 * field, so the columns are camel-case rather than snake-case. Lombok @Data generates the getters,
 * setters, equals, hashCode and toString, and @Accessors(chain = true) makes each setter return
 * this so a row can be built in one chained expression. Every Date field is written to JSON with
 * millisecond precision, and the record, in, send and get timestamps also carry @Excel settings
 * with that same pattern.
 */
package com.brameto.moiiom.wcs.business.database.RecordLineScanInfo.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.brameto.moiiom.common.annotation.Excel;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 线体码流数据集
 */
@Data
@Accessors(chain = true)
@TableName(value = "tt_record_line_scan")
public class LineScanInfo {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so id should stay null when a
     * row is built for insert; MyBatis-Plus writes the generated key back into this field after
     * the insert, and a later update by id relies on it being set.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * 条码号
     */
    @TableField(value = "barcode")
    private String barcode;

    /**
     * PLC返回条码
     */
    @TableField(value = "plcBarcode")
    private String plcBarcode;

    /**
     * 扫码顺序号
     */
    @TableField(value = "serialNumber")
    private Integer serialNumber;

    /**
     * 扫码点个数
     */
    @TableField(value = "barcodePoint")
    private Integer barcodePoint;

    /**
     * 线体类别
     */
    @TableField(value = "lineType")
    private Integer lineType;

    /**
     * 货位号
     */
    @TableField(value = "slot")
    private Integer slot;

    /**
     * 实际货位号
     */
    @TableField(value = "actualSlot")
    private Integer actualSlot;

    /**
     * 实际扫码顺序号
     */
    @TableField(value = "actualSerialNumber")
    private Integer actualSerialNumber;

    /**
     * 货位编码
     */
    @TableField(value = "slotCode")
    private String slotCode;

    /**
     * WMS条码号
     */
    @TableField(value = "wmsCode")
    private String wmsCode;

    /**
     * 线体点位名称
     */
    @TableField(value = "point")
    private String point;

    /**
     * 是否上传WMS
     */
    @TableField(value = "isWmsUpload")
    private String isWmsUpload;

    /**
     * PLC返回错误码
     */
    @TableField(value = "plcErrorCode")
    private String plcErrorCode;

    /**
     * 生成时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss.SSS")
    @TableField(value = "recordDate")
    @Excel(name = "生成时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss.SSS")
    private Date recordDate;

    /**
     * 到站时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss.SSS")
    @TableField(value = "inPlaceDate")
    @Excel(name = "到站时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss.SSS")
    private Date inPlaceDate;

    /**
     * 发送货任务耗时
     */
    @TableField(value = "sendCostTime")
    private Integer sendCostTime;

    /**
     * 发送货任务重试次数
     */
    @TableField(value = "sendTryTime")
    private Integer sendTryTime;

    /**
     * 开始时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss.SSS")
    @TableField(value = "sendStartTime")
    @Excel(name = "开始时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss.SSS")
    private Date sendStartTime;

    /**
     * 结束时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss.SSS")
    @TableField(value = "sendEndTime")
    @Excel(name = "结束时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss.SSS")
    private Date sendEndTime;

    /**
     * 取货任务耗时
     */
    @TableField(value = "getCostTime")
    private Integer getCostTime;

    /**
     * 取货任务重试次数
     */
    @TableField(value = "getTryTime")
    private Integer getTryTime;

    /**
     * 是否计划行
     */
    @TableField(value = "isPlan")
    private Integer isPlan;

    /**
     * 开始时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss.SSS")
    @TableField(value = "getStartTime")
    @Excel(name = "开始时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss.SSS")
    private Date getStartTime;

    /**
     * 结束时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss.SSS")
    @TableField(value = "getEndTime")
    @Excel(name = "结束时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss.SSS")
    private Date getEndTime;
}
