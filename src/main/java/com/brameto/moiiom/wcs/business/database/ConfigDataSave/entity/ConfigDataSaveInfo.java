/*
 * Entity mapped to tt_config_data_save, one row per cleanup setting holding a table name, a
 * date-column name, a save duration, a save type and a record timestamp. The id is left to the
 * database's auto-increment, and recordDate is written as yyyy-MM-dd HH:mm:ss in both JSON and
 * Excel output.
 */
package com.brameto.moiiom.wcs.business.database.ConfigDataSave.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.brameto.moiiom.common.annotation.Excel;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Lombok generates getters and setters, and chain = true makes each setter return this so calls
 * can be chained.
 */
@Data
@Accessors(chain = true)
@TableName("tt_config_data_save")
public class ConfigDataSaveInfo implements Serializable {

    /**
     * Fixed version id for Java serialization of this Serializable entity.
     */
    private static final long serialVersionUID = 1L;

    /** 主键ID */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /** 表格名称 */
    @TableField(value = "tableName")
    private String tableName;

    /** 日期列名称 */
    @TableField(value = "tableTimeName")
    private String tableTimeName;

    /** 保存时长 */
    @TableField(value = "tableSaveTime")
    private Integer tableSaveTime;

    /** 保存类型 */
    @TableField(value = "tableSaveType")
    private String tableSaveType;

    /** 生成时间 */
    @Excel(name = "生成时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(value = "recordDate")
    private Date recordDate;
}
