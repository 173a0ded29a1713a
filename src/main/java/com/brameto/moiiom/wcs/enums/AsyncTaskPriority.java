package com.brameto.moiiom.wcs.enums;

/**
 * 异步任务优先级
 */
public enum AsyncTaskPriority
{
    /**
     * 正常
     */
    NORMAL,
}
