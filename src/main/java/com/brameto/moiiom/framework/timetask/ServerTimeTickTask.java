/*
 * Sends a periodic server tick to listener beans. At startup Spring calls run, which calls init.
 * init collects into a map the beans that carry TimerTaskHandler and implement TimeTickListener,
 * then has TaskExecuteMonitor run doServerTimeTickProcess at a fixed rate of
 * timer_task.server_interval milliseconds. Each tick calls onServerTimeTick on every collected
 * listener, in the map's iteration order.
 */
package com.brameto.moiiom.framework.timetask;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.timetask.annotation.TimerTaskHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class ServerTimeTickTask implements ITimerTask, ApplicationRunner
{
    private static final Logger log = LoggerFactory.getLogger(ServerTimeTickTask.class);
    private final TaskExecuteMonitor taskExecuteMonitor;
    /**
     * Keyed by getName(), so a second listener with the same name replaces the first. A concurrent
     * map lets the scheduler thread iterate it.
     */
    private final ConcurrentHashMap<String, TimeTickListener> timeTickListenerDict = new ConcurrentHashMap<>();
    @Value("${timer_task.server_interval}")
    private long serverInterval;

    @Override
    public void init() {
        // Listeners are registered before scheduling because the first tick fires with no initial
        // delay and would otherwise find an empty map.
        addListeners();
        startTask();
    }

    @Override
    public void startTask() {
        taskExecuteMonitor.executeScheduledTask(this::doServerTimeTickProcess, serverInterval, TimeUnit.MILLISECONDS);
    }

    private void addListeners() {
        try {
            Map<String, Object> beans = SpringUtils.getBeansWithAnnotation(TimerTaskHandler.class);
            // With no annotated beans the task is still scheduled, and each tick then does
            // nothing.
            if (beans.size() < 1) return;

            beans.forEach((key, value) -> {
                // Annotated beans that do not implement TimeTickListener are skipped.
                if (value instanceof TimeTickListener) {
                    TimeTickListener timeTickListener = (TimeTickListener) value;
                    timeTickListenerDict.put(timeTickListener.getName(), timeTickListener);
                }
            });

        } catch (Exception ignored) {}
    }

    private void doServerTimeTickProcess(){
        try {
            // One try wraps the whole loop, so an exception from one listener skips the remaining
            // listeners for that tick. Catching it keeps the fixed-rate schedule alive, because a
            // run that throws cancels all later runs.
            for(TimeTickListener listener:timeTickListenerDict.values())
                listener.onServerTimeTick();

        } catch (Exception ex) {
            log.error("[ServerTimeTickTask] Catch an exception : " + ex.getMessage());
        }
    }

    public ServerTimeTickTask(TaskExecuteMonitor taskExecuteMonitor) {
        this.taskExecuteMonitor = taskExecuteMonitor;
    }

    public void run(ApplicationArguments args) throws Exception {
        init();
    }
}
