/*
 * Maps one row of table tt_test_dws_scan, a scan result holding scanner ID, serial number,
 * barcode, scan status, slot, weight and three dimensions. Like the in-place record, it is used
 * for MyBatis-Plus persistence, Jackson JSON and Excel export, with the annotation strings as
 * exact column and JSON keys. serialNumber, scanStatus and slot are Integer wrappers, so they stay
 * null until set. Weight, Length, Width and Height are stored as strings, and this class neither
 * parses them nor checks them as numbers. recordDate is formatted as "yyyy-MM-dd HH:mm:ss".
 */
package com.brameto.moiiom.wcs.plcsim.domian;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brameto.moiiom.common.annotation.Excel;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.Date;

/**
 * Lombok generates setters that keep the field names' capitals and return this, e.g.
 * setWeight(w).setLength(l). The generated equals compares every instance field, id and recordDate
 * included.
 */
@Data
@TableName("tt_test_dws_scan")
@Accessors(chain = true)
public class PLCTestScanInfo {


    private static final long serialVersionUID = 1L;

    /**
     * 数据库主键ID
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * 任务号
     */
    @Excel(name = "任务号")
    @TableField("scannerId")
    @JsonProperty("scannerId")
    private String scannerId;

    /**
     * 流水号
     */
    @Excel(name = "扫描序号")
    @TableField("serialNumber")
    @JsonProperty("serialNumber")
    private Integer serialNumber;

    /**
     * barcode
     */
    @Excel(name = "barcode")
    @TableField("barcode")
    @JsonProperty("barcode")
    private String barcode;

    /**
     * scanStatus
     */
    @Excel(name = "scanStatus")
    @TableField("scanStatus")
    @JsonProperty("scanStatus")
    private Integer scanStatus;

    /**
     * slot
     */
    @Excel(name = "slot")
    @TableField("slot")
    @JsonProperty("slot")
    private Integer slot;


    /**
     * Weight
     */
    @Excel(name = "Weight")
    @TableField("Weight")
    @JsonProperty("Weight")
    private String Weight;
    /**
     * Length
     */
    @Excel(name = "Length")
    @TableField("Length")
    @JsonProperty("Length")
    private String Length;
    /**
     * Width
     */
    @Excel(name = "Width")
    @TableField("Width")
    @JsonProperty("Width")
    private String Width;

    /**
     * Height
     */
    @Excel(name = "Height")
    @TableField("Height")
    @JsonProperty("Height")
    private String Height;



    /**
     * 数据生成时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Excel(name = "生成时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss")
    @TableField("recordDate")
    private Date recordDate;


}
