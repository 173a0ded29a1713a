/*
 * Refreshes slot data on a timer: Spring first runs doHandle 1500 ms after scheduling starts and
 * then 3000 ms after each run finishes. Each run reads two switches from BasicConfigManger and
 * asks SlotManager to reload trash slots, upload slots or both, depending on which switches are
 * on.
 */
package com.brameto.moiiom.wcs.handler.task;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration      //1.主要用于标记配置类，兼备Component的效果
@EnableScheduling   // 2.开启定时任务
public class SyncSlotInfoTask {
    private static final Logger log = LoggerFactory.getLogger(SyncSlotInfoTask.class);

    //3.添加定时任务
    @Scheduled(initialDelay = 1500, fixedDelay = 3000)   //@Scheduled表示使用定时任务执行
    public void doHandle() {
        // Both reloads share one try, so an exception from the trash reload skips the upload
        // reload until the next run, and only the exception message is logged.
        try {
            boolean currentStatus = SpringUtils.getBean(BasicConfigManger.class).isRenew_trash_slot_switch();
            if (currentStatus){
                //更新格口信息
                SpringUtils.getBean(SlotManager.class).reloadTshSlots();
            }

            boolean renewUploadSlotSwitch = SpringUtils.getBean(BasicConfigManger.class).isRenew_upload_slot_switch();
            if (renewUploadSlotSwitch){
                //更新格口信息
                SpringUtils.getBean(SlotManager.class).reloadUploadSlots();
            }

        } catch (Exception e) {
            log.error("[SyncSlotInfoTask] Catch On Exception:{}", e.getMessage());
        }
    }

}
