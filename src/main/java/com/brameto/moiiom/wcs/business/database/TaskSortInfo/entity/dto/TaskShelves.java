/*
 * Maps one row of tt_task_shelves, linking a task and a container to a slot and the layer that
 * slot sits on, with a status and generation time; @JsonProperty and @TableField keep JSON keys
 * and column names equal to the capitalised field names, and chained setters allow new
 * TaskShelves().setTaskID(t).setBoxID(b).
 */
package com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity.dto;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brameto.moiiom.common.annotation.Excel;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@NoArgsConstructor
@TableName("tt_task_shelves")
public class TaskShelves {

    private static final long serialVersionUID = 1L;


    /**
     * Filled by the database's auto-increment on insert, so it is null on a new object until
     * MyBatis-Plus writes the row and reads the key back.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @JsonProperty("TaskID")
    @TableField(value = "TaskID")
    @Excel(name = "任务号")
    private String TaskID;

    @JsonProperty("BoxID")
    @TableField(value = "BoxID")
    @Excel(name = "容器号")
    private String BoxID;

    @JsonProperty("SlotID")
    @TableField(value = "SlotID")
    @Excel(name = "格口号")
    private String SlotID;

    @JsonProperty("SlotLayer")
    @TableField(value = "SlotLayer")
    @Excel(name = "格口所在层")
    private String SlotLayer;

    @JsonProperty("Uuid")
    @TableField(value = "Uuid")
    @Excel(name = "UUID")
    private String Uuid;

    /**
     * Held as a Long, unlike the String fields beside it, so a missing status maps to null rather
     * than zero.
     */
    @JsonProperty("TaskStatus")
    @TableField(value = "TaskStatus")
    @Excel(name = "任务状态")
    private Long TaskStatus;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(value = "recordDate")
    @Excel(name = "生成时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss")
    private Date recordDate;

}
