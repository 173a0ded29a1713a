/*
 * Entity mapped to wms_config_eton_mes_station, one row per station that pairs this system's
 * station code with the MES station code and a station name. It also carries the station's current
 * hanger, current count, hanger list, an integer upload flag, an integer type and free-text
 * content. The integer id is assigned by the database's auto-increment. Lombok @Data generates the
 * accessors, and the class holds no logic of its own, so how these fields are set and read lies
 * entirely with its callers.
 */
package com.brameto.moiiom.wcs.business.database.ConfigMesStation.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
* @Description 回传MES 工位编码对照表
*/
@Data
@TableName("wms_config_eton_mes_station")
public class ConfigMesStationCodeEntity {

    private static final long serialVersionUID = 1L;

    /**
    * 数据库的主键ID，自动增长
    */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
    * MES 系统中的工位代码
    */
    @TableField(value = "mes_station_code")
    private String mesStationCode;

    /**
    * 工位的名称
    */
    @TableField(value = "station_name")
    private String stationName;

    /**
    * 本系统中的工位代码
    */
    @TableField(value = "station_code")
    private String stationCode;

    /**
    * 当前工位上的吊具
    */
    @TableField(value = "station_current_hanger")
    private String stationCurrentHanger;

    /**
    * 当前工位上的数量
    */
    @TableField(value = "station_current_number")
    private Integer stationCurrentNumber;

    /**
    * 当前工位上的吊具列表
    */
    @TableField(value = "station_current_hanger_list")
    private String stationCurrentHangerList;

    /**
    * 是否上传数据到 MES 系统的标志
    */
    @TableField(value = "station_upload_flag")
    private Integer stationUploadFlag;

    /**
    * 工位类型
    */
    @TableField(value = "station_type")
    private Integer stationType;

    /**
    * 工位内容
    */
    @TableField(value = "station_content")
    private String stationContent;
}
