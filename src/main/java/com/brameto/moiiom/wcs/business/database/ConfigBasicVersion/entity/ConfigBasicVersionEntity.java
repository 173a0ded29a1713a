/*
 * Row of tt_config_basic_version describing one client software file: its name, version, URL and
 * protocol type.
 */
package com.brameto.moiiom.wcs.business.database.ConfigBasicVersion.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 客户端软件版本信息
 */
@Data
@TableName("tt_config_basic_version")
public class ConfigBasicVersionEntity {

    /**
     * With IdType.AUTO the database's auto-increment assigns the id on insert.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @TableField(value = "fileName")
    private String fileName;

    @TableField(value = "fileVersion")
    private String fileVersion;

    @TableField(value = "fileUrl")
    private String fileUrl;

    @TableField(value = "protocolType")
    private String protocolType;
}
