package com.brameto.moiiom.common.exception;

/**
 * getCode returns a boxed Integer, so compare codes with equals.
 */
public interface ResultCode {
    /**
     * 配置异常编码
     * @return 编码
     */
    Integer getCode();

    /**
     * 配置异常描述信息
     * @return 异常描述信息
     */
    String getMessage();
}
