/*
 * Row of tt_config_loop_line_slot that maps a slot code to a numeric slot id.
 */
package com.brameto.moiiom.wcs.business.database.ConfigLoopLineSlot.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.io.Serializable;

/**
 * 环线出口格口配置: slotCode (目的地@@扫描器ID) -> slotId
 */
@TableName("tt_config_loop_line_slot")
@Data
public class LoopLineSlotConfig implements Serializable {
    private static final long serialVersionUID=1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @TableField("slotCode")
    private String slotCode;

    /**
     * A boxed Integer, so a row with no slot id reads as null rather than 0.
     */
    @TableField("slotId")
    private Integer slotId;
}
