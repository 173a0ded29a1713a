/*
 * Buffers HTTP interface call records and decoder serial-number change records in two lock-free
 * in-memory queues, then writes them to the database in batches of up to 100 through the same
 * mapper batchInsert. Each async log call builds a record, enqueues it, bumps a matching atomic
 * counter and flushes at once when the counter reaches the batch size or the last successful flush
 * of that queue is older than its interval. A scheduled job flushes both queues every 10 seconds
 * after the previous run ends, so records still drain when traffic stops. Both flush methods are
 * synchronized on this instance, so at most one batch from either queue is inserted at a time. The
 * remaining methods pass statistics queries and expired-log cleanup straight to the mapper and
 * rethrow its errors.
 */
package com.brameto.moiiom.wcs.business.database.callLog.service.impl;

import com.alibaba.fastjson.JSON;
import com.brameto.moiiom.wcs.business.database.callLog.entity.HttpInterfaceCallLog;
import com.brameto.moiiom.wcs.business.database.callLog.mapper.HttpInterfaceCallLogMapper;
import com.brameto.moiiom.wcs.business.database.callLog.service.HttpInterfaceCallLogService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * HTTP接口调用日志服务实现类
 * 提供异步日志记录功能，使用队列和批量插入
 */
@Slf4j
@Service
public class HttpInterfaceCallLogServiceImpl implements HttpInterfaceCallLogService {

    /**
     * Single write path for both queues: general and decoder records go through its batchInsert.
     */
    @Autowired
    private HttpInterfaceCallLogMapper logMapper;

    // 日志队列
    private final ConcurrentLinkedQueue<HttpInterfaceCallLog> logQueue = new ConcurrentLinkedQueue<>();
    
    // Decoder日志队列 - 专门处理SerialNumber变化记录
    private final ConcurrentLinkedQueue<HttpInterfaceCallLog> decoderLogQueue = new ConcurrentLinkedQueue<>();
    
    // 批量插入配置
    private static final int BATCH_SIZE = 100;                    // 批量插入大小
    private static final int DECODER_BATCH_SIZE = 100;            // Decoder批量插入大小
    /**
     * Read only inside logAsync; the scheduled flush uses the decoder interval, not this one.
     */
    private static final long FLUSH_INTERVAL = 5000;              // 5秒强制刷新
    /**
     * Also serves as the fixedDelay of forceFlush, so both queues get a timed flush at this pace.
     */
    private static final long DECODER_FLUSH_INTERVAL = 10000;     // Decoder日志10秒强制刷新
    
    // 队列监控
    private final AtomicInteger queueSize = new AtomicInteger(0);
    /**
     * Counters sit next to the queues because ConcurrentLinkedQueue.size() walks the whole list;
     * they drop only after a successful insert.
     */
    private final AtomicInteger decoderQueueSize = new AtomicInteger(0);
    /**
     * Set at construction and refreshed only after a successful insert, so after a failure the
     * time condition stays true and every new log call retries a flush.
     */
    private volatile long lastFlushTime = System.currentTimeMillis();
    private volatile long lastDecoderFlushTime = System.currentTimeMillis();

    /**
     * Runs on the httpLogExecutor pool; any exception is logged and swallowed, since a void async
     * caller cannot receive it.
     */
    @Override
    @Async("httpLogExecutor")
    public void logAsync(String interfaceName, Object requestParams, Object responseResult,
                        Integer callStatus, String failureReason, Long responseTimeMs,
                        Integer usedCache, Integer httpStatusCode, String httpResponseContent) {
        try {
            // 创建日志记录
            HttpInterfaceCallLog logRecord = createLogRecord(interfaceName, requestParams, responseResult,
                callStatus, failureReason, responseTimeMs, usedCache, httpStatusCode, httpResponseContent);
            
            // 加入队列（无阻塞）
            logQueue.offer(logRecord);
            // The flush decision uses the counter value this call produced, not a fresh queue
            // count.
            int currentSize = queueSize.incrementAndGet();
            
            log.debug("[HttpInterfaceCallLogService] 日志记录已加入队列 - Interface:{}, QueueSize:{}", 
                interfaceName, currentSize);
            
            // 检查是否需要立即刷新
            boolean shouldFlush = currentSize >= BATCH_SIZE || 
                                (System.currentTimeMillis() - lastFlushTime) >= FLUSH_INTERVAL;
            
            // Example: the 100th queued record triggers a flush at once; with only 3 queued but
            // 5000 ms or more since the last successful flush, a flush also runs.
            if (shouldFlush) {
                // 触发批量插入
                flushLogs();
            }
            
        } catch (Exception e) {
            log.error("[HttpInterfaceCallLogService] 异步记录日志异常 - Interface:{}, Error:{}", 
                interfaceName, e.getMessage());
        }
    }

