/*
 * Declares two thread pools, httpLogExecutor and databaseExecutor, both built by createExecutor
 * with identical settings and differing only in their thread name prefix. EnableAsync lets @Async
 * methods pick either one by bean name.
 */
package com.brameto.moiiom.wcs.config;

import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 异步执行线程池配置
 * httpLogExecutor: 接口/Decoder调用日志; databaseExecutor: 数据库异步写入
 */
@Configuration
@EnableAsync
public class AsyncExecutorConfig {

    @Bean("httpLogExecutor")
    public ThreadPoolTaskExecutor httpLogExecutor() {
        return createExecutor("HttpLog-");
    }

    @Bean("databaseExecutor")
    public ThreadPoolTaskExecutor databaseExecutor() {
        return createExecutor("Database-");
    }

    private ThreadPoolTaskExecutor createExecutor(String threadNamePrefix) {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(2);
        executor.setMaxPoolSize(4);
        // Up to 10000 tasks wait in the queue. Threads beyond the 2 core ones start only once the
        // queue is full, up to 4 in all.
        executor.setQueueCapacity(10000);
        executor.setThreadNamePrefix(threadNamePrefix);
        // 队列满时由调用线程执行，不丢弃日志和数据
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        // On shutdown, queued and running tasks are waited for, for at most 30 seconds.
        executor.setWaitForTasksToCompleteOnShutdown(true);
        executor.setAwaitTerminationSeconds(30);
        return executor;
    }
}
