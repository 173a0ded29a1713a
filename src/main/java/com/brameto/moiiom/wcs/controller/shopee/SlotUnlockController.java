/*
 * Handles a slot unlock request from a PLC connection on its own fixed-size pool. onHandleMessage
 * queues a task, and the task computes how long the slot was soft-locked and saves that span with
 * the slot through DatabaseManagerBySlotPacketOperation. It then sends the soft-unlock message
 * back on the same connection. The duration step runs in its own try block, so a missing time or a
 * failed save is logged and the unlock message is still sent; the slot summary is logged last.
 */
package com.brameto.moiiom.wcs.controller.shopee;

import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerBySlotPacketOperation;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;
import com.brameto.moiiom.wcs.controller.shopee.impl.ISlotUnlockController;
import com.brameto.moiiom.wcs.handler.manager.SendManager;

import java.sql.Timestamp;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * shopee业务的分拣口解锁请求处理类
 * 1. 计算锁屏时长并记录到数据库
 * 2. 向PLC发送解除软锁屏报文
 *
 */
@Component("SlotUnlockController")
public class SlotUnlockController implements ISlotUnlockController {
    private static final Logger log = LoggerFactory.getLogger(SlotUnlockController.class);
    /**
     * Pool thread count from framework.controller.controller_pool_size, 20 by default, injected
     * before init runs.
     */
    @Value("${framework.controller.controller_pool_size:20}")
    private int controllerPoolSize;         // 线程池的大小
    private final String defaultPoolName     = "SlotUnlock";          // 本业务类型监听的PLC请求类型
    private Executor controllerExecutor;    // 处理上下游系统的回复消息的线程


    /**
     * A failure while building the pool is logged and swallowed. controllerExecutor then stays
     * null, and each later request fails inside executeTask.
     */
    @PostConstruct
    public void init() {
        try {
            initControllerExecutor();
            initPrint();
        } catch (Exception ex) {
            log.error("[SlotUnlockController.init] : " + ex.getMessage());
        }
    }


    private void initPrint() {
        log.info("[SlotUnlockController.init] init Pool! [Name:{}],[Size:{}]", defaultPoolName, controllerPoolSize);
    }


    /**
     * 初始化线程池：
     *    任务等待队列LinkedBlockingQueue：大小不确定
     *    线程池ThreadPoolExecutor：固定大小
     */
    private void initControllerExecutor() {
        String                   controllerPoolName = defaultPoolName + "-controller-task";
        // Built without a capacity, so its bound is Integer.MAX_VALUE and requests wait behind
        // busy threads rather than being refused for space.
        BlockingQueue<Runnable> queue               = new LinkedBlockingQueue<>();

        controllerExecutor = CommonExecutorFactory.
                newFixedThreadPool(controllerPoolSize, new CounterThreadFactory(controllerPoolName), queue);
    }

    @Override
    public String getName() {
        return defaultPoolName;
    }

    /** 将请求提交到线程池异步处理 */
    @Override
    public void onHandleMessage(Channel connection, SlotInfo slotInfo) {
        Runnable handleTask = ( )->handleMessage(connection, slotInfo);
        executeTask(handleTask);
    }


    /**
     * 将任务提交到固定大小的线程池执行
     * @param task 回调的处理函数
     */
    private void executeTask(Runnable task) {
        // A rejection or null-executor exception is caught below and logged; that request is then
        // never processed, and the PLC gets no unlock message.
        try {
            if(task != null) {
                controllerExecutor.execute(task); // 固定线程池的方式执行
            }
        } catch (Exception e) {
            log.error("[SlotUnlockController] Catch On executeTask Exception : " + e.getMessage());
        }
    }


