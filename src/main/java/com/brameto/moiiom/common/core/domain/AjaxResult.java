package com.brameto.moiiom.common.core.domain;

import java.util.HashMap;

/**
 * 操作消息提醒
 *
 * Being a HashMap, the result is returned as a plain map with the keys code and msg, beside the
 * keys the callers put.
 */
public class AjaxResult extends HashMap<String, Object>
{
    private static final long serialVersionUID = 1L;

    /** 状态码 */
    public static final String CODE_TAG = "code";

    /** 返回内容 */
    public static final String MSG_TAG = "msg";

    public AjaxResult(int code, String msg)
    {
        super.put(CODE_TAG, code);
        super.put(MSG_TAG, msg);
    }

    /**
     * 返回成功消息
     */
    public static AjaxResult success()
    {
        return AjaxResult.success("操作成功");
    }

    /**
     * 返回成功消息
     *
     * @param msg 返回内容
     */
    public static AjaxResult success(String msg)
    {
        return new AjaxResult(200, msg);
    }

    /**
     * 返回错误消息
     */
    public static AjaxResult error()
    {
        return AjaxResult.error("操作失败");
    }

    /**
     * 返回错误消息
     *
     * @param msg 返回内容
     */
    public static AjaxResult error(String msg)
    {
        return new AjaxResult(500, msg);
    }

    /**
     * 方便链式调用
     */
    @Override
    public AjaxResult put(String key, Object value)
    {
        super.put(key, value);
        return this;
    }
}
