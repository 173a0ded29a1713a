/*
 * Builds one decode thread pool at startup, publishes it as the bean dynamicDecodeExecutor, and
 * regularly retunes its core thread count from queue fill and process CPU load. init fills
 * decodeExecutor, and the bean method returns that same instance. The scheduled and manual
 * adjusters change the live ThreadPoolExecutor inside it, so users of the bean see new sizes
 * without a restart. adjustmentCount is shared between the scheduled adjuster and the status
 * report.
 */
package com.brameto.moiiom.wcs.config;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 动态线程池配置
 * 根据系统负载动态调整线程池参数
 *
 */
@Slf4j
@Configuration
@EnableScheduling
public class DynamicThreadPoolConfig {

    /**
     * 核心线程数（自动调整时的下限）
     */
    @Value("${thread.pool.decode.core:8}")
    private int defaultCorePoolSize;

    /**
     * 最大线程数
     */
    @Value("${thread.pool.decode.max:24}")
    private int defaultMaxPoolSize;

    /**
     * 队列容量
     */
    @Value("${thread.pool.decode.queue:1000}")
    private int defaultQueueCapacity;

    /**
     * 空闲线程存活时间（秒）
     */
    @Value("${thread.pool.decode.keep-alive:60}")
    private int defaultKeepAliveSeconds;

    /**
     * 是否启用动态调整
     */
    @Value("${thread.pool.decode.auto-adjust:true}")
    private boolean autoAdjustEnabled;

    /**
     * 调整间隔（毫秒）
     */
    @Value("${thread.pool.decode.adjust-interval:30000}")
    private long adjustIntervalMs;

    /**
     * 队列使用率阈值（超过此值触发调整）
     */
    @Value("${thread.pool.decode.queue-threshold:0.8}")
    private double queueThreshold;

    /**
     * CPU使用率阈值（超过此值触发调整）
     */
    @Value("${thread.pool.decode.cpu-threshold:0.8}")
    private double cpuThreshold;

    private ThreadPoolTaskExecutor decodeExecutor;

    /**
     * 当前调整次数
     */
    private final AtomicInteger adjustmentCount = new AtomicInteger(0);

    @PostConstruct
    public void init() {
        // 创建动态线程池
        createDecodeExecutor();
        log.info("[DynamicThreadPoolConfig] ✅ 动态线程池初始化完成 - Core:{}, Max:{}, Queue:{}, KeepAlive:{}s", 
                defaultCorePoolSize, defaultMaxPoolSize, defaultQueueCapacity, defaultKeepAliveSeconds);
    }

    /**
     * 解码线程池Bean
     */
    @Bean("dynamicDecodeExecutor")
    public ThreadPoolTaskExecutor getDecodeExecutor() {
        return decodeExecutor;
    }

    private void createDecodeExecutor() {

        decodeExecutor = new ThreadPoolTaskExecutor();
        decodeExecutor.setCorePoolSize(defaultCorePoolSize);
        decodeExecutor.setMaxPoolSize(defaultMaxPoolSize);
        decodeExecutor.setQueueCapacity(defaultQueueCapacity);
        decodeExecutor.setKeepAliveSeconds(defaultKeepAliveSeconds);
        decodeExecutor.setThreadNamePrefix("Decode-");
        // When every thread up to the maximum is busy and the queue is full, the submitting thread
        // runs the task itself. This slows producers instead of rejecting work.
        decodeExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        decodeExecutor.setWaitForTasksToCompleteOnShutdown(true);
        decodeExecutor.setAwaitTerminationSeconds(30);
        // Builds the ThreadPoolExecutor that getThreadPoolExecutor returns; later adjustments
        // change that object, not these setter values.
        decodeExecutor.initialize();
    }

