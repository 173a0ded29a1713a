/*
 * Record of one HTTP interface call in http_interface_call_log. It holds the request and response
 * as JSON text, a success flag, the failure reason, elapsed milliseconds, cache use, HTTP status
 * and body, the calling thread, and the call and creation times.
 */
package com.brameto.moiiom.wcs.business.database.callLog.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * HTTP接口调用记录表 http_interface_call_log
 */
@TableName("http_interface_call_log")
@Data
public class HttpInterfaceCallLog implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 接口名称 */
    private String interfaceName;

    /** 请求参数(JSON) */
    private String requestParams;

    /** 响应结果(JSON) */
    private String responseResult;

    /** 调用状态 1:成功 0:失败 */
    private Integer callStatus;

    /** 失败原因 */
    private String failureReason;

    /** 响应耗时(毫秒) */
    private Long responseTimeMs;

    /** 是否使用缓存 1:是 0:否 */
    private Integer usedCache;

    /** HTTP状态码 */
    private Integer httpStatusCode;

    /** HTTP响应内容 */
    private String httpResponseContent;

    /** 线程名称 */
    private String threadName;

    /** 调用时间 */
    private Date callTime;

    /** 创建时间 */
    private Date createTime;

    /** 备注 */
    private String remark;
}
