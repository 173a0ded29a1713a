/*
 * Once a day, calls clearWaveData on the WaveInfoManger bean, with any exception caught and logged
 * so later daily runs still happen.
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
public class SyncWaveClearTask {
    private static final Logger log = LoggerFactory.getLogger(SyncWaveClearTask.class);

    /**
     * Spring cron fields are second, minute, hour, day, month and weekday; "?" leaves the weekday
     * unconstrained, and the time is the server's local time.
     */
    @Scheduled(cron = "0 0 2 * * ?") // 每天凌晨2点执行
    public void doHandle() {
        try {
            doHandleWaveClear();
        } catch (Exception e) {
            log.error("[SyncWaveTask] Catch on exception:" + e + "");
        }
    }

    private void doHandleWaveClear() {
        try {
            // The bean is fetched from the Spring context on each run.
            SpringUtils.getBean(WaveInfoManger.class).clearWaveData();
        } catch (Exception e) {
            log.error("[SyncWaveTask.doHandleWaveInfo] Catch on exception:" + e + "");
        }
    }
}
