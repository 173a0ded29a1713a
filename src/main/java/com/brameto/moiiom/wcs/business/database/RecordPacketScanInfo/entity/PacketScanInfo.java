/*
 * Row of tt_record_packet_scan for one barcode read. It holds the barcode and the PLC's barcode,
 * the weight as text, the dimensions, read order, scan point, slot, error code and read time; the
 * database default fills the record date.
 */
package com.brameto.moiiom.wcs.business.database.RecordPacketScanInfo.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 干包段扫码记录; properties are named as in PacketBarcodeReadInfo so BeanUtils.copyProperties fills them.
 */
@Data
@Accessors(chain = true)
@NoArgsConstructor
@TableName(value = "tt_record_packet_scan")
public class PacketScanInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment id, assigned by the database on insert.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /** 条码号 */
    @TableField(value = "barcode")
    private String barcode;

    /** PLC返回条码 */
    @TableField(value = "plcBarcode")
    private String plcBarcode;

    /** 重量 */
    @TableField(value = "weight")
    private String weight;

    /**
     * length, width and height are Integers, so a dimension that was never set stays null.
     */
    @TableField(value = "length")
    private Integer length;

    @TableField(value = "width")
    private Integer width;

    @TableField(value = "height")
    private Integer height;

    /** 扫码顺序号 */
    @TableField(value = "serialNumber")
    private Integer serialNumber;

    /** 扫码点 */
    @TableField(value = "barcodePoint")
    private Integer barcodePoint;

    /** 格口 */
    @TableField(value = "slot")
    private Integer slot;

    /**
     * errorCode and readTime are boxed, so a read with no error code or no time stores null rather
     * than 0.
     */
    @TableField(value = "errorCode")
    private Integer errorCode;

    @TableField(value = "readTime")
    private Long readTime;

    /** 记录时间，由数据库默认值填写 */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(value = "recordDate")
    private Date recordDate;
}
