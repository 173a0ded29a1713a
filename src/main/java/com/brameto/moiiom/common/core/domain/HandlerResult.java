package com.brameto.moiiom.common.core.domain;

import com.brameto.moiiom.common.utils.StringUtils;

import java.util.HashMap;

/**
 * 操作消息提醒
 *
 */
public class HandlerResult extends HashMap<String, Object>
{
    /**
     * Being a HashMap, the result is passed on as a plain map with the keys flag, msg and, when
     * present, data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 状态码
     */
    public static final String FLAG_TAG = "flag";

    /**
     * 返回内容
     */
    public static final String MSG_TAG = "msg";

    /**
     * 数据对象
     */
    public static final String DATA_TAG = "data";

    /**
     * 初始化一个新创建的 HandlerResult 对象，使其表示一个空消息。
     */
    public HandlerResult()
    {
    }

    /**
     * 初始化一个新创建的 HandlerResult 对象
     *
     * @param code 状态码
     * @param msg 返回内容
     */
    public HandlerResult(int code, String msg)
    {
        super.put(FLAG_TAG, code);
        super.put(MSG_TAG, msg);
    }

    /**
     * 初始化一个新创建的 HandlerResult 对象
     *
     * @param code 状态码
     * @param msg 返回内容
     * @param data 数据对象
     */
    public HandlerResult(int code, String msg, Object data)
    {
        super.put(FLAG_TAG, code);
        super.put(MSG_TAG, msg);
        // A null data leaves the data key absent rather than mapped to null, so success() holds
        // only flag and msg.
        if (StringUtils.isNotNull(data))
        {
            super.put(DATA_TAG, data);
        }
    }

    /**
     * 返回成功消息
     *
     * @return 成功消息
     */
    public static HandlerResult success()
    {
        return HandlerResult.success("操作成功");
    }

    /**
     * 返回成功数据
     *
     * @return 成功消息
     */
    public static HandlerResult success(Object data)
    {
        return HandlerResult.success("操作成功", data);
    }

    /**
     * 返回成功消息
     *
     * @param msg 返回内容
     * @return 成功消息
     */
    public static HandlerResult success(String msg)
    {
        return HandlerResult.success(msg, null);
    }

    /**
     * 返回成功消息
     *
     * @param msg 返回内容
     * @param data 数据对象
     * @return 成功消息
     */
    public static HandlerResult success(String msg, Object data)
    {
        // Success always carries flag 200; error without an explicit code carries 500.
        return new HandlerResult(200, msg, data);
    }

    /**
     * 返回错误消息
     */
    public static HandlerResult error()
    {
        return HandlerResult.error("操作失败");
    }

    /**
     * 返回错误消息
     *
     * @param msg 返回内容
     * @return 错误消息
     */
    public static HandlerResult error(String msg)
    {
        return HandlerResult.error(msg, null);
    }

    /**
     * 返回错误消息
     *
     * @param msg 返回内容
     * @param data 数据对象
     * @return 错误消息
     */
    public static HandlerResult error(String msg, Object data)
    {
        return new HandlerResult(500, msg, data);
    }

    /**
     * 返回错误消息
     *
     * @param code 状态码
     * @param msg 返回内容
     * @return 错误消息
     */
    public static HandlerResult error(int code, String msg)
    {
        // Custom code with no data, e.g. error(404, msg) gives flag 404 and msg only.
        return new HandlerResult(code, msg, null);
    }

    /**
     * 方便链式调用
     *
     * @param key 键
     * @param value 值
     * @return 数据对象
     */
    @Override
    public HandlerResult put(String key, Object value)
    {
        // Returns this so calls can chain, e.g. success().put("total", 3). Unlike the constructor,
        // a null value is stored under its key.
        super.put(key, value);
        return this;
    }
}
