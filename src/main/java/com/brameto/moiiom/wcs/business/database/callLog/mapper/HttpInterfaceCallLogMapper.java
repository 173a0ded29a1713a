package com.brameto.moiiom.wcs.business.database.callLog.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.callLog.entity.HttpInterfaceCallLog;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * HTTP接口调用记录表 Mapper接口
 */
@Mapper
public interface HttpInterfaceCallLogMapper extends BaseMapper<HttpInterfaceCallLog> {
    
    /**
     * 批量插入调用日志
     * 
     * @param logs 调用日志列表
     * @return 插入数量
     */
    @Insert("<script>" +
            "INSERT INTO http_interface_call_log (interface_name, request_params, response_result, call_status, " +
            "    failure_reason, response_time_ms, used_cache, http_status_code, http_response_content, " +
            "    thread_name, call_time, create_time, remark) VALUES " +
            "<foreach collection='logs' item='log' separator=','>" +
            "    (#{log.interfaceName}, #{log.requestParams}, #{log.responseResult}, #{log.callStatus}, " +
            "    #{log.failureReason}, #{log.responseTimeMs}, #{log.usedCache}, #{log.httpStatusCode}, " +
            "    #{log.httpResponseContent}, #{log.threadName}, #{log.callTime}, #{log.createTime}, #{log.remark})" +
            "</foreach>" +
            "</script>")
    int batchInsert(@Param("logs") List<HttpInterfaceCallLog> logs);
    
    /**
     * 查询指定时间段内的调用统计
     * 
     * @param interfaceName 接口名称（可选）
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 统计结果
     */
    @Select("<script>" +
            "SELECT " +
            "    interface_name, " +
            "    COUNT(*) as total_calls, " +
            "    SUM(CASE WHEN call_status = 1 THEN 1 ELSE 0 END) as success_calls, " +
            "    SUM(CASE WHEN call_status = 0 THEN 1 ELSE 0 END) as failure_calls, " +
            "    AVG(response_time_ms) as avg_response_time, " +
            "    MAX(response_time_ms) as max_response_time, " +
            "    MIN(response_time_ms) as min_response_time, " +
            "    SUM(CASE WHEN used_cache = 1 THEN 1 ELSE 0 END) as cache_hits " +
            "FROM http_interface_call_log " +
            "WHERE 1=1 " +
            "<if test='interfaceName != null and interfaceName != \"\"'>" +
            "    AND interface_name = #{interfaceName} " +
            "</if>" +
            "<if test='startTime != null'>" +
            "    AND call_time >= #{startTime} " +
            "</if>" +
            "<if test='endTime != null'>" +
            "    AND call_time &lt;= #{endTime} " +
            "</if>" +
            "GROUP BY interface_name" +
            "</script>")
    List<Map<String, Object>> getCallStatistics(@Param("interfaceName") String interfaceName,
                                                @Param("startTime") Date startTime,
                                                @Param("endTime") Date endTime);
    
    /**
     * 查询指定时间段内的失败率
     * 
     * @param interfaceName 接口名称（可选）
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 失败率
     */
    @Select("<script>" +
            "SELECT " +
            "    CASE " +
            "        WHEN COUNT(*) = 0 THEN 0 " +
            "        ELSE ROUND(SUM(CASE WHEN call_status = 0 THEN 1 ELSE 0 END) * 100.0 / COUNT(*), 2) " +
            "    END as failure_rate " +
            "FROM http_interface_call_log " +
            "WHERE 1=1 " +
            "<if test='interfaceName != null and interfaceName != \"\"'>" +
            "    AND interface_name = #{interfaceName} " +
            "</if>" +
            "<if test='startTime != null'>" +
            "    AND call_time >= #{startTime} " +
            "</if>" +
            "<if test='endTime != null'>" +
            "    AND call_time &lt;= #{endTime} " +
            "</if>" +
            "</script>")
    Double getFailureRate(@Param("interfaceName") String interfaceName,
                         @Param("startTime") Date startTime,
                         @Param("endTime") Date endTime);
    
    /**
     * 查询指定时间段内的平均响应时间
     * 
     * @param interfaceName 接口名称（可选）
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 平均响应时间（毫秒）
     */
    @Select("<script>" +
            "SELECT " +
            "    CASE " +
            "        WHEN COUNT(*) = 0 THEN 0 " +
            "        ELSE ROUND(AVG(response_time_ms), 2) " +
            "    END as avg_response_time " +
            "FROM http_interface_call_log " +
            "WHERE call_status = 1 " +
            "<if test='interfaceName != null and interfaceName != \"\"'>" +
            "    AND interface_name = #{interfaceName} " +
            "</if>" +
            "<if test='startTime != null'>" +
            "    AND call_time >= #{startTime} " +
            "</if>" +
            "<if test='endTime != null'>" +
            "    AND call_time &lt;= #{endTime} " +
            "</if>" +
            "</script>")
    Double getAverageResponseTime(@Param("interfaceName") String interfaceName,
                                 @Param("startTime") Date startTime,
                                 @Param("endTime") Date endTime);
    
    /**
     * 清理过期的调用日志
     * 
     * @param days 保留天数
     * @return 清理的记录数
     */
    @Delete("DELETE FROM http_interface_call_log WHERE create_time < DATE_SUB(NOW(), INTERVAL #{days} DAY)")
    int cleanExpiredLogs(@Param("days") int days);
}
