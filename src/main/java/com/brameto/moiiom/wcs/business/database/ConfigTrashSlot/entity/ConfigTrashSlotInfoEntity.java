/*
 * Row model for the tt_config_trash_slots table, with each field bound by MyBatis-Plus to a column
 * of the same name and the id generated by the database on insert.
 */
package com.brameto.moiiom.wcs.business.database.ConfigTrashSlot.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * slotId and typeId are primitive ints, so unlike id they are never null and an unset value reads
 * as 0.
 */
@Data
@TableName(value = "tt_config_trash_slots")
public class ConfigTrashSlotInfoEntity {
    private static final long serialVersionUID = 1L;

    /**
     * 表主键
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * 格口编号
     */
    @TableField(value = "slotId")
    private int slotId;

    /**
     * 类型id
     */
    @TableField(value = "typeId")
    private int typeId;
    
    /**
     * 类型名称
     */
    @TableField(value = "typeName")
    private String typeName;

    /**
     * 类型描述
     */
    @TableField(value = "descContent")
    private String descContent;
}