    @Override
    public int batchInsert(List<HttpInterfaceCallLog> logs) {
        // Null or empty input returns 0 without reaching the mapper.
        if (logs == null || logs.isEmpty()) {
            return 0;
        }
        
        try {
            return logMapper.batchInsert(logs);
        } catch (Exception e) {
            log.error("[HttpInterfaceCallLogService] 批量插入日志失败 - Count:{}, Error:{}", 
                logs.size(), e.getMessage());
            // Compiles without a throws clause because only unchecked exceptions can arrive here,
            // and they reach the caller unchanged.
            throw e;
        }
    }

    /**
     * 创建日志记录对象
     */
    private HttpInterfaceCallLog createLogRecord(String interfaceName, Object requestParams, 
                                                Object responseResult, Integer callStatus, 
                                                String failureReason, Long responseTimeMs, 
                                                Integer usedCache, Integer httpStatusCode, 
                                                String httpResponseContent) {
        // Sets every column of a general call record from the arguments, and derives the remark
        // tags from cache use, response time and status.
        HttpInterfaceCallLog logRecord = new HttpInterfaceCallLog();
        logRecord.setInterfaceName(interfaceName);
        
        // JSON序列化请求参数和响应结果
        try {
            // If JSON serialization throws, toString() is stored instead, and a null value stays
            // null.
            logRecord.setRequestParams(JSON.toJSONString(requestParams));
        } catch (Exception e) {
            logRecord.setRequestParams(requestParams != null ? requestParams.toString() : null);
        }
        
        try {
            logRecord.setResponseResult(JSON.toJSONString(responseResult));
        } catch (Exception e) {
            logRecord.setResponseResult(responseResult != null ? responseResult.toString() : null);
        }
        
        logRecord.setCallStatus(callStatus);
        logRecord.setFailureReason(failureReason);
        logRecord.setResponseTimeMs(responseTimeMs);
        // A null cache flag is stored as 0, but the remark check below uses the original argument.
        logRecord.setUsedCache(usedCache != null ? usedCache : 0);
        logRecord.setHttpStatusCode(httpStatusCode);
        
        // 限制HTTP响应内容长度
        if (httpResponseContent != null && httpResponseContent.length() > 4000) {
            // Example: a 5000-character body keeps its first 4000 characters plus the 14-character
            // marker, so 4014 characters are stored.
            logRecord.setHttpResponseContent(httpResponseContent.substring(0, 4000) + "...[truncated]");
        } else {
            logRecord.setHttpResponseContent(httpResponseContent);
        }
        
        // Records the thread that runs this method, which for logAsync is a pool thread.
        logRecord.setThreadName(Thread.currentThread().getName());
        // Two separate Date objects are created, so call time and create time can differ by a
        // millisecond.
        logRecord.setCallTime(new Date());
        logRecord.setCreateTime(new Date());
        
        // 生成备注信息
        StringBuilder remark = new StringBuilder();
        // Tags stack: usedCache 1, 1500 ms and status 0 give all three tags in that order, and
        // "正常调用" is stored only when none applies.
        if (usedCache != null && usedCache == 1) {
            remark.append("使用缓存; ");
        }
        if (responseTimeMs != null && responseTimeMs > 1000) {
            remark.append("响应时间较慢; ");
        }
        if (callStatus != null && callStatus == 0) {
            remark.append("调用失败; ");
        }
        logRecord.setRemark(remark.length() > 0 ? remark.toString() : "正常调用");
        
        return logRecord;
    }

