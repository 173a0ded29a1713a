/*
 * Maps rows of tt_record_packet_off_info: barcodes, car, platform and order identifiers, parcel
 * measurements, assigned and actual drop slots, server and PLC error codes, timestamps and upload
 * status. MyBatis-Plus reads the class and field annotations to build its SQL, so each property's
 * column comes from its @TableField value rather than its Java name. Weight, length, width, height
 * and volume are held as strings, so any arithmetic or range query on them needs a conversion
 * first. The three Date fields carry @JsonFormat, so JSON output renders them as year-month-day
 * hour:minute:second text.
 */
package com.brameto.moiiom.wcs.business.database.RecordPacketOff.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName(value = "tt_record_packet_off_info")
public class RecordPacketOffEntity implements Serializable {

    /**
     * A fixed serialization version keeps Java-serialized instances readable after compatible
     * field changes, as long as this value is kept.
     */
    private static final long serialVersionUID=1L;

    //表ID
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    //商品条码
    @TableField(value = "barcode")
    private String barcode;

    //商品条码列表
    @TableField(value = "barcodeList")
    private String barcodeList;

    //车辆ID
    @TableField(value = "carId")
    private String carId;

    //平台ID
    @TableField(value = "platId")
    private String platId;

    //订单号
    @TableField(value = "clientPlatID")
    private String clientPlatID;

    //总重量
    @TableField(value = "packageWeight")
    private String packageWeight;

    //包裹长度
    @TableField(value = "packageLength")
    private String packageLength;

    //包裹宽度
    @TableField(value = "packageWidth")
    private String packageWidth;

    //包裹高度
    @TableField(value = "packageHeight")
    private String packageHeight;

    //包裹体积
    @TableField(value = "packageVolume")
    private String packageVolume;

    //分拣机编号
    @TableField(value = "sorterId")
    private String sorterId;

    //PLCID
    @TableField(value = "plcId")
    private String plcId;

    //服务器分配格口
    @TableField(value = "serverSlots")
    private String serverSlots;

    //落包格口
    @TableField(value = "droppedSlot")
    private Integer droppedSlotId;

    //落包位信息
    @TableField(value = "sortingId")
    private String sortingId;

    //箱号
    @TableField(value = "boxCode")
    private String boxCode;

    //丢包圈数
    @TableField(value = "turnNumber")
    private Integer turnNumber;

    //丢弃参数
    @TableField(value = "obrNo")
    private Integer obrNo;

    //错误码来源服务器
    @TableField(value = "errorCodeSVR")
    private Integer errorCodeSVR;

    //错误码来源分拣
    @TableField(value = "errorCodePLC")
    private Integer errorCodePLC;

    //二维码扫描时间
    //格式化前端显示时间
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(value = "scannedTime")
    private Date scannedTime;

    //包裹上件时间
    //格式化前端显示时间
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(value = "packetOnTime")
    private Date packetOnTime;

    //落包时间
    //格式化前端显示时间
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(value = "packetOffTime")
    private Date packetOffTime;

    //上传标志
    @TableField(value = "uploadFlag")
    private Integer uploadFlag;

    //上传次数
    @TableField(value = "uploadNum")
    private Integer uploadNum;

    //分拣机层
    @TableField(value = "sorterLayer")
    private Integer sorterLayer;

    //操作人员
    @TableField(value = "workUser")
    private String workUser;

    //服务器回复箱号
    @TableField("ackBoxCode")
    private String ackBoxCode;

    //服务器回复格口
    @TableField(value = "ackServerSlots")
    private String ackServerSlots;

    //图片名称UUID
    @TableField(value = "picNameUuid")
    private String picNameUuid;

}
