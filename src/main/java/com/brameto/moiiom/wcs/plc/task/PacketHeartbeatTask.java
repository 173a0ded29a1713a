/*
 * Every second, after a five-second start delay, runs two SiemensManager checks in a fixed order,
 * on an async executor so slow checks do not hold up the scheduler thread.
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
public class PacketHeartbeatTask {

    @Async
    @Scheduled(initialDelay = 5 * 1000L, fixedRate = 1 * 1000L)
    public void doTriggerPacket() {
        // If this first call throws, the second check is skipped for this tick, because nothing
        // here catches the exception.
        SpringUtils.getBean(SiemensManager.class).checkPlcConnectOverTimeLink();
        SpringUtils.getBean(SiemensManager.class).checkPlcConnectStatus();
    }
}