    /**
     * 定时调整线程池参数
     * 根据队列使用率和CPU使用率动态调整
     */
    @Scheduled(fixedDelayString = "${thread.pool.decode.adjust-interval:30000}")
    public void adjustThreadPool() {

        if (!autoAdjustEnabled) {
            return;
        }

        try {
            ThreadPoolExecutor executor = decodeExecutor.getThreadPoolExecutor();
            if (executor == null) {
                return;
            }

            // 获取当前状态
            int activeCount = executor.getActiveCount();
            int corePoolSize = executor.getCorePoolSize();
            int maxPoolSize = executor.getMaximumPoolSize();
            int queueSize = executor.getQueue().size();
            // Capacity is free slots plus queued tasks, e.g. 850 queued and 150 free gives 1000
            // and usage 0.85. A zero-capacity queue gives 0/0, which is NaN, and every comparison
            // with NaN is false, so only the CPU branch can then apply.
            int queueCapacity = executor.getQueue().remainingCapacity() + queueSize;
            double queueUsage = (double) queueSize / queueCapacity;

            // 获取CPU使用率
            double cpuUsage = getCpuUsage();

            log.debug("[DynamicThreadPoolConfig] 📊 线程池状态 - Active:{}, Core:{}, Max:{}, Queue:{}/{}, QueueUsage:{}%, CPU:{}%",
                    activeCount, corePoolSize, maxPoolSize, queueSize, queueCapacity,
                    String.format("%.2f", queueUsage * 100), String.format("%.2f", cpuUsage * 100));

            boolean adjusted = false;

            // 根据队列使用率和CPU使用率调整
            // 队列使用率高，增加核心线程数
            if (queueUsage > queueThreshold && corePoolSize < maxPoolSize) {
                int newCoreSize = Math.min(corePoolSize + 2, maxPoolSize);
                // A larger core size lets the JDK start threads for queued tasks at once;
                // otherwise threads beyond core appear only when the queue is full.
                executor.setCorePoolSize(newCoreSize);
                log.info("[DynamicThreadPoolConfig] 🔧 队列使用率过高，增加核心线程数: {} -> {}", corePoolSize, newCoreSize);
                adjusted = true;
            }
            // CPU使用率高，减少线程数
            else if (cpuUsage > cpuThreshold && corePoolSize > 2) {
                // The floor of 2 ignores defaultCorePoolSize, e.g. core 3 at CPU 0.9 becomes 2,
                // and only the queue branch can raise it again.
                int newCoreSize = Math.max(corePoolSize - 1, 2);
                executor.setCorePoolSize(newCoreSize);
                log.info("[DynamicThreadPoolConfig] 🔧 CPU使用率过高，减少核心线程数: {} -> {}", corePoolSize, newCoreSize);
                adjusted = true;
            }
            // 队列使用率低且CPU使用率低，可以减少线程数（但保持最小值）
            else if (queueUsage < 0.2 && cpuUsage < 0.5 && corePoolSize > defaultCorePoolSize) {
                int newCoreSize = Math.max(corePoolSize - 1, defaultCorePoolSize);
                executor.setCorePoolSize(newCoreSize);
                log.info("[DynamicThreadPoolConfig] 🔧 负载较低，减少核心线程数: {} -> {}", corePoolSize, newCoreSize);
                adjusted = true;
            }

            if (adjusted) {
                adjustmentCount.incrementAndGet();
                log.info("[DynamicThreadPoolConfig] ✅ 线程池调整完成 - 调整次数:{}", adjustmentCount.get());
            }

        } catch (Exception e) {
            // A failure ends the run with no change; the next run starts from the pool's current
            // values.
            log.error("[DynamicThreadPoolConfig] ❌ 线程池调整异常: {}", e.getMessage(), e);
        }
    }

    /**
     * 获取CPU使用率
     */
    private double getCpuUsage() {
        try {
            // 通过反射读取进程CPU负载
            try {
                // The JDK-specific interface is looked up by name, so a runtime without it falls
                // back to 0.5. getProcessCpuLoad gives the process's share of total CPU as a
                // fraction.
                Class<?> osBeanClass = Class.forName("com.sun.management.OperatingSystemMXBean");
                OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
                if (osBeanClass.isInstance(osBean)) {
                    java.lang.reflect.Method method = osBeanClass.getMethod("getProcessCpuLoad");
                    Object result = method.invoke(osBean);
                    if (result != null) {
                        return (Double) result;
                    }
                }
            } catch (Exception e) {
                // 反射读取失败时使用默认值
            }
            // 0.5 is below the default 0.8 CPU threshold and not below the 0.5 low-load limit, so
            // with this fallback only queue pressure changes the pool.
            return 0.5; // 默认值
        } catch (Exception e) {
            return 0.5; // 默认值
        }
    }

    /**
     * 手动调整线程池参数
     */
    public void adjustThreadPool(int corePoolSize, int maxPoolSize) {
        try {
            ThreadPoolExecutor executor = decodeExecutor.getThreadPoolExecutor();
            if (executor != null) {
                // The JDK pool can reject a setting that leaves core above the maximum. So when
                // the new core exceeds the current maximum, the maximum is raised first; otherwise
                // core is set first so a lower maximum can follow. Scheduled runs then start from
                // these values, with growth capped at the new maximum, and manual changes are not
                // added to adjustmentCount.
                if (corePoolSize > executor.getMaximumPoolSize()) {
                    executor.setMaximumPoolSize(maxPoolSize);
                    executor.setCorePoolSize(corePoolSize);
                } else {
                    executor.setCorePoolSize(corePoolSize);
                    executor.setMaximumPoolSize(maxPoolSize);
                }
                log.info("[DynamicThreadPoolConfig] 🔧 手动调整线程池 - Core:{}, Max:{}", corePoolSize, maxPoolSize);
            }
        } catch (Exception e) {
            log.error("[DynamicThreadPoolConfig] ❌ 手动调整线程池异常: {}", e.getMessage(), e);
        }
    }

    /**
     * 获取线程池状态信息
     */
    public String getThreadPoolStatus() {
        try {
            // Reports live values, including any automatic or manual changes, and returns failures
            // as text instead of throwing.
            ThreadPoolExecutor executor = decodeExecutor.getThreadPoolExecutor();
            if (executor == null) {
                return "线程池未初始化";
            }

            int activeCount = executor.getActiveCount();
            int corePoolSize = executor.getCorePoolSize();
            int maxPoolSize = executor.getMaximumPoolSize();
            int queueSize = executor.getQueue().size();
            int queueCapacity = executor.getQueue().remainingCapacity() + queueSize;
            long completedTaskCount = executor.getCompletedTaskCount();
            long taskCount = executor.getTaskCount();

            return String.format("线程池状态 - Active:%d, Core:%d, Max:%d, Queue:%d/%d, Completed:%d, Total:%d, 调整次数:%d",
                    activeCount, corePoolSize, maxPoolSize, queueSize, queueCapacity,
                    completedTaskCount, taskCount, adjustmentCount.get());
        } catch (Exception e) {
            return "获取线程池状态异常: " + e.getMessage();
        }
    }
}
