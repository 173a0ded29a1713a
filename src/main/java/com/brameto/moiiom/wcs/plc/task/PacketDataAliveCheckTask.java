/*
 * Runs the packet-info manager's data-liveness check on a timer. Spring first calls doHandle 5
 * seconds after startup, then every 3 seconds, counting from the start of one run to the start of
 * the next.
 */
package com.brameto.moiiom.wcs.plc.task;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.manager.WcsPacketInfoManger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class PacketDataAliveCheckTask {

    private static final Logger log = LoggerFactory.getLogger(PacketDataAliveCheckTask.class);

    /**
     * 检测数据存活
     */
    @Scheduled(initialDelay = 5 * 1000,fixedRate = 3*1000)
    public void doHandle() {
        // Looks up the manager bean from the application context on every run instead of holding
        // an injected field, so the task itself keeps no state between runs.
        WcsPacketInfoManger wcsPacketInfoManger = SpringUtils.getBean(WcsPacketInfoManger.class);
        wcsPacketInfoManger.checkDataAlive();
    }
}
