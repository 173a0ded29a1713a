/*
 * Keeps a first-in, first-out pool of secondary-sort slot numbers in one unbounded blocking queue
 * shared by all callers. The pool is filled from the database slot configuration once, after bean
 * construction, and renewSlotQueue can top it up later. getSlotIDByQueue hands slots out and
 * addSlotIDByQueue puts them back. Every insert goes through HandlerSlotOffer, which drops null
 * and 0.
 */
package com.brameto.moiiom.wcs.manager;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.DatabaseManager;
import com.brameto.moiiom.wcs.business.database.ConfigSecondarySlot.entity.SecondarySlotConfig;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description: 二次分拣系统的格口队列管理
 */
@Component("SecondarySlotInfoManger")
public class SecondarySlotInfoManger {

    private static final Logger log = LoggerFactory.getLogger(SecondarySlotInfoManger.class);

    /**
     * The queue has no explicit capacity, so offer returns false only once Integer.MAX_VALUE
     * elements are queued.
     */
    private final BlockingQueue<Integer> secondarySlotQueue = new LinkedBlockingQueue<>();

    @PostConstruct
    public void init() {
        initQueue();
    }

    public void printCurrentSlot() {
        log.debug("[SecondarySlotInfoManger] Current Slot Queue [list:{}] ", secondarySlotQueue);
        log.info("[SecondarySlotInfoManger] Current Slot Queue [list:{}] ", secondarySlotQueue);
    }

    /**
     * A slot id that appears twice in the configuration is queued twice here, because this path
     * does no contains check.
     */
    private void initQueue() {
        List<SecondarySlotConfig> infos = SpringUtils.getBean(DatabaseManager.class).querySecondarySlotConfig();
        for (SecondarySlotConfig config : infos) {
            HandlerSlotOffer(config.getSlotId());
        }
    }

    /**
     * Re-adds configured slots that are missing from the queue. For example, a config of 351,352
     * with the queue holding [352] gives [352, 351]. A slot that was handed out and not yet
     * returned is queued again. A null slotId becomes the text null, and parseInt then throws.
     */
    public void renewSlotQueue() {
        List<SecondarySlotConfig> infos = SpringUtils.getBean(DatabaseManager.class).querySecondarySlotConfig();
        StringBuilder slots = new StringBuilder();
        for (SecondarySlotConfig config : infos) {
            slots.append(config.getSlotId()).append(",");
        }
        if (!"".equalsIgnoreCase(slots.toString())) {
            String[] slotList = slots.toString().split(",");
            for (String strSlot : slotList) {
                int slot = Integer.parseInt(strSlot);
                if (!secondarySlotQueue.contains(slot)) {
                    HandlerSlotOffer(slot);
                }
            }
        }
    }

    public Integer getQueueCount() {
        return secondarySlotQueue.size();
    }

    /**
     * 从队列取出一个格口，队列为空或取出异常时返回0
     *
     * @return 格口号
     */
    public Integer getSlotIDByQueue() {
        Integer slotID = 0;
        try {
            // The null check covers another thread taking the last slot between size and poll; the
            // method returns 0 when there is no slot.
            if(secondarySlotQueue.size()>=1){
            	Integer polled = secondarySlotQueue.poll();
            	slotID = polled == null ? 0 : polled;
            }
        } catch (Exception e) {
            slotID = 0;
        }
        return slotID;
    }

    public void addSlotIDByQueue(Integer queueKey) {
        // Only 351 to 358 inclusive are taken back; other values are dropped without a log, and a
        // null argument throws when unboxed.
        if (queueKey >= 351 && queueKey <= 358) {
            HandlerSlotOffer(queueKey);
        } else {
            return;
        }
    }
    
    private void HandlerSlotOffer(Integer queueKey) {
        try {
            if (queueKey == null || queueKey == 0) {
                return;
            }
            boolean ret = secondarySlotQueue.offer(queueKey);
            if (!ret) {
                log.error("[SecondarySlotInfoManger.HandlerSlotOffer] Queue Offer Fail! ");
            }
        } catch (Exception e) {
            log.error("[SecondarySlotInfoManger.HandlerSlotOffer] Catch on Exception! " + e.getMessage());
        }
    }


}