    /**
     * 请求消息处理流程类
     * @param connection 回复请求用的连接
     * @param slotInfo 分拣口数据对象
     */
    private void handleMessage(Channel connection, SlotInfo slotInfo) {
        try {
            // printInfo runs only when handle completes without throwing. An exception from
            // sending the unlock message skips it and is logged here with its stack trace.
            handle(connection, slotInfo);
            //打印归集信息
            printInfo(slotInfo);
        } catch (Exception ex) {
            log.error("[SlotUnlockController] Catch On Handle Exception: " + ex, ex);
        }
    }

    //业务体
    private void handle(Channel connection, SlotInfo slotInfo) {

        //计算锁屏时长(秒，四舍五入),记录到数据库
        try {
            handleLockTime(slotInfo);
        } catch (Exception ex) {
            log.error("[SlotUnlockController] Catch On handleLockTime Exception: " + ex, ex);
        }

        // 通知PLC滑槽解除软锁屏
        sendSlotSoftUnLockToPLC(connection, slotInfo);

    }

    /**
     * 结束锁屏时间，计算锁屏总时长
     * @param slotInfo 分拣口数据对象
     */
    private void handleLockTime(SlotInfo slotInfo) {
        // Both times must be set; a null here throws, so no record is saved.
        Timestamp endTime = slotInfo.getEndLockTime();
        Timestamp beginLockTime = slotInfo.getBeginLockTime();
        // The millisecond difference is divided as a float and rounded; Math.round on a float
        // returns an int, which is widened to long. A begin of 10:00:00.000 and an end of
        // 10:00:02.600 give 2600 / 1000.0 = 2.6, stored as 3. An end 400 ms before the begin gives
        // -0.4, stored as 0.
        long spanTime = Math.round((endTime.getTime() - beginLockTime.getTime()) / 1000.0f);
        DatabaseManagerBySlotPacketOperation databaseManagerBySlotPacketOperation = SpringUtils.getBean(DatabaseManagerBySlotPacketOperation.class);
        // Saved before the unlock message; a save that throws is logged by the caller and the
        // unlock message is still sent.
        databaseManagerBySlotPacketOperation.saveRecord(slotInfo,spanTime);
    }

    /**
     * 通知PLC滑槽解除软锁屏状态
     * @param connection 回复请求用的连接
     * @param slotInfo   分拣口对象，表明回复的哪个分拣口
     */
    private void sendSlotSoftUnLockToPLC(Channel connection, SlotInfo slotInfo) {
        //更改分拣口状态为解锁屏的状态
        byte[] replyBuffer = SpringUtils.getBean(SortProtocolCreator.class).createSlotSoftUnLock(slotInfo.getSlotId());
        // The unlock message is built from the slot id alone and written back on the connection
        // the request came in on.
        SendManager sendManager = SpringUtils.getBean(SendManager.class);
        sendManager.sendContentEchoToPLC(replyBuffer, connection); // 发送给PLC
    }

    /** 归集信息打印 */
    private void printInfo(SlotInfo slotInfo) {
        try {
            // Unlike the pack and mis-sort summaries, this one logs only the current box code,
            // with no last box code. Any exception, such as one from a null box info, is caught,
            // so logging cannot fail the task.
            StringBuilder info = new StringBuilder("[SlotUnlockController.printInfo] -- ");
            info.append("[SlotId:");
            info.append(slotInfo.getSlotId());
            info.append("],[ChuteCode:");
            info.append(slotInfo.getChuteCode());
            info.append("],[BoxCode:");
            info.append(slotInfo.getBoxInfo().getBoxCode());
            info.append("],[BoxType:");
            info.append(slotInfo.getBoxInfo().getBoxType());
            info.append("],[CreateTime:");
            info.append(slotInfo.getBoxInfo().getCreateTime());
            info.append("],[MailCount:");
            info.append(slotInfo.getBoxInfo().getMailCount());
            info.append("]");
            log.info(info.toString());
            log.debug(info.toString());
        } catch (Exception e) {
            log.info("[SlotUnlockController.printInfo] Catch On Handle Exception: " + e);
        }
    }

}
