/*
 * Maps one row of table tt_test_in_place, a box-in-place record with box ID, place type, slot ID,
 * slot layer, task ID, serial number and record time. The same fields serve MyBatis-Plus
 * persistence, Jackson JSON and Excel export, where the @Excel names become column headers. The
 * names in @TableField and @JsonProperty are the exact column and JSON keys, so mixed-case keys
 * like BoxID keep their case. The database fills id by auto-increment on insert. recordDate is
 * written to JSON and Excel as "yyyy-MM-dd HH:mm:ss".
 */
package com.brameto.moiiom.wcs.plcsim.domian;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brameto.moiiom.common.annotation.Excel;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString. With chain = true each setter
 * returns this, so calls can be chained, e.g. new PLCTestBoxInPlace().setBoxID(b).setSlotID(s).
 * serialNumber is a primitive int, so an unset value reads as 0, never null.
 */
@Data
@TableName("tt_test_in_place")
@Accessors(chain = true)
public class PLCTestBoxInPlace {


    private static final long serialVersionUID = 1L;

    /**
     * 数据库主键ID
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * 流水号
     */
    @Excel(name = "扫描序号")
    @TableField("serialNumber")
    @JsonProperty("serialNumber")
    private int serialNumber;


    /**
     * BoxID
     */
    @Excel(name = "BoxID")
    @TableField("BoxID")
    @JsonProperty("BoxID")
    private String BoxID;

    /**
     * PlaceType
     */
    @Excel(name = "PlaceType")
    @TableField("PlaceType")
    @JsonProperty("PlaceType")
    private String PlaceType;

    /**
     * SlotID
     */
    @Excel(name = "SlotID")
    @TableField("SlotID")
    @JsonProperty("SlotID")
    private String SlotID;

    /**
     * SlotLayer
     */
    @Excel(name = "SlotLayer")
    @TableField("SlotLayer")
    @JsonProperty("SlotLayer")
    private String SlotLayer;

    /**
     * TaskID
     */
    @Excel(name = "TaskID")
    @TableField("TaskID")
    @JsonProperty("TaskID")
    private String TaskID;




    /**
     * 数据生成时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Excel(name = "生成时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss")
    @TableField("recordDate")
    private Date recordDate;


}
