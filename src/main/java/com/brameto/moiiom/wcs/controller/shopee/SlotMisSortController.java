/*
 * Handles a slot mis-sort request from a PLC connection away from the caller's thread.
 * onHandleMessage wraps the request in a task and hands it to a fixed-size pool that init builds
 * at startup. On a pool thread, the task looks up the sorter code for the connection's remote IP
 * through SorterManager. It then passes that code with the slot data to EfficiencyManager, which
 * updates the mis-sort efficiency totals. Exceptions at each stage are caught and logged, so a
 * failing request is recorded in the log rather than thrown to the caller.
 */
package com.brameto.moiiom.wcs.controller.shopee;

import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;
import com.brameto.moiiom.wcs.controller.shopee.impl.ISlotMisSortController;
import com.brameto.moiiom.wcs.handler.manager.EfficiencyManager;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("SlotMisSortController")
public class SlotMisSortController implements ISlotMisSortController {
    private static final Logger log = LoggerFactory.getLogger(SlotMisSortController.class);
    /**
     * Number of pool threads, read from framework.controller.controller_pool_size, or 20 when that
     * property is absent. Spring injects it before the PostConstruct init runs, so the pool is
     * built with the configured value.
     */
    @Value("${framework.controller.controller_pool_size:20}")
    private int controllerPoolSize;         // 线程池的大小
    private final String defaultPoolName     = "SlotPack";             // 本业务类型监听的PLC请求类型（行包下集）
    /**
     * Set only by initControllerExecutor. If init fails, it stays null, and each later execute
     * call throws inside executeTask, where the exception is logged and the task is dropped.
     */
    private Executor controllerExecutor;    // 处理上下游系统的回复消息的线程


    /**
     * Runs once after Spring has injected the fields. An exception here is logged by its message
     * only and is not rethrown, so the bean still starts even without a pool.
     */
    @PostConstruct
    public void init() {
        try {
            initControllerExecutor();
            initPrint();
        } catch (Exception ex) {
            log.error("[SlotMisSortController.init] : " + ex.getMessage());
        }
    }


    private void initPrint() {
        log.info("[SlotMisSortController.init] init Pool! [Name:{}],[Size:{}]", defaultPoolName, controllerPoolSize);
    }


    /**
     * 初始化线程池：
     *    任务等待队列LinkedBlockingQueue：大小不确定
     *    线程池ThreadPoolExecutor：固定大小
     */
    private void initControllerExecutor() {
        String                   controllerPoolName = defaultPoolName + "-controller-task";
        // Created with no capacity argument, so its bound is Integer.MAX_VALUE. Requests queued
        // here wait when every pool thread is busy, rather than being refused because the queue is
        // full.
        BlockingQueue<Runnable> queue               = new LinkedBlockingQueue<>();

        controllerExecutor = CommonExecutorFactory.
                newFixedThreadPool(controllerPoolSize, new CounterThreadFactory(controllerPoolName), queue);
    }

    @Override
    public String getName() {
        return defaultPoolName;
    }

    @Override
    public void onHandleMessage(Channel connection, SlotInfo slotInfo) {
        // The lambda captures the connection and slot object themselves, so the task sees whatever
        // state they hold at the moment it finally runs on a pool thread.
        Runnable handleTask = ( )->handleMessage(connection, slotInfo);
        // Returns as soon as the task is handed over; the efficiency update itself runs later on a
        // pool thread.
        executeTask(handleTask);
    }


    /**
     * 将任务提交到固定大小的线程池执行
     * @param task 回调的处理函数
     */
    private void executeTask(Runnable task) {
        try {
            if(task != null) {
                // Any exception from execute, such as a rejection or a null executor, is caught
                // below and only logged, so that request is never processed.
                controllerExecutor.execute(task);
            }
        } catch (Exception e) {
            log.error("[SlotMisSortController] Catch On executeTask Exception : " + e.getMessage());
        }
    }

