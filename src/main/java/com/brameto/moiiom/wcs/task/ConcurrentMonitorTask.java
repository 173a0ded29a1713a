/*
 * Keeps per-handler counts of total and blocked requests in static maps. Any code can call
 * recordRequest and recordBlockedRequest without a bean reference, and printPerformanceStats
 * reports each handler's cumulative block rate. Nothing here resets the counts.
 */
package com.brameto.moiiom.wcs.task;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ConcurrentMonitorTask {
    private static final Logger log = LoggerFactory.getLogger(ConcurrentMonitorTask.class);
    private static final ConcurrentHashMap<String, AtomicLong> totalRequestsMap = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, AtomicLong> blockedRequestsMap = new ConcurrentHashMap<>();

    public void printPerformanceStats() {
        log.info("=== 并发控制性能统计 ===");
        // Only handlers seen by recordRequest are listed; a name recorded only as blocked is not
        // printed.
        for (String handleName : totalRequestsMap.keySet()) {
            long total = totalRequestsMap.get(handleName).get();
            AtomicLong blockedCounter = blockedRequestsMap.get(handleName);
            // 从未被阻塞的请求在阻塞统计中没有记录
            long blocked = blockedCounter != null ? blockedCounter.get() : 0L;
            // computeIfAbsent creates a counter at 0 before incrementing it, so a concurrent
            // reader can see 0; skipping that case avoids dividing by zero. For example, 200 total
            // and 5 blocked give 2.50%.
            if (total > 0) {
                double blockRate = (double) blocked / total * 100;
                log.info("{} - 总请求: {}, 被阻塞: {}, 阻塞率: {}%",
                        handleName, total, blocked, String.format("%.2f", blockRate));
            }
        }
        log.info("=== 统计结束 ===");
    }

    public static void recordRequest(String handleName) {
        totalRequestsMap.computeIfAbsent(handleName, k -> new AtomicLong(0)).incrementAndGet();
    }

    public static void recordBlockedRequest(String handleName) {
        blockedRequestsMap.computeIfAbsent(handleName, k -> new AtomicLong(0)).incrementAndGet();
    }
}
