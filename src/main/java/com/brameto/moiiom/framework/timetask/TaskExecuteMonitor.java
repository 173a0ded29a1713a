/*
 * Holds two scheduled thread pools of five threads each, created when Spring calls init after
 * construction. One pool runs repeating tasks and the other runs one-shot delayed tasks, and both
 * name their threads through CounterThreadFactory. Callers such as ServerTimeTickTask submit work
 * through executeScheduledTask or executeDelayTask.
 */
package com.brameto.moiiom.framework.timetask;

import com.brameto.common.thread.CounterThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("TaskExecuteMonitor")
public class TaskExecuteMonitor
{
    private static final Logger log = LoggerFactory.getLogger(TaskExecuteMonitor.class);
    private static final int SCHEDULE_TASK_POOL_SIZE = 5;
    private static final int DELAY_TASK_POOL_SIZE = 5;
    private static final String SCHEDULE_EXECUTOR_NAME = "Simba-Schedule-Task";
    private static final String DELAY_EXECUTOR_NAME = "Simba-Delay-Task";
    private ScheduledExecutorService taskExecutor;
    private ScheduledExecutorService delayExecutor;

    private TaskExecuteMonitor() {
    }

    @PostConstruct
    public void init() {
        try {
            // If creation fails, the error is logged and one or both executors stay null.
            taskExecutor = Executors.newScheduledThreadPool(SCHEDULE_TASK_POOL_SIZE,
                    new CounterThreadFactory(SCHEDULE_EXECUTOR_NAME));
            delayExecutor = Executors.newScheduledThreadPool(DELAY_TASK_POOL_SIZE,
                    new CounterThreadFactory(DELAY_EXECUTOR_NAME));
        } catch (Exception ex) {
            log.error("[TaskExecuteMonitor] : catch an exception : " + ex.getMessage());
        }
    }

    public void executeScheduledTask(Runnable runnable, long time, TimeUnit timeUnit) {
        try {
            if (taskExecutor == null) {
                log.error("[TaskExecuteMonitor] taskExecutor is null");
                return;
            }
            // set the schedule rate
            taskExecutor.scheduleAtFixedRate(runnable, 0L, time, timeUnit);

        } catch (Exception ex) {
            log.error("[TaskExecuteMonitor] : catch an exception : " + ex.getMessage());
        }
    }

    public void executeDelayTask(Runnable delayTask, final int delayTime, TimeUnit unit) {
        // There is no null check here, so if pool creation failed this call throws
        // NullPointerException to the caller.
        delayExecutor.schedule(delayTask, delayTime, unit);
    }


}
