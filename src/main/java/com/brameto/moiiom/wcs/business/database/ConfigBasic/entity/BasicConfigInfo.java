/*
 * MyBatis-Plus entity for one row of tt_config_basic, holding a string key, value and description
 * plus a database-generated id. Lombok generates setters that return this, so calls can be
 * chained.
 */
package com.brameto.moiiom.wcs.business.database.ConfigBasic.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.brameto.moiiom.common.annotation.Excel;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ToString
@NoArgsConstructor
@TableName("tt_config_basic")
public class BasicConfigInfo {
    private static final long serialVersionUID = 1L;

    /**
     * The id is filled by the database's auto-increment and stays null until the row is inserted.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;
    
    /**
     * Column names are given exactly in camelCase, and each Excel name is the same as the field
     * name.
     */
    @Excel(name = "basicKey")
    @TableField(value = "basicKey")
    private String basicKey;
    
    @Excel(name = "basicValue")
    @TableField(value = "basicValue")
    private String basicValue;
    
    @Excel(name = "basicDesc")
    @TableField(value = "basicDesc")
    private String basicDesc;
}
