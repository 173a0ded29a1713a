/*
 * Sends ping data while test mode is on. The first run comes 200 ms after scheduling starts and
 * each later run 2000 ms after the previous one ends; each run checks BasicConfigManger's test
 * mode and has PingHandler send sorter ping data and then shelf ping data.
 */
package com.brameto.moiiom.wcs.handler.task.test;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.handler.shopee.PingHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration      //1.主要用于标记配置类，兼备Component的效果
@EnableScheduling   // 2.开启定时任务
public class SyncPingTask {
    private static final Logger log = LoggerFactory.getLogger(SyncPingTask.class);

    //3.添加定时任务
    @Scheduled(initialDelay = 200, fixedDelay = 2000)   //@Scheduled表示使用定时任务执行
    public void doHandle() {
        try {
            boolean test_mode = SpringUtils.getBean(BasicConfigManger.class).isTest_mode();
            if (test_mode) {
                //发送PING数据
                SpringUtils.getBean(PingHandler.class).HandlerSorterPingData();
                // Runs after the sorter ping in the same try, so if that call throws, no shelf
                // ping goes out on this run.
                SpringUtils.getBean(PingHandler.class).HandlerShelfPingData();
            }
        } catch (Exception e) {
            log.error("[SyncTask] Catch On Exception:" + e + "");
        }
    }

}
