/*
 * Keeps named Event beans and runs their listeners on a small thread pool. After Spring
 * construction, init loads every bean annotated with EventInstance that is also an Event into a
 * map keyed by the event's own name, then builds a six-thread pool. publishEvent uses the
 * request's "EventName" field to find the event and queues one task per listener. Each task locks
 * that event, stores the request as its parameters and calls the listener. Register, unregister
 * and publish work only for names loaded at init; unknown names give false or are dropped.
 */
package com.brameto.moiiom.framework.event;

import com.alibaba.fastjson.JSONObject;
import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.EventInstance;
import com.brameto.moiiom.framework.timetask.TimeTickListener;
import com.brameto.moiiom.framework.timetask.annotation.TimerTaskHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@TimerTaskHandler
public class EventsMonitor implements TimeTickListener {

    private final static Logger log = LoggerFactory.getLogger(EventsMonitor.class);

    private static final int ROBOT_POOL_SIZE = 6;

    private static final String ROBOT_POOL_NAME = "Robot-Event-Task";

    /**
     * Keyed by Event.getName(), not by bean name; if two beans report the same name, the one put
     * later replaces the earlier one.
     */
    protected final ConcurrentHashMap<String, Event> eventDict =
            new ConcurrentHashMap<String, Event>();

    /**
     * Assigned once in initExecutor; every dispatch goes through it.
     */
    private Executor eventPoolExecutor;

    @PostConstruct
    public void init() {
        initEvents();
        initExecutor();
    }

    @Override
    public String getName() {
        return "SimbaEventMonitor";
    }

    /**
     * A server time tick does no work in this monitor.
     */
    @Override
    public void onServerTimeTick() {

    }

    /**
     * 进行事件触发操作
     *
     * @param requestObj
     */
    public void publishEvent(JSONObject requestObj) {

        // ConcurrentHashMap rejects null keys, so a request without EventName makes the next get
        // throw NullPointerException rather than return null.
        String eventName = requestObj.getString("EventName");
        Event event = eventDict.get(eventName);
        if (event == null) {
            return;
        }

        // The parameters are stored on the single registered Event instance, so each listener
        // task sets them and runs under the event's lock; another publish cannot overwrite them
        // before the listener has read them.
        EventListener[] listeners = event.eventListeners();
        // Each listener is queued as its own task, so with six threads the listeners of one
        // publish may run in any order, one at a time under the event lock.
        for (EventListener listener : listeners) {
            doDispatchEvent(listener, event, requestObj);
        }
    }


    /**
     * 注册事件的回调事件
     *
     * @param eventName
     * @param listener
     * @return
     */
    public boolean registerEvent(String eventName, EventListener listener) {

        // Listeners can only attach to events found at init; an unknown name returns false and
        // nothing is stored.
        Event event = eventDict.get(eventName);
        if (event == null) {
            return false;
        }

        event.registerListener(listener);

        return true;
    }

    /**
     * 取消注册事件的回调事件
     *
     * @param eventName
     * @param listener
     * @return
     */
    public boolean unregisterEvent(String eventName, EventListener listener) {

        Event event = eventDict.get(eventName);
        if (event == null) {
            return false;
        }

        event.unregisterListener(listener);

        return true;
    }

    private void initExecutor() {
        // Six worker threads share a queue created with no capacity bound, so a burst of publishes
        // waits in the queue rather than adding threads.
        eventPoolExecutor = CommonExecutorFactory.newFixedThreadPool(ROBOT_POOL_SIZE,
                new CounterThreadFactory(ROBOT_POOL_NAME), new LinkedBlockingQueue<Runnable>());
    }

    private void initEvents() {
        // Map keys are Spring bean names and values are the bean objects; only the values are used
        // below.
        Map<String, Object> beans = SpringUtils.getBeansWithAnnotation(EventInstance.class);
        int beanCount = beans.size();
        // With no annotated beans the map stays empty and every later publish or register finds
        // nothing.
        if (beanCount < 1) {
            return;
        }

        log.info("[EventInstance] Bean Count : [" + beanCount + "]");

        beans.forEach((key, value) -> {
            // Annotated beans that are not Event instances are skipped without any log.
            if (value instanceof Event) {
                Event event = (Event) value;
                this.eventDict.put(event.getName(), event);
            }
        });
    }

    private void doDispatchEvent(EventListener listener, Event event, JSONObject requestObj) {
        runRobotAsyncTask(() -> {
            // A slow onEvent holds this lock and delays every other queued listener call for the
            // same event.
            synchronized (event) {
                event.setEventParams(requestObj);
                listener.onEvent(event);
            }
        });
    }

    private void runRobotAsyncTask(Runnable task) {
        try {
            if (task != null) {
                // A null task is ignored; if execute throws, only the message is logged and the
                // task is lost.
                this.eventPoolExecutor.execute(task);
            }
        } catch (Exception e) {
            log.error("Robot Monitor Run Robot Async Task Error : " + e.getMessage());
        }
    }
}