    /**
     * 批量刷新日志到数据库
     */
    @Transactional
    public synchronized void flushLogs() {
        // Fast path; the emptiness check after draining is what guarantees no empty batch reaches
        // the mapper.
        if (logQueue.isEmpty()) {
            return;
        }
        
        List<HttpInterfaceCallLog> logsToInsert = new ArrayList<>();
        HttpInterfaceCallLog logRecord;
        // Counts the records taken so the shared counter can be lowered by exactly that many.
        int count = 0;
        
        // 从队列中取出指定数量的日志
        while (count < BATCH_SIZE && (logRecord = logQueue.poll()) != null) {
            // Draining stops at 100, so one call inserts at most one batch and any remainder waits
            // for a later trigger.
            logsToInsert.add(logRecord);
            count++;
        }
        
        if (logsToInsert.isEmpty()) {
            return;
        }
        
        try {
            // The counter and the flush time change only after the insert returns normally.
            int insertedCount = logMapper.batchInsert(logsToInsert);
            queueSize.addAndGet(-count);
            lastFlushTime = System.currentTimeMillis();
            
            log.info("[HttpInterfaceCallLogService] 🗄️ 批量插入日志成功 - Count:{}, Inserted:{}", 
                count, insertedCount);
                
        } catch (Exception e) {
            // 插入失败时，将日志重新放回队列
            logQueue.addAll(logsToInsert);
            // The failed batch has already been re-added at the tail, behind any newer records;
            // the counter was never lowered, so it still includes them.
            log.error("[HttpInterfaceCallLogService] 批量插入日志失败 - Count:{}, Error:{}", 
                count, e.getMessage());
        }
    }

    /**
     * Pure pass-through to the mapper; the queued records not yet flushed do not appear in the
     * results.
     */
    @Override
    public List<Map<String, Object>> getCallStatistics(String interfaceName, Date startTime, Date endTime) {
        try {
            return logMapper.getCallStatistics(interfaceName, startTime, endTime);
        } catch (Exception e) {
            log.error("[HttpInterfaceCallLogService] 查询调用统计失败 - Interface:{}, Error:{}", 
                interfaceName, e.getMessage());
            // A query error reaches the caller.
            throw e;
        }
    }

    /**
     * A query error reaches the caller, as in the statistics query above.
     */
    @Override
    public Double getFailureRate(String interfaceName, Date startTime, Date endTime) {
        try {
            return logMapper.getFailureRate(interfaceName, startTime, endTime);
        } catch (Exception e) {
            log.error("[HttpInterfaceCallLogService] 查询失败率失败 - Interface:{}, Error:{}", 
                interfaceName, e.getMessage());
            // A query error reaches the caller.
            throw e;
        }
    }

    @Override
    public Double getAverageResponseTime(String interfaceName, Date startTime, Date endTime) {
        try {
            return logMapper.getAverageResponseTime(interfaceName, startTime, endTime);
        } catch (Exception e) {
            log.error("[HttpInterfaceCallLogService] 查询平均响应时间失败 - Interface:{}, Error:{}", 
                interfaceName, e.getMessage());
            throw e;
        }
    }

    /**
     * The days value goes to the mapper unchanged; the deleted-row count is logged and returned,
     * and a failure is rethrown.
     */
    @Override
    @Transactional
    public int cleanExpiredLogs(int days) {
        try {
            int deletedCount = logMapper.cleanExpiredLogs(days);
            log.info("[HttpInterfaceCallLogService] 🗑️ 清理过期日志成功 - Days:{}, Deleted:{}", 
                days, deletedCount);
            return deletedCount;
        } catch (Exception e) {
            log.error("[HttpInterfaceCallLogService] 清理过期日志失败 - Days:{}, Error:{}", 
                days, e.getMessage());
            throw e;
        }
    }
    
