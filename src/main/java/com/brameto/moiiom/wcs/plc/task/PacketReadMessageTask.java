/*
 * Polls SiemensManager.readMessage about every 400 ms, starting six seconds after startup, and
 * logs any exception so that a failed read does not end the schedule.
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
public class PacketReadMessageTask {

    @Async
    @Scheduled(initialDelay = 6 * 1000L, fixedDelay = 400L) // 固定延迟400ms执行
    public void doTriggerReadMessage() {
        try {
            SpringUtils.getBean(SiemensManager.class).readMessage();

        } catch (Exception e) {
            // The exception is passed as the last argument, so SLF4J prints its stack trace as
            // well as the message.
            log.error("[PacketReadMessageTask] ❌ 定时任务执行异常 - Thread:{}, Error:{}",
                     Thread.currentThread().getName(), e.getMessage(), e);
        }
    }
}
