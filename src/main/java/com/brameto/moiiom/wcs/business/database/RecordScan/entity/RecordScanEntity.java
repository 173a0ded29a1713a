/*
 * Maps one row of table tt_record_scanned_info, which holds a scanned barcode with its platform,
 * sorter, worker, scan mode, scan time and chute codes. Lombok @Data generates the getters and
 * setters that MyBatis-Plus uses to fill and read it.
 */
package com.brameto.moiiom.wcs.business.database.RecordScan.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@TableName("tt_record_scanned_info")
@Data
public class RecordScanEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves id null on insert so the database assigns it, and MyBatis-Plus writes the
     * generated key back into this field.
     */
    @TableId(type = IdType.AUTO, value = "id")
    private Long id;

    @TableField("barcode")
    private String barcode;

    @TableField("platId")
    private String platId;

    @TableField("clientPlatID")
    private String clientPlatID;

    @TableField("sorterId")
    private String sorterId;

    @TableField("platMode")
    private String platMode;

    @TableField("workerNo")
    private String workerNo;

    @TableField("scannedMode")
    private String scannedMode;

    @TableField("scannedPlatType")
    private String scannedPlatType;

    @TableField("scannedTime")
    private Date scannedTime;

    @TableField("chuteCodeList")
    private String chuteCodeList;

    /**
     * As a primitive long this defaults to 0 and is never null, so an insert always writes this
     * column, while the nullable fields are skipped by default.
     */
    @TableField("serverRequestTakesTime")
    private long serverRequestTakesTime;
}
