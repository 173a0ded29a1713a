/*
 * Queries sorter capacity through QueryCapacityHandler while test mode is on, and checks the flag
 * in BasicConfigManger on every run. The first run comes 200 ms after scheduling starts, and each
 * later run waits 60000 ms, one minute, after the previous one finishes.
 */
package com.brameto.moiiom.wcs.handler.task.test;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.handler.shopee.QueryCapacityHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration      //1.主要用于标记配置类，兼备Component的效果
@EnableScheduling   // 2.开启定时任务
public class SyncQueryCapacityTask {
    private static final Logger log = LoggerFactory.getLogger(SyncQueryCapacityTask.class);

    //3.添加定时任务
    @Scheduled(initialDelay = 200, fixedDelay = 60000)   //@Scheduled表示使用定时任务执行
    public void doHandle() {
        try {
            boolean test_mode = SpringUtils.getBean(BasicConfigManger.class).isTest_mode();
            if (test_mode) {
                //查询分拣机容量
                SpringUtils.getBean(QueryCapacityHandler.class).HandlerSorterCapacityQuery();
            }
        } catch (Exception e) {
            // Concatenating the exception itself rather than its message puts its class name in
            // the log line.
            log.error("[SyncTask] Catch On Exception:" + e + "");
        }
    }

}
