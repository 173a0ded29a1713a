package com.brameto.moiiom.wcs.business.domain;

import com.brameto.moiiom.common.utils.DateUtils;
import lombok.Data;
import lombok.ToString;

import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;

/**
 * 分拣区分拣信息
 */
@ToString
@Data
public class SortInfo {

    /**
     * 设备编码
     */
    private String sorterCode;

    /**
     * 条码
     */
    private String barcode;

    /**
     * 条码列表
     */
    private final List<String> barcodeList = new LinkedList<>();

    /**
     * 扫描解析出来的条码列表
     */
    private final List<String> platScanBarcodeList = new LinkedList<>();

    /**
     * 小车条码
     */
    private String boxCode;

    /**
     * 追踪信息
     */
    private String trackingId;

    /**
     * 分拣编码
     */
    private String sortingId;

    /**
     * 小车id
     */
    private String carId;

    /**
     * 小车状态
     */
    private String carStatus;

    /**
     * 唯一的小车Id
     */
    private String onlyCarId;

    /**
     * 格口区域
     */
    private int slotDistrict;

    /**
     * 格口列表
     */
    private final List<Integer> slotsList = new LinkedList<>();

    /**
     * 落格格口id
     */
    private int droppedSlotId;

    /**
     * 落格格口码
     */
    private String droppedChuteCode;

    /**
     * 落格格口码列表
     */
    private final List<String> chuteCodeList = new LinkedList<>();

    /**
     * 站点编码
     */
    private String siteCode;

    /**
     * 站点值
     */
    private int siteCodeValue;

    /**
     * 站点列表
     */
    private final List<String> siteCodeList = new LinkedList<>();

    /**
     * PLC返回的错误码
     */
    private int errorCodePLC;

    /**
     * 服务端计算的错误码
     */
    private int errorCodeSVR;

    /**
     * OBR值
     */
    private int obr;

    /**
     * 圈数
     */
    private int turnNumber;

    /**
     * 分拣机的层
     */
    private int sorterLayer;

    /**
     * 分拣车码
     */
    private String platId;

    /**
     * 分拣车模式
     */
    private String platMode;

    /**
     * 精简的分拣车码
     */
    private String onlyPlatId;

    /**
     * 客户端的分拣车码
     */
    private String clientPlatID;

    /**
     * PLC的id
     */
    private String plcId;

    /**
     * 扫描上传的车码的模式
     */
    private String scannedMode;

    /**
     * 扫描上传的车码的类型
     */
    private String scannedPlatType;

    /**
     * 分拣结果
     */
    private int sortResultId;

    /**
     * 查询后台的时间
     */
    private Timestamp queryTime;

    /**
     * 查询后台的次数
     */
    private int queryUploadNum;

    /**
     * 扫码时间
     */
    private String timeScanned;

    /**
     * 下包时间
     */
    private String timePacketOff;

    /**
     * 扫码时间戳
     */
    private Timestamp timestampScanned;

    /**
     * 上包时间戳
     */
    private Timestamp timestampPacketOn;

    /**
     * 下包时间戳
     */
    private Timestamp timestampPacketOff;

    /**
     * 创建时间
     */
    private Timestamp createTime = DateUtils.createCurrentTimeStamp();

    /**
     * 上传标志
     */
    private int uploadFlag;

    /**
     * 上传次数
     */
    private int uploadNum;


    /**
     * 分拣记录上传的耗时
     */
    private Long serverRequestTakesTime;

    /**
     * 工作人员
     */
    private String workUser;

    /**
     * 包裹重量
     */
    private String packageWeight;

    /**
     * 包裹长
     */
    private String packageLength;

    /**
     * 包裹宽
     */
    private String packageWidth;

    /**
     * 包裹高
     */
    private String packageHeight;

    /**
     * 包裹体积
     */
    private String packageVolume;

    /**
     * 图片的唯一id
     */
    private String picNameUuid;

    /**
     * 班次
     */
    private String shiftCode;

    /**
     * ack消息
     */
    private String ackMessage;

    /**
     * OBR是否正常
     */
    private boolean isObrCheck = false;

}
