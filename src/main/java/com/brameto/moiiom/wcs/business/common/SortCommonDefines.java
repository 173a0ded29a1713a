/*
 * Holds constants shared by the sorting code. They cover parcel error codes, default measurement
 * strings and their number-format patterns, reply framing bytes, command bytes, and the string
 * keys that select scan mode, platform type, sorter type and platform message format.
 */
package com.brameto.moiiom.wcs.business.common;

public class SortCommonDefines
{
    /**
     * -16 is the signed byte value of 0xF0, because Java bytes range from -128 to 127. Writing the
     * literal 0xF0 here would need a cast.
     */
    public static final byte COMMAND_0XF0_TSH_SLOTS_NOTIFY = -16; //桌面分拣广播指令

    /**
     * The codes are not contiguous: 2, 6, 7, 9, 10, 14 and 19 to 22 have no constant here.
     */
    public final static int ERROR_CODE_0_SUCCESS = 0; //成功
    public final static int ERROR_CODE_1_NO_SORT_INFO = 1; //没有分拣信息
    public final static int ERROR_CODE_3_NO_READ_BARCODE = 3; //没有读到条码
    public final static int ERROR_CODE_4_MULTI_BARCODE = 4; //读到多个条码
    public final static int ERROR_CODE_5_MAX_CIRCLE    = 5; //大于最大分拣次数
    public final static int ERROR_CODE_8_IBB_ERROR  = 8; //IBB没有找到合适的落格
    public final static int ERROR_CODE_11_ERROR_VOLUME  = 11; //异形包裹(剩余格口不足)
    public final static int ERROR_CODE_12_OTHER_ERROR  = 12; //其他异常
    public final static int ERROR_CODE_13_SHOPEE_ASSIGNED = 13; //shopeeStation未分配
    public final static int ERROR_CODE_15_OVER_WEIGHT_ERROR = 15; //超重
    public final static int ERROR_CODE_16_OVER_VOLUME_ERROR = 16; //超体积
    public final static int ERROR_CODE_17_ERROR_CAR   = 17; //无笼车信息
    public final static int ERROR_CODE_18_NOT_FOUND_PLAT = 18; // 没有找到月台
    public final static int ERROR_CODE_23_UNKNOWN_PARCEL = 23; // 未知包裹

    public static final String DEFAULT_WEIGHT = "0"; //重量默认值
    public static final String DEFAULT_PATTERN_WEIGHT = "#0.000"; //重量默认格式化
    public static final String DEFAULT_LENGTH = "0"; //长度默认值
    public static final String DEFAULT_WIDTH = "0"; //宽度默认值
    public static final String DEFAULT_HEIGHT = "0"; //高度默认值
    public static final String DEFAULT_PATTERN_VOLUME = "#0.000"; //体积默认格式化
    public static final String DEFAULT_SPLIT = ",";
    public static final String BARCODE_DEF_NO_READ = "NoRead"; //默认的NoRead值

    /**
     * Equals REPLY_HEADER, then the single byte -1, then REPLY_ENDER. The bytes are written out
     * literally, so editing either of those arrays does not change this one.
     */
    public static final byte ERROR_MESSAGE[] = { 2, 1, -1, 13, 10 };//错误返回消息
    public static final byte REPLY_ENDER[] = { 13, 10 }; //应答尾
    public static final byte REPLY_HEADER[] = { 2, 1 }; //应答头


    public static final String SCANNED_MODE_MES = "MES"; //有WMS
    public static final String SCANNED_MODE_OBR = "OBR"; //无WMS
    public static final String SCANNED_MODE_PLC = "PLC"; //调试台模式

    public static final String SCANNED_PLAT_TYPE_AUTO   = "AUTO"; //不需要月台人工下包
    public static final String SCANNED_PLAT_TYPE_MANUAL = "MANUAL"; //需要月台人工下包

    /**
     * These command values are all below 0x80, so they stay positive as signed bytes, unlike the
     * 0xF0 command above.
     */
    public static final byte COMMAND_0X04_SVR_SCANNED_BARCODE = 0X04; //上位机返回扫描的条码信息
    public static final byte COMMAND_0X44_SVR_PLAT_CLEAR = 0X44; //月台清空包裹追踪
    public static final byte COMMAND_0X07_SVR_RESPONSE_SORT_INFO = 0X07; //上位机反馈包裹分拣结果

    public static final byte COMMAND_0X12_SLOT_SOFT_LOCK = 0X12; //格口软件锁
    public static final byte COMMAND_0X13_SLOT_SOFT_UNLOCK = 0X13; //格口软件锁释放
    /**
     * Eight bytes is the width of a Java long.
     */
    public static final int TIME_STAMP_LENGTH_LONG = 8;
    /**
     * PLAT_TYPE_NC and SORTER_TYPE_NC share "nc", and the two DWS constants share "dws". A string
     * compare alone cannot tell which group a value came from.
     */
    public static final String PLAT_TYPE_NC = "nc"; //nc 发货
    public static final String PLAT_TYPE_DWS = "dws"; //dws 下基站
    public static final String PLAT_TYPE_PLAT = "plat"; //plat 正常下


    public static final String SORTER_TYPE_NC = "nc"; //小车类型
    public static final String SORTER_TYPE_DWS = "dws"; //dws 下基站
    /**
     * The value is "normal", not "manual", so compare against this constant rather than a literal
     * taken from its name.
     */
    public static final String SORTER_TYPE_MANUAL = "normal"; //人工分拣带放包


    public static final String PLAT_MESSAGE_TYPE_JSON = "json"; //信息格式json
    public static final String PLAT_MESSAGE_TYPE_PLC = "plc"; //信息格式plc



}
