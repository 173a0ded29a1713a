/*
 * Row of tt_config_cache_zone_info holding one cache line's state: wave, line id, status and flag,
 * barcode count against its target, clear button, and three timestamps. The Excel annotations give
 * the export column headers, and the JsonFormat patterns give the form dates take in JSON.
 */
package com.brameto.moiiom.wcs.business.database.ConfigZoneSlot.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.brameto.moiiom.common.annotation.Excel;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Accessors(chain = true) makes each Lombok setter return the object, so calls chain, for example
 * new CacheLineZoneConfig().setLineID(a).setLineStatus(1).
 */
@Data
@TableName("tt_config_cache_zone_info")
@Accessors(chain = true)
@NoArgsConstructor
// 参数配置表：表名 tt_config_cache_zone_info
public class CacheLineZoneConfig {

    private static final long serialVersionUID = 1L;

    /** ID */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * Each Excel name is the column header this field gets when exported.
     */
    @Excel(name = "waveID")
    @TableField("waveID")
    private String waveID;

    @Excel(name = "线体号")
    @TableField("lineID")
    private String lineID;

    @Excel(name = "线体状态")
    @TableField("lineStatus")
    private Integer lineStatus;

    @Excel(name = "lineFlag")
    @TableField("lineFlag")
    private Integer lineFlag;

    /**
     * barcodeCount and barcodeTargetCount are boxed, so an unset value is null, not 0.
     */
    @Excel(name = "barcodeCount")
    @TableField("barcodeCount")
    private Integer barcodeCount;

    @Excel(name = "barcodeTargetCount")
    @TableField("barcodeTargetCount")
    private Integer barcodeTargetCount;

    @Excel(name = "clearButton")
    @TableField("clearButton")
    private Integer clearButton;

    /** 最后更新时间 */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Excel(name = "最后更新时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss")
    @TableField("lastUpdateTime")
    private Date lastUpdateTime;

    /**
     * Like the other dates, JSON carries this value as yyyy-MM-dd HH:mm:ss, so it is precise only
     * to the second and milliseconds are dropped.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Excel(name = "上次清空时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss")
    @TableField("lastEmptyTime")
    private Date lastEmptyTime;

    /** 生成时间 */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Excel(name = "生成时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss")
    @TableField("recordDate")
    private Date recordDate;


}
