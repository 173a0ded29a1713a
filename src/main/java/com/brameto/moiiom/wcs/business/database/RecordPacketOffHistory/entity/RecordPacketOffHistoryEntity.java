/*
 * Maps one row of tt_record_packet_off_info_history, holding a parcel's barcodes, dimensions,
 * sorter and PLC identifiers, slot assignments, error codes and timestamps for scanning, loading
 * and sorting completion. Every column is named explicitly with @TableField, so a Java field name
 * can differ from its column, as droppedSlotId does from droppedSlot. Weight, length, width,
 * height and volume are kept as strings rather than numbers, while the three Date fields are
 * written to JSON in the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.brameto.moiiom.wcs.business.database.RecordPacketOffHistory.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("tt_record_packet_off_info_history")
public class RecordPacketOffHistoryEntity implements Serializable {

    /**
     * Fixed serialization version, so changing it makes instances serialized before the change
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database generates the id on insert, and MyBatis-Plus writes the generated key back into
     * this field after a save.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;
    /**
     * Single scanned barcode, stored apart from the barcodeList column.
     */
    @TableField("barcode")
    private String barcode;
    /**
     * 条码列表
     */
    @TableField("barcodeList")
    private String barcodeList;
    /**
     * 台车 id
     */
    @TableField("carId")
    private String carId;
    /**
     * ppbox id
     */
    @TableField("platId")
    private String platId;
    /**
     * 客户面单 id 信息
     */
    @TableField("clientPlatID")
    private String clientPlatID;
    /**
     * 重量
     */
    @TableField("packageWeight")
    private String packageWeight;
    /**
     * 长
     */
    @TableField("packageLength")
    private String packageLength;
    /**
     * 宽
     */
    @TableField("packageWidth")
    private String packageWidth;
    /**
     * 高
     */
    @TableField("packageHeight")
    private String packageHeight;
    /**
     * 体积
     */
    @TableField("packageVolume")
    private String packageVolume;
    /**
     * 分拣机 ID
     */
    @TableField("sorterId")
    private String sorterId;
    /**
     * PLC identifier, kept in its own column next to the sorter id.
     */
    @TableField("plcId")
    private String plcId;
    /**
     * 分拣格口信息
     */
    @TableField("serverSlots")
    private String serverSlots;
    /**
     * 实际落格格口
     */
    @TableField("droppedSlot")
    private Integer droppedSlotId;
    /**
     * 一次分拣的 ID
     */
    @TableField("sortingId")
    private String sortingId;
    /**
     * 分拣下来产物的箱码
     */
    @TableField("boxCode")
    private String boxCode;
    /**
     * 分拣次数
     */
    @TableField("turnNumber")
    private Integer turnNumber;
    /**
     * 分拣编码
     */
    @TableField("obrNo")
    private Integer obrNo;
    /**
     * 分拣服务器故障码
     */
    @TableField("errorCodeSVR")
    private Integer errorCodeSVR;
    /**
     * 分拣设备故障码
     */
    @TableField("errorCodePLC")
    private Integer errorCodePLC;
    /**
     * 获取到条码时间
     */
    @TableField("scannedTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date scannedTime;
    /**
     * 上件时间
     */
    @TableField("packetOnTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date packetOnTime;
    /**
     * 分拣完成时间
     */
    @TableField("packetOffTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date packetOffTime;
    /**
     * 分拣串线：层高
     */
    @TableField("sorterLayer")
    private Integer sorterLayer;
    /**
     * 操作员
     */
    @TableField("workUser")
    private String workUser;
    /**
     * Box code stored in the ackBoxCode column, next to ackServerSlots, the slot information sent
     * to the sorter.
     */
    @TableField("ackBoxCode")
    private String ackBoxCode;
    /**
     * 下发给 sorter 的分拣格口信息
     */
    @TableField("ackServerSlots")
    private String ackServerSlots;
    /**
     * 实际分拣时候的图片名
     */
    @TableField("picNameUuid")
    private String picNameUuid;
}
