/*
 * Runs two independent schedules against EfficiencyManager. Each minute it writes four kinds of
 * totals to the database. Every 30 seconds, when the efficiency sync switch in BasicConfigManger
 * is on, it checks for efficiency data and creates it if needed. Each method catches and logs its
 * own exceptions, so one failing run does not stop later runs.
 */
package com.brameto.moiiom.wcs.handler.task;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.handler.manager.EfficiencyManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
public class SyncEfficiencyTask {
    private static final Logger log = LoggerFactory.getLogger(SyncEfficiencyTask.class);

    @Scheduled(initialDelay=2000, fixedDelay=1000 * 60)
    public void doHandle() {
        try {
            // The four writes run in this order. If one throws, the remaining writes are skipped
            // until the next minute.
            SpringUtils.getBean(EfficiencyManager.class).renewTotalDataToDB();
            SpringUtils.getBean(EfficiencyManager.class).renewTotalHourDataToDB();
            SpringUtils.getBean(EfficiencyManager.class).renewTotalHourPlatDataToDB();
            SpringUtils.getBean(EfficiencyManager.class).renewTotalMisSortDataToDB();
        }catch (Exception e) {
            log.error("[SyncTask] Catch On Exception:{}", e.getMessage());
        }
    }

    @Scheduled(initialDelay=10000, fixedDelay=1000 * 30)
    public void doHandleCheckData() {
        try {
            // The switch is read on every run, so a change takes effect within 30 seconds without
            // a restart.
            if (SpringUtils.getBean(BasicConfigManger.class).isEfficiency_sync_switch()) {
                SpringUtils.getBean(EfficiencyManager.class).CheckAndCreateEfficiencyData();
            }
        }catch (Exception e) {
            log.error("[SyncTask.doHandleTomorrow] Catch On Exception:{}", e.getMessage());
        }
    }
}
