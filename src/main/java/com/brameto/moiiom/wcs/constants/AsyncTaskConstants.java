package com.brameto.moiiom.wcs.constants;

/**
 * 异步任务常量配置类
 * 
 */
public class AsyncTaskConstants {
    
    /**
     * 默认超时时间（秒）
     */
    public static final int DEFAULT_TIMEOUT_SECONDS = 1; // 默认1秒超时

    
    /**
     * 默认最大重试次数
     */
    public static final int DEFAULT_MAX_RETRY_COUNT = 3;
    
    // ==================== Redis相关常量 ====================

    /**
     * 任务过期时间-秒
     */
    public static final int TASK_EXPIRE_S = 3000;
    
    /**
     * Redis键前缀
     */
    public static final String REDIS_KEY_PREFIX = "async:tare:notify";
    
    /**
     * 待处理任务队列键
     */
    public static final String TASK_QUEUE_KEY = REDIS_KEY_PREFIX + ":queue";
    
    /**
     * 处理中任务集合键
     */
    public static final String TASK_PROCESSING_KEY = REDIS_KEY_PREFIX + ":processing";

    /**
     * 已完成任务集合键
     */
    public static final String TASK_COMPLETED_KEY = REDIS_KEY_PREFIX + ":completed";
    
    /**
     * 失败任务集合键
     */
    public static final String TASK_FAILED_KEY = REDIS_KEY_PREFIX + ":failed";
    
    /**
     * 任务详情键
     */
    public static final String TASK_DETAIL_KEY_PREFIX = REDIS_KEY_PREFIX + ":task:";

    // ==================== 任务ID生成规则 ====================

    
    /**
     * 任务ID前缀
     */
    public static final String TASK_ID_PREFIX = "TARE_NOTIFY";

    // ==================== 返回码改造规则 ====================

    
    /**
     * 是否需要上传接口：不需要
     */
    public static final int UPLOAD_STATUS_NO_NEED = 0;
    
    /**
     * 是否需要上传接口：同步成功
     */
    public static final int UPLOAD_STATUS_SUCCESS = 1;
    
    /**
     * 是否需要上传接口：异步处理中（超时转异步）
     */
    public static final int UPLOAD_STATUS_ASYNC_PROCESSING = 2;

}
