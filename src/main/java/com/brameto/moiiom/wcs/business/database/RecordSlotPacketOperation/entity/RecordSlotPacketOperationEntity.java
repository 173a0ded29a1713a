/*
 * Row of tt_record_slot_pack_operation for one slot lock span. It holds the slot id and chute
 * code, box and packet type, lock begin and end times, the duration in seconds, and creation and
 * record times, each written to JSON as yyyy-MM-dd HH:mm:ss.
 */
package com.brameto.moiiom.wcs.business.database.RecordSlotPacketOperation.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * One soft-lock span of a slot: from the pack (bag close) to the unlock, with its duration in
 * seconds.
 */
@TableName("tt_record_slot_pack_operation")
@Data
public class RecordSlotPacketOperationEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Integer id assigned by the database's auto-increment on insert.
     */
    @TableId(type = IdType.AUTO, value = "id")
    private Integer id;

    @TableField("slotId")
    private Integer slotId;

    @TableField("chuteCode")
    private String chuteCode;
    // 箱型
    @TableField("boxType")
    private String boxType;
    // 锁定开始时间
    @TableField("beginTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date beginTime;
    // 解锁时间
    @TableField("endTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;
    // 锁定时长(秒)
    @TableField("duration")
    private int duration;

    /**
     * Unlike the boxed fields, duration above is a primitive int, so an unset duration is stored
     * as 0 rather than null.
     */
    @TableField("packetType")
    private String packetType;

    /**
     * createTime and recordTime, like the lock times, are carried in JSON only to the second.
     */
    @TableField("createTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    @TableField("recordTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date recordTime;
}