    /**
     * 请求消息处理流程类
     * @param connection 回复请求用的连接
     * @param slotInfo 分拣口数据对象
     */
    private void handleMessage(Channel connection, SlotInfo slotInfo) {
        try {
            // Any exception from the efficiency update ends here and is logged at info level with
            // its toString, so one bad request does not stop the pool from running others.
            handle(connection, slotInfo);
        } catch (Exception ex) {
            log.info("[SlotMisSortController] Catch On Handle Exception: " + ex);
        }
    }



    private void handle(Channel connection, SlotInfo slotInfo) {
        // 更新错分效率数据
        handleEffEfficiency(connection, slotInfo);
    }

    /**
     * 效率：处理 错分 效率
     * @param connection 请求所在的连接
     * @param slotInfo 分拣口数据对象
     */
    private void handleEffEfficiency(Channel connection, SlotInfo slotInfo) {
        //根据连接获取分拣机编号
        String sorterCode = getSorterCode(connection);

        // Fetched from the Spring context through SpringUtils on every request instead of being
        // injected as a field.
        EfficiencyManager efficiencyManager = SpringUtils.getBean(EfficiencyManager.class);
        efficiencyManager.handleEfficiencyTotalMisSort(sorterCode, slotInfo);
    }

    /**
     * 根据连接的客户端IP获取分拣机编号，未找到时为"0"
     * @param connection 请求所在的连接
     * @return 分拣机编号
     */
    private String getSorterCode(Channel connection) {
        // Fallback returned when no cross sorter is registered for the client IP; for example, a
        // connection from an unlisted address yields "0".
        String sorterCode = "0";
        // The cast requires the channel's remote address to be an InetSocketAddress.
        // getHostAddress then gives the textual IP that serves as the lookup key.
        InetSocketAddress socketAddress = (InetSocketAddress)connection.getRemoteAddress();
        String clientIP = socketAddress.getAddress().getHostAddress();

        SorterManager sorterManager = SpringUtils.getBean(SorterManager.class);
        CrossSorterInfo crossSorterInfo = sorterManager.getCrossSorterByIP(clientIP);
        if (crossSorterInfo != null) {
            sorterCode = crossSorterInfo.getSorterCode();
        }
        return sorterCode;
    }

    /**
     * 通知PLC滑槽状态改为【生成】状态
     * @param connection 回复请求用的连接
     * @param slotInfo   分拣口对象，表明回复的哪个分拣口
     */
    private void sendSlotSoftLockToPLC(Channel connection, SlotInfo slotInfo) {
        //更改分拣口状态为软锁屏的状态
        byte[]          replyBuffer = SpringUtils.getBean(SortProtocolCreator.class).createSlotSoftLock(slotInfo.getSlotId());
        // Sends the soft-lock message, built from the slot id alone, back over the same connection
        // the request arrived on.
        SendManager sendManager = SpringUtils.getBean(SendManager.class);
        sendManager.sendContentEchoToPLC(replyBuffer, connection);
    }

    private void printInfo(SlotInfo slotInfo) {
        try {
            // Builds one line from the slot id, chute code, last box code and the current box info
            // fields. Any exception, such as one from a null box info, is caught, so logging
            // cannot break the caller.
            StringBuilder info = new StringBuilder("[SlotMisSortController.printInfo] -- ");
            info.append("[SlotId:");
            info.append(slotInfo.getSlotId());
            info.append("],[ChuteCode:");
            info.append(slotInfo.getChuteCode());
            info.append("],[BoxCode:"); //old box code
            info.append(slotInfo.getLastBoxCode());
            info.append("],[NewBoxCode:"); //new box code
            info.append(slotInfo.getBoxInfo().getBoxCode());
            info.append("],[BoxType:");
            info.append(slotInfo.getBoxInfo().getBoxType());
            info.append("],[CreateTime:");
            info.append(slotInfo.getBoxInfo().getCreateTime());
            info.append("],[MailCount:");
            info.append(slotInfo.getBoxInfo().getMailCount());
            info.append("]");
            log.info(info.toString());
            // Writes the same text again at debug level after the info line.
            log.debug(info.toString());
        } catch (Exception e) {
            log.info("[SlotMisSortController.printInfo] Catch On Handle Exception: {}", e.getMessage());
        }
    }



}
