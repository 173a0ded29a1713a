/*
 * Row model for tt_record_efficiency_info_hour_plat. It has the same record time, sorter, hour and
 * count fields as the hourly entity, plus a platId column. Lombok @Data generates the accessors
 * that MyBatis-Plus uses to map each @TableField column.
 */
package com.brameto.moiiom.wcs.business.database.EfficiencyTotalHourPlat.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("ALL")
@Data
@TableName("tt_record_efficiency_info_hour_plat")
/**
 * 整体流程分拣效率统计结果数据表(hour plat)
 */
public class RecordEfficiencyTotalHourPlatEntity implements Serializable {
    /**
     * A fixed serial version keeps serialized rows readable as long as the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    //主键id
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * 记录时间
     */
    @TableField("recordTime")
    private Date recordTime;
    // 分拣机编号
    @TableField("sorterCode")
    private  String  sorterCode;
    // 分拣总量
    @TableField("sortingTotal")
    private  Integer  sortingTotal;
    // 成功量
    @TableField("sortingSuccess")
    private  Integer  sortingSuccess;
    // 失败量
    @TableField("sortingFailed")
    private  Integer  sortingFailed;
    @TableField("sortingHour")
    // 分拣小时
    private  Integer  sortingHour;
    /**
     * Mapped to the platId column. This is the only field this table adds to the hourly layout.
     */
    @TableField("platId")
    private  Integer  platId;
}
