/*
 * Maps one row of tt_task_empty_info, a record of an empty-container task, to an object used by
 * MyBatis-Plus, Jackson and the Excel export. Each column field carries three names: the database
 * column from TableField, the JSON key from JsonProperty and the sheet header from Excel.
 * JsonProperty keeps keys such as "TaskID" exactly as written, instead of the lowercase-first
 * names Jackson would derive from the Lombok getters. Lombok generates getters, setters that
 * return this for chaining, equals, hashCode and toString over all fields.
 */
package com.brameto.moiiom.wcs.business.database.Other.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brameto.moiiom.common.annotation.Excel;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 空容器任务信息表
 * @TableName tt_task_empty_info
 */
@Data
@Accessors(chain = true)
@ToString
@NoArgsConstructor
@TableName("tt_task_empty_info")
@EqualsAndHashCode
public class TaskEmptyInfo {
    private static final long serialVersionUID = 1L;

    /**
     * The database fills this auto-increment key on insert. It has no JsonProperty or Excel
     * annotation, so it serializes as "id" and is not exported to Excel. Because equals compares
     * every field, including this one, an unsaved object with a null id never equals its stored
     * row.
     */
    @TableId(type = IdType.AUTO,value = "id")
    private Long id;

    /**
     * 任务号
     */
    @JsonProperty("TaskID")
    @TableField(value = "TaskID")
    @Excel(name = "任务号")
    private String TaskID;

    /**
     * 容器号
     */
    @JsonProperty("BoxID")
    @TableField(value = "BoxID")
    @Excel(name = "容器号")
    private String BoxID;

    /**
     * 容器类型
     */
    @JsonProperty("BoxType")
    @TableField(value = "BoxType")
    @Excel(name = "容器类型")
    private String BoxType;

    /**
     * 波次号
     */
    @JsonProperty("WaveID")
    @TableField(value = "WaveID")
    @Excel(name = "波次号")
    private String WaveID;

    /**
     * 订单类型
     */
    @JsonProperty("OrderType")
    @TableField(value = "OrderType")
    @Excel(name = "订单类型")
    private String OrderType;

    /**
     * 格口ID
     */
    @JsonProperty("SlotID")
    @TableField(value = "SlotID")
    @Excel(name = "格口号")
    private String SlotID;

    /**
     * 格口所在层数
     */
    @JsonProperty("SlotLayer")
    @TableField(value = "SlotLayer")
    @Excel(name = "格口所在层")
    private String SlotLayer;

    /**
     * 本条数据唯一标识
     */
    @JsonProperty("Uuid")
    @TableField(value = "Uuid")
    @Excel(name = "UUID")
    private String Uuid;

    /**
     * 任务状态
     */
    @JsonProperty("TaskStatus")
    @TableField(value = "TaskStatus")
    @Excel(name = "任务状态")
    private Long TaskStatus;

    /**
     * 记录时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(value = "recordDate")
    @Excel(name = "生成时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss")
    private Date recorddate;
}
