/*
 * Maps rows of tt_record_efficiency_info_total, holding sorting counts tagged with a record time,
 * sorter code and sorting type, and is Serializable with Lombok accessors.
 */
package com.brameto.moiiom.wcs.business.database.EfficiencyTotal.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("tt_record_efficiency_info_total")
public class RecordEfficiencyTotalEntity implements Serializable {
    /**
     * Fixes the serialized form's version so copies still deserialize after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns id on insert, and MyBatis-Plus writes it back here.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @TableField(value = "recordTime")
    private Date recordTime;

    /**
     * Counts are boxed Integers, so an unset column reads as null, not zero.
     */
    @TableField(value = "sortingTotal")
    private Integer sortingTotal;

    //分拣成功数量
    @TableField(value = "sortingSuccess")
    private Integer sortingSuccess;

    @TableField(value = "sortingFailed")
    private Integer sortingFailed;

    /**
     * Mis-sorts are kept in their own column, apart from the success and failure counts.
     */
    @TableField(value = "misSortTotal")
    private Integer misSortTotal;

    @TableField(value = "sorterCode")
    private String sorterCode;

    //分拣类型
    @TableField(value = "sortingType")
    private Integer sortingType;

}
