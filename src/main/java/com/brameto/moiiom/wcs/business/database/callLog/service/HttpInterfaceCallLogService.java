package com.brameto.moiiom.wcs.business.database.callLog.service;

import com.brameto.moiiom.wcs.business.database.callLog.entity.HttpInterfaceCallLog;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * HTTP接口调用记录表 服务接口
 */
public interface HttpInterfaceCallLogService {
    
    /**
     * 异步记录接口调用日志
     * 
     * @param interfaceName 接口名称
     * @param requestParams 请求参数
     * @param responseData 返回数据
     * @param callStatus 调用状态（1成功，0失败）
     * @param errorMessage 错误信息
     * @param responseTimeMs 响应时间(毫秒)
     * @param usedCache 是否使用缓存
     * @param retryCount 重试次数
     * @param remark 备注
     */
    void logAsync(String interfaceName, Object requestParams, Object responseData, 
                  Integer callStatus, String errorMessage, Long responseTimeMs, 
                  Integer usedCache, Integer retryCount, String remark);
    
    /**
     * 批量插入调用日志
     * 
     * @param logs 调用日志列表
     * @return 插入数量
     */
    int batchInsert(List<HttpInterfaceCallLog> logs);
    
    /**
     * 获取指定时间段内的调用统计
     * 
     * @param interfaceName 接口名称（可选）
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 统计结果
     */
    List<Map<String, Object>> getCallStatistics(String interfaceName, Date startTime, Date endTime);
    
    /**
     * 获取指定时间段内的失败率
     * 
     * @param interfaceName 接口名称（可选）
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 失败率
     */
    Double getFailureRate(String interfaceName, Date startTime, Date endTime);
    
    /**
     * 获取指定时间段内的平均响应时间
     * 
     * @param interfaceName 接口名称（可选）
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 平均响应时间（毫秒）
     */
    Double getAverageResponseTime(String interfaceName, Date startTime, Date endTime);
    
    /**
     * 清理过期的调用日志
     * 
     * @param days 保留天数
     * @return 清理的记录数
     */
    int cleanExpiredLogs(int days);
    
    /**
     * 异步记录流水号修改API调用日志
     * 
     * @param deviceCode 设备编号
     * @param newSerialNumber 新流水号（变更后）
     * @param lineNo 行号
     * @param stationNo 站点号
     * @param decoderIndex 解码器索引
     * @param requestParam 请求参数
     * @param responseBody 返回数据
     * @param callStatus 调用状态（1成功，0失败）
     * @param errorMessage 错误信息
     * @param responseTimeMs 响应时间(毫秒)
     * @param remark 备注
     */
    void logDecoderSerialNumberChangeAsync(String deviceCode, String newSerialNumber, 
                                          int lineNo, int stationNo, int decoderIndex,
                                          Object requestParam, Object responseBody, 
                                          Integer callStatus, String errorMessage, 
                                          Long responseTimeMs, String remark);
}
