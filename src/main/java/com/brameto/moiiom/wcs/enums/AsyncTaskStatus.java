package com.brameto.moiiom.wcs.enums;

/**
 * 异步任务状态
 */
public enum AsyncTaskStatus
{
    /**
     * 待处理
     */
    PENDING,

    /**
     * 处理中
     */
    PROCESSING,

    /**
     * 已完成
     */
    COMPLETED,

    /**
     * 失败
     */
    FAILED,
}
