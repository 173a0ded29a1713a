/*
 * Drives the wave manager's periodic work by calling WaveInfoManger.autoHandle repeatedly, logging
 * any exception so the loop keeps going.
 */
package com.brameto.moiiom.wcs.task;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.manager.WaveInfoManger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
public class SyncWaveTask {
    private static final Logger log = LoggerFactory.getLogger(SyncWaveTask.class);

    /**
     * The first call comes 6 s after startup; afterwards each call starts 2 s after the previous
     * one finishes, so calls never overlap.
     */
    @Scheduled(initialDelay = 6000, fixedDelay = 2000)
    public void doHandle() {
        try {
            doHandleWaveInfo();
        } catch (Exception e) {
            log.error("[SyncWaveTask] Catch on exception:" + e + "");
        }
    }

    private void doHandleWaveInfo() {
        try {
            // The manager is resolved from the Spring context on every run.
            SpringUtils.getBean(WaveInfoManger.class).autoHandle();
        } catch (Exception e) {
            log.error("[SyncWaveTask.doHandleWaveInfo] Catch on exception:" + e + "");
        }
    }
}
