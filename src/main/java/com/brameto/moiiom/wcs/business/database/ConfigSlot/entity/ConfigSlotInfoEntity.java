/*
 * Row model for the tt_config_slot_info table, mapped by MyBatis-Plus with each field bound to a
 * camelCase column of the same name. The id is generated by the database on insert (IdType.AUTO),
 * and the other fields are wrapper or String types, so any of them may be null when unset.
 */
package com.brameto.moiiom.wcs.business.database.ConfigSlot.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName(value = "tt_config_slot_info")
public class ConfigSlotInfoEntity {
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
    private Integer slotId;

    /**
     * 格口对应的集尘格编号
     */
    @TableField(value = "chuteCode")
    private String chuteCode;

    /**
     * 格口主打标机设备id
     */
    @TableField(value = "masterPrinterId")
    private String masterPrinterId;

    /**
     * 从打标机设备id
     */
    @TableField(value = "slavePrinterId")
    private String slavePrinterId;

    /**
     * 格口组装小车code
     */
    @TableField(value = "slotBoxCode")
    private String slotBoxCode;

    /**
     * 格口是否需要上传
     */
    @TableField(value = "slotNeedUpload")
    private Integer slotNeedUpload;

}
