/*
 * Maps rows of tt_config_work_user to fields, with Lombok generating getters, setters, equals,
 * hashCode and toString.
 */
package com.brameto.moiiom.wcs.business.database.ConfigWorkUser.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("tt_config_work_user")
public class ConfigWorkUserEntity {
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns id on insert, and MyBatis-Plus writes it back here.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * Each TableField pins the exact camelCase column name instead of a derived one.
     */
    @TableField(value = "workStatus")
    private Integer workStatus;

    @TableField(value = "workUser")
    private String workUser;

    @TableField(value = "workPassword")
    private String workPassword;

    @TableField(value = "workName")
    private String workName;
}
