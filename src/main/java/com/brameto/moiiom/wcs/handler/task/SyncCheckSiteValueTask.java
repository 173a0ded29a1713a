/*
 * Every 2 seconds, measured from the end of the previous run and starting 200 ms after startup,
 * asks SortInfoManager to check for and remove duplicate site-code values. String.valueOf logs the
 * exception class with its message, and the schedule continues after a failure.
 */
package com.brameto.moiiom.wcs.handler.task;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.handler.manager.SortInfoManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
public class SyncCheckSiteValueTask {
    private static final Logger log = LoggerFactory.getLogger(SyncCheckSiteValueTask.class);

    @Scheduled(initialDelay=200, fixedDelay=1000 * 2)
    public void doHandle() {
        try {
            SpringUtils.getBean(SortInfoManager.class).checkAndRemoveDuplicateSiteCodeValues();
        }catch (Exception e) {
            log.error("[SyncCheckSiteValueTask] Catch On Exception:{}", String.valueOf(e));
        }
    }
}
