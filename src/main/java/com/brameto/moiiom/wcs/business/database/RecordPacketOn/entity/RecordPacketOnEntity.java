/*
 * Maps one row of tt_record_packet_on_info; Lombok @Data generates the accessors, equals, hashCode
 * and toString, and MyBatis-Plus uses each @TableField value as the exact column name.
 */
package com.brameto.moiiom.wcs.business.database.RecordPacketOn.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("tt_record_packet_on_info")
public class RecordPacketOnEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The database assigns id on insert because of IdType.AUTO, so leave it null when inserting;
     * MyBatis-Plus then writes the generated key back here.
     */
    @TableId(value = "id",type = IdType.AUTO)
    private Long id ;
    @TableField("barcode")
    private String barcode;
    @TableField("platId")
    private String platId;
    @TableField("clientPlatID")
    private String clientPlatID;
    @TableField("carId")
    private String carId;
    @TableField("plcId")
    private String plcId;
    @TableField("sorterId")
    private String sorterId;
    @TableField("platMode")
    private String platMode;
    @TableField("scannedMode")
    private String scannedMode;
    @TableField("scannedPlatType")
    private String scannedPlatType;
    @TableField("workerNo")
    private String workerNo;
    @TableField("packetOnTime")
    private Date packetOnTime;
    @TableField("sorterLayer")
    private Integer sorterLayer;
    @TableField("recordTime")
    private Date recordTime;


    /**
     * Weight is stored as text, so any numeric comparison or arithmetic must parse it first.
     */
    @TableField("packageWeight")
    private String packageWeight;

}
