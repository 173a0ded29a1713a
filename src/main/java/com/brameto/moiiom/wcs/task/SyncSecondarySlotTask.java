/*
 * Every 2 s, starting 3 s after startup, asks the SecondarySlotInfoManger bean to renew its slot
 * queue. Any exception is caught and logged, so the schedule keeps running.
 */
package com.brameto.moiiom.wcs.task;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.manager.SecondarySlotInfoManger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
public class SyncSecondarySlotTask {
    private static final Logger log = LoggerFactory.getLogger(SyncSecondarySlotTask.class);

    /**
     * fixedDelay measures the 2 s from the end of the previous run, so a slow renewal delays the
     * next one instead of overlapping it.
     */
    @Scheduled(initialDelay = 3000, fixedDelay = 2000)
    public void doHandle() {
        try {
            doHandleSecondary();
        } catch (Exception e) {
            log.error("[SyncWaveTask] Catch on exception:" + e + "");
        }
    }

    private void doHandleSecondary() {
        try {
            // The manager is looked up from the Spring context on each run rather than injected.
            SpringUtils.getBean(SecondarySlotInfoManger.class).renewSlotQueue();
        } catch (Exception e) {
            log.error("[SyncWaveTask.doHandleWaveInfo] Catch on exception:" + e + "");
        }
    }
}