    /**
     * 获取当前队列大小（用于监控）
     */
    public int getQueueSize() {
        // May run ahead of the real queue briefly, between a successful insert and the counter
        // update.
        return queueSize.get();
    }
    
    /**
     * 强制刷新所有待处理的日志
     */
    @Scheduled(fixedDelay = DECODER_FLUSH_INTERVAL)
    public void forceFlush() {
        // General records are flushed first, then decoder records; each call moves at most 100
        // records per queue.
        flushLogs();
        flushDecoderLogs();
    }
    
    // ================================
    // Decoder SerialNumber变化日志记录实现
    // ================================
    
    @Override
    @Async("httpLogExecutor")
    public void logDecoderSerialNumberChangeAsync(String decoderType, String barcode, int oldSerialNumber,
                                                 int newSerialNumber, int barcodePoint, Object requestParams,
                                                 Object responseResult, Integer callStatus, String failureReason,
                                                 Long responseTimeMs, String threadName) {
        // Same enqueue-then-maybe-flush flow as logAsync, but with the decoder queue, counter,
        // flush time and 10-second interval.
        try {
            // 创建专门的Decoder日志记录
            HttpInterfaceCallLog logRecord = createDecoderLogRecord(decoderType, barcode, oldSerialNumber, 
                newSerialNumber, barcodePoint, requestParams, responseResult, callStatus, 
                failureReason, responseTimeMs, threadName);
            
            // 加入Decoder专用队列（无阻塞）
            decoderLogQueue.offer(logRecord);
            int currentSize = decoderQueueSize.incrementAndGet();
            
            log.debug("[HttpInterfaceCallLogService] Decoder日志记录已加入队列 - DecoderType:{}, Barcode:{}, QueueSize:{}", 
                decoderType, barcode, currentSize);
            
            // 检查是否需要立即刷新
            boolean shouldFlush = currentSize >= DECODER_BATCH_SIZE || 
                                (System.currentTimeMillis() - lastDecoderFlushTime) >= DECODER_FLUSH_INTERVAL;
            
            if (shouldFlush) {
                // 触发批量插入
                flushDecoderLogs();
            }
            
        } catch (Exception e) {
            log.error("[HttpInterfaceCallLogService] 异步记录Decoder日志异常 - DecoderType:{}, Barcode:{}, Error:{}", 
                decoderType, barcode, e.getMessage());
        }
    }
    
