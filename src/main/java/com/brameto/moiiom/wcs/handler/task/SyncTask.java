/*
 * Registers a scheduled job with Spring: doHandle first runs 200 ms after scheduling starts, and
 * each later run starts 2000 ms after the previous one ends.
 */
package com.brameto.moiiom.wcs.handler.task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration      //1.主要用于标记配置类，兼备Component的效果
@EnableScheduling   // 2.开启定时任务
public class SyncTask {
    private static final Logger log = LoggerFactory.getLogger(SyncTask.class);

    //3.添加定时任务
    @Scheduled(initialDelay = 200, fixedDelay = 2000)   //@Scheduled表示使用定时任务执行
    public void doHandle() {
    }


}
