/*
 * Maps each row of table tt_config_secondary_slot to one mutable MyBatis-Plus entity holding a
 * slot's type, code, sequence number, chute, status, description and record time.
 */
package com.brameto.moiiom.wcs.business.database.ConfigSecondarySlot.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Lombok generates the accessors, and chained setters return this; the id comes from database
 * auto-increment, so it stays null until the row is inserted.
 */
@Data
@TableName("tt_config_secondary_slot")
@Accessors(chain = true)
@NoArgsConstructor
// 参数配置表：表名 tt_config_secondary_slot
public class SecondarySlotConfig{

    private static final long serialVersionUID = 1L;

    /** ID */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /** 号位类型 */
    @TableField("slotType")
    private Integer slotType;
    /** 点位标识码 */
    @TableField("slotCode")
    private String slotCode;
    /** 点位序号 */
    @TableField("slotId")
    private Integer slotId;
    /** 对应的滑道 */
    @TableField("chuteCode")
    private String chuteCode;

    /** 点位状态 */
    @TableField("slotStatus")
    private Integer slotStatus;

    @TableField("slotDesc")
    private String slotDesc;

    /** 生成时间 */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField("recordDate")
    private Date recordDate;


}
