/*
 * Every three seconds, starting five seconds after startup, asks the SiemensManager bean for its
 * checkMessageLock routine; @Async hands each run to an executor, so runs can overlap if one
 * outlasts the rate.
 */
package com.brameto.moiiom.wcs.plc.task;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.plc.SiemensManager;

import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class PacketCheckTask {

    @Async
    @Scheduled(initialDelay = 5 * 1000L, fixedRate = 3L * 1000L)
    public void doTriggerPacket() {
        // The bean is looked up on every run rather than injected, so the task holds no reference
        // of its own to the manager.
        SpringUtils.getBean(SiemensManager.class).checkMessageLock();
    }
}
