/*
 * Groups a list of TaskBoxInfo containers under one Uuid and generation time, with Lombok
 * supplying accessors and chained setters that return this; unlike the task entities beside it, no
 * table name is declared.
 */
package com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity.bo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brameto.moiiom.common.annotation.Excel;
import com.brameto.moiiom.wcs.business.database.TaskBoxInfo.entity.TaskBoxInfo;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@NoArgsConstructor
public class TaskBoxInfoList{

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @Excel(name = "容器列表")
    private List<TaskBoxInfo> BoxList;

    @JsonProperty("Uuid")
    @TableField(value = "Uuid")
    @Excel(name = "UUID")
    private String Uuid;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(value = "recordDate")
    @Excel(name = "生成时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss")
    private Date recordDate;

}
