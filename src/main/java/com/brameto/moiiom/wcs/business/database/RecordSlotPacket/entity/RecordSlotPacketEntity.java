/*
 * Maps one row of tt_record_slot_pack_info, which records a box packed at a sorter slot and chute:
 * its box code and type, mail count, shift, upload and print state, and the print content as ZPL
 * and JSON. Lombok @Data generates the accessors.
 */
package com.brameto.moiiom.wcs.business.database.RecordSlotPacket.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

@TableName("tt_record_slot_pack_info")
@Data
public class RecordSlotPacketEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Integer rather than int so the id can stay null until the database-generated AUTO key is
     * written back after insert.
     */
    @TableId(type = IdType.AUTO, value = "id")
    private Integer id;

    /**
     * Primitive int fields such as slotId and the flag and count fields below default to 0 and
     * cannot be null, so every insert writes them.
     */
    @TableField("slotId")
    private int slotId;

    @TableField("chuteCode")
    private String chuteCode;

    @TableField("boxCode")
    private String boxCode;
    // 箱型
    @TableField("boxType")
    private String boxType;
    // 创建时间
    @TableField("createTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    @TableField("mailCount")
    private int mailCount;

    @TableField("recordTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date recordTime;

    @TableField("uploadFlag")
    private int uploadFlag;

    @TableField("uploadNum")
    private int uploadNum;
    // 班次
    @TableField("shiftCode")
    private String shiftCode;
    // 打印机地址
    @TableField("printURL")
    private String printURL;
    // 打印标识
    @TableField("printFlag")
    private int printFlag;
    // 打印的次数
    @TableField("printNum")
    private int printNum;
    // 是否下码标识
    @TableField("paketFlag")
    private int paketFlag;

    @TableField("ackMessage")
    private String ackMessage;

    @TableField("ackBoxCode")
    private String ackBoxCode;
    // 打印格式ZPL
    @TableField("printZPL")
    private String printZPL;
    // 打印内容Json
    @TableField("printJson")
    private String printJson;
}
