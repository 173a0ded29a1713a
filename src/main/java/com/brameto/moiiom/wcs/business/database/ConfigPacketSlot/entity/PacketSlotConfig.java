/*
 * Maps one row of tt_config_packet_slot for MyBatis-Plus persistence, Jackson JSON and
 * annotation-driven Excel export. Lombok generates getters and setters, and the setters are
 * chainable.
 */
package com.brameto.moiiom.wcs.business.database.ConfigPacketSlot.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.brameto.moiiom.common.annotation.Excel;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@TableName("tt_config_packet_slot") // 绑定的数据库表名称
@Data
@Accessors(chain = true)
public class PacketSlotConfig implements Serializable {
    private static final long serialVersionUID=1L;
    /**
     * The database assigns the key on insert, so leave it null when creating a record.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @Excel(name = "格口编码")
    @TableField("slotCode")
    private String slotCode;

    @Excel(name = "格口号")
    @TableField("slotId")
    private Integer slotId;

    /**
     * Each column name is given explicitly in camelCase, so no underscore conversion is applied.
     */
    @Excel(name = "chuteCode")
    @TableField("chuteCode")
    private String chuteCode;

    @Excel(name = "slotDesc")
    @TableField("slotDesc")
    private String slotDesc;

    /**
     * The same pattern formats JSON output and the 30-wide Excel column.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Excel(name = "生成时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss")
    @TableField("recordDate")
    private Date recordDate;
}
