/*
 * Maps one row of tt_task_sort, describing a task by wave, order type, priority, completion state
 * and the container currently being handled, plus a status and generation time. Each column states
 * its JSON and table name explicitly, since Lombok getters for capitalised fields would otherwise
 * give Jackson lower-camel keys.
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
@TableName("tt_task_sort")
public class TaskSort{

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @JsonProperty("TaskID")
    @TableField(value = "TaskID")
    @Excel(name = "任务号")
    private String TaskID;

    @JsonProperty("WaveID")
    @TableField(value = "WaveID")
    @Excel(name = "波次号")
    private String WaveID;

    @JsonProperty("OrderType")
    @TableField(value = "OrderType")
    @Excel(name = "订单类型")
    private String OrderType;

    /**
     * Kept as text, so any ordering on it compares strings rather than numbers: "10" sorts before
     * "9".
     */
    @JsonProperty("Priority")
    @TableField(value = "Priority")
    @Excel(name = "任务优先级")
    private String Priority;

    @JsonProperty("CompleteStatus")
    @TableField(value = "CompleteStatus")
    @Excel(name = "任务完成状态")
    private String CompleteStatus;

    /**
     * Also a string; arithmetic on the container sequence needs it parsed first.
     */
    @JsonProperty("CurrentNo")
    @TableField(value = "CurrentNo")
    @Excel(name = "当前容器序号")
    private String CurrentNo;

    @JsonProperty("BoxID")
    @TableField(value = "BoxID")
    @Excel(name = "容器号")
    private String BoxID;

    @JsonProperty("Uuid")
    @TableField(value = "Uuid")
    @Excel(name = "UUID")
    private String Uuid;

    @JsonProperty("TaskStatus")
    @TableField(value = "TaskStatus")
    @Excel(name = "任务状态")
    private Long TaskStatus;

    /**
     * Jackson reads and writes this with the same pattern the Excel export uses, so nine o'clock
     * appears as 09:00:00 after the date.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(value = "recordDate")
    @Excel(name = "生成时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss")
    private Date recordDate;

}