    /**
     * 创建Decoder SerialNumber变化的日志记录对象
     */
    private HttpInterfaceCallLog createDecoderLogRecord(String decoderType, String barcode, 
                                                       int oldSerialNumber, int newSerialNumber, 
                                                       int barcodePoint, Object requestParams,
                                                       Object responseResult, Integer callStatus,
                                                       String failureReason, Long responseTimeMs,
                                                       String threadName) {
        // Builds a decoder record that uses the same entity and table as HTTP calls, told apart by
        // the interface-name pattern.
        HttpInterfaceCallLog logRecord = new HttpInterfaceCallLog();
        
        // 设置接口名称 - 特殊标识Decoder日志后缀
        logRecord.setInterfaceName("Decoder_" + decoderType + "_SerialNumberChange");
        
        // 构造请求参数 - 包含Decoder特有的信息
        Map<String, Object> paramsMap = new HashMap<>();
        // The stored request parameters are built from the decoder fields in this map.
        paramsMap.put("decoderType", decoderType);
        paramsMap.put("barcode", barcode);
        paramsMap.put("oldSerialNumber", oldSerialNumber);
        paramsMap.put("newSerialNumber", newSerialNumber);
        paramsMap.put("barcodePoint", barcodePoint);
        
        try {
            logRecord.setRequestParams(JSON.toJSONString(paramsMap));
        } catch (Exception e) {
            logRecord.setRequestParams(paramsMap.toString());
        }
        
        // 响应结果
        try {
            logRecord.setResponseResult(JSON.toJSONString(responseResult));
        } catch (Exception e) {
            logRecord.setResponseResult(responseResult != null ? responseResult.toString() : null);
        }
        
        // A null status is stored as 1, yet the failure tag below checks the original argument, so
        // null never yields the failure tag.
        logRecord.setCallStatus(callStatus != null ? callStatus : 1);
        logRecord.setFailureReason(failureReason);
        logRecord.setResponseTimeMs(responseTimeMs);
        logRecord.setUsedCache(0); // Decoder不使用缓存
        logRecord.setHttpStatusCode(200); // Decoder本地操作，固定为成功
        logRecord.setHttpResponseContent(null); // Decoder无HTTP响应内容
        logRecord.setThreadName(threadName != null ? threadName : Thread.currentThread().getName());
        
        // 调用时间 = 当前时间减去处理耗时
        long preciseCallTime = System.currentTimeMillis() - (responseTimeMs != null ? responseTimeMs : 0);
        // Backdates the call time by the processing duration: at 10,000,250 ms with responseTimeMs
        // 250 the stamp is 10,000,000; a null duration means now.
        Timestamp preciseTimestamp = new Timestamp(preciseCallTime);
        
        logRecord.setCallTime(preciseTimestamp);
        logRecord.setCreateTime(preciseTimestamp);
        
        // 生成备注信息
        StringBuilder remark = new StringBuilder();
        remark.append("Decoder类型:").append(decoderType).append("; ");
        remark.append("SerialNumber变化:").append(oldSerialNumber).append("->").append(newSerialNumber).append("; ");
        // Writes the same millisecond value that was stored as call time into the remark.
        remark.append("精确时间:").append(preciseTimestamp.getTime()).append("; ");
        // System.nanoTime() has an arbitrary origin, so this number only orders records within one
        // JVM run.
        remark.append("执行序号:").append(System.nanoTime()).append("; "); // 纳秒级标识
        if (responseTimeMs != null && responseTimeMs > 1000) {
            remark.append("处理时间较慢; ");
        }
        if (callStatus != null && callStatus == 0) {
            remark.append("处理失败; ");
        }
        logRecord.setRemark(remark.toString());
        
        return logRecord;
    }
    
    /**
     * 批量刷新Decoder日志到数据库
     */
    @Transactional
    public synchronized void flushDecoderLogs() {
        // Mirrors flushLogs for the decoder queue; because it is synchronized on the same
        // instance, it never overlaps a general flush.
        if (decoderLogQueue.isEmpty()) {
            return;
        }
        
        List<HttpInterfaceCallLog> logsToInsert = new ArrayList<>();
        HttpInterfaceCallLog logRecord;
        int count = 0;
        
        // 从Decoder专用队列中取出指定数量的日志
        while (count < DECODER_BATCH_SIZE && (logRecord = decoderLogQueue.poll()) != null) {
            logsToInsert.add(logRecord);
            count++;
        }
        
        if (logsToInsert.isEmpty()) {
            return;
        }
        
        try {
            int insertedCount = logMapper.batchInsert(logsToInsert);
            // Lowered only on success, as with the general counter.
            decoderQueueSize.addAndGet(-count);
            lastDecoderFlushTime = System.currentTimeMillis();
            
            log.info("[HttpInterfaceCallLogService] 🗄️ 批量插入Decoder日志成功 - Count:{}, Inserted:{}", 
                count, insertedCount);
                
        } catch (Exception e) {
            // 插入失败时，将日志重新放回队列
            decoderLogQueue.addAll(logsToInsert);
            // On failure the batch is already requeued at the tail and lastDecoderFlushTime is
            // left unchanged, so the next decoder log call tries another flush.
            log.error("[HttpInterfaceCallLogService] 批量插入Decoder日志失败 - Count:{}, Error:{}", 
                count, e.getMessage());
        }
    }
    
    /**
     * 获取Decoder日志队列大小
     */
    public int getDecoderQueueSize() {
        // Counts decoder records queued or requeued that have not yet been inserted.
        return decoderQueueSize.get();
    }
}
