/*
 * Maps one row of tt_push_packet_info, a parcel push record, for MyBatis-Plus, with
 * Lombok-generated chained setters, getters, equals, hashCode and toString. No field sets a JSON
 * name, so Jackson names come from the generated getters. Only recordDate has a fixed JSON date
 * format and an Excel column.
 */
package com.brameto.moiiom.wcs.business.database.PacketInfo.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.brameto.moiiom.common.annotation.Excel;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 快件推送信息
 */
@Data
@Accessors(chain = true)
@ToString
@NoArgsConstructor
@TableName("tt_push_packet_info")
public class PushPacketInfoEntity implements Serializable {
	/**
	 * Fixed version id for Java serialization, so stored instances stay readable after recompiles
	 * that keep the fields compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 主键自增id */
	@TableId(value = "id", type = IdType.AUTO)
	private Long id;

	/** 快件id */
	@TableField("packet_id")
	private String PacketID;

	/** 快件类型  */
	@TableField("express_type")
	private String ExpressType;

	/** 格口ID  */
	@TableField("slot_id")
	private int SlotID;

	/** 投放格口编号 */
	@TableField("slot_code")
	private String SlotCode;

	/** WMS订单编号 */
	@TableField("wms_no")
	private String WMSNo;

	/** 是否上传 */
	@TableField("is_upload")
	private String IsUpload;

	/** 推送时间 */
	@TableField("push_time")
	private Date PushTime;
	/**
	 * 本条数据uuid
	 */
	@TableField(value = "uuid")
	private String Uuid;

	/** 生成时间 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@TableField(value = "recordDate")
	@Excel(name = "生成时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss")
	private Date recordDate;
}
