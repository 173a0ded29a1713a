/*
 * Drives SorterRequestHandler's test routine while test mode is on. Runs start 200 ms after
 * scheduling starts and then 2000 ms after each run ends; each run reads the test mode flag from
 * BasicConfigManger and calls testSorterRequestHandler only when it is set.
 */
package com.brameto.moiiom.wcs.handler.task.test;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.handler.shopee.SorterRequestHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration      //1.主要用于标记配置类，兼备Component的效果
@EnableScheduling   // 2.开启定时任务
public class SyncTestTask {
    private static final Logger log = LoggerFactory.getLogger(SyncTestTask.class);

    //3.添加定时任务
    @Scheduled(initialDelay = 200, fixedDelay = 2000)   //@Scheduled表示使用定时任务执行
    public void doHandle() {
        try {
            boolean test_mode = SpringUtils.getBean(BasicConfigManger.class).isTest_mode();
            if (test_mode) {
                SpringUtils.getBean(SorterRequestHandler.class).testSorterRequestHandler();
            }
        } catch (Exception e) {
            // A failure is logged and swallowed, so the schedule keeps going and the handler is
            // called again on the next run.
            log.error("[SyncBoxInfoTask] Catch On Exception:" + e + "");
        }
    }

}
