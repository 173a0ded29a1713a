/*
 * Handles a slot pack request from a PLC connection on a fixed-size pool. The task checks the
 * slot's box code and counts the packets recorded for that box, stopping early when the code is
 * empty or the count is zero. For slots flagged for upload, it sends the box to the HTTP service
 * unless the slot is a trash slot; on success it replaces the box code with the acknowledged one
 * in three tables. It then saves the pack record, resets the slot's box info, stamps the lock
 * start time, stores the slot and sends the soft-lock message to the PLC on the same connection.
 */
package com.brameto.moiiom.wcs.controller.shopee;

import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByEfficiency;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByPacketOff;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByPacketOffHistory;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerBySlotInfo;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerBySlotPacket;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.business.http.HttpRequestManagerBySlotPacket;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;
import com.brameto.moiiom.wcs.controller.shopee.impl.ISlotPackController;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;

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
 * shopee业务的接收请求处理主类
 * 1. 根据分拣口绑定箱编码，查询相应的满格包裹数量
 * 2. 创建并存储此箱笼记录，上传箱笼信息，更新分拣口的箱信息
 * 3. 向PLC回复软锁屏状态报文
 *
 */
@Component("SlotPackController")
public class SlotPackController implements ISlotPackController {
    private static final Logger log = LoggerFactory.getLogger(SlotPackController.class);
    /**
     * Pool thread count from framework.controller.controller_pool_size, or 20 when unset. It is
     * injected before init builds the pool.
     */
    @Value("${framework.controller.controller_pool_size:20}")
    private int controllerPoolSize;         // 线程池的大小
    private final String defaultPoolName     = "SlotPack";             // 本业务类型监听的PLC请求类型（行包下集）
    private Executor controllerExecutor;    // 处理上下游系统的回复消息的线程

    /**
     * An exception while building the pool is logged by message and swallowed, leaving
     * controllerExecutor null. Every later request then fails in executeTask and is only logged.
     */
    @PostConstruct
    public void init() {
        try {
            initControllerExecutor();
            initPrint();
        } catch (Exception ex) {
            log.error("[SlotPackController.init] : " + ex.getMessage());
        }
    }


    private void initPrint() {
        log.info("[SlotPackController.init] init Pool! [Name:{}],[Size:{}]", defaultPoolName, controllerPoolSize);
    }


    /**
     * 初始化线程池：
     *    任务等待队列LinkedBlockingQueue：大小不确定
     *    线程池ThreadPoolExecutor：固定大小
     */
    private void initControllerExecutor() {
        String                   controllerPoolName = defaultPoolName + "-controller-task";
        // No capacity is given, so the bound is Integer.MAX_VALUE. Waiting requests queue up
        // behind busy threads instead of being refused for lack of room.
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
        // The task holds references to the caller's connection and slot object, and handle changes
        // that slot object in place when it runs.
        Runnable handleTask = ( )->handleMessage(connection, slotInfo);
        executeTask(handleTask);
    }


    /**
     * 将任务提交到固定大小的线程池执行
     * @param task 回调的处理函数
     */
    private void executeTask(Runnable task) {
        try {
            if(task != null) {
                // A rejection or null-executor exception from this call is caught below and only
                // logged; that request then gets no PLC reply.
                controllerExecutor.execute(task);
            }
        } catch (Exception e) {
            log.error("[SlotPackController] Catch On executeTask Exception : " + e.getMessage());
        }
    }

    /**
     * 请求消息处理流程类
     * @param connection 回复请求用的连接
     * @param slotInfo 分拣口数据对象
     */
    private void handleMessage(Channel connection, SlotInfo slotInfo) {
        try {
            // Exceptions from handle, for example from a null box info, end here and are logged at
            // info level. Every step after the failing one, including the PLC reply, is skipped.
            handle(connection, slotInfo);
        } catch (Exception ex) {
            log.info("[SlotPackController] Catch On Handle Exception: " + ex);
        }
    }



    private void handle(Channel connection, SlotInfo slotInfo) {
        //校验分拣口箱格口号
        String boxCode = slotInfo.getBoxInfo().getBoxCode();
        // A null or empty box code ends the request: no record is saved and no soft-lock message
        // is sent.
        if(boxCode == null || boxCode.isEmpty()){
            log.error("[SlotPackController] Slot Box Code Is Null : [Slot:" + slotInfo.getSlotId() + "]");
            return;
        }

        //通过分拣口绑定的箱格口号查询该箱的包裹数量
        DatabaseManagerByPacketOff packetPackOffManager = SpringUtils.getBean(DatabaseManagerByPacketOff.class);
        long slotCount = packetPackOffManager.queryCountByBoxCode(slotInfo);

        // Narrowed from long to int. The zero check below reads this stored value, so a count of 0
        // ends the request.
        slotInfo.getBoxInfo().setMailCount((int)slotCount);

        //箱笼数量为零，退出
        if(slotInfo.getBoxInfo().getMailCount() == 0){
            // Like a missing box code, a zero count returns without saving a record or sending the
            // soft-lock message.
            log.error("[SlotPackController] Query Packet Off Count is Zero! [Slot:" + slotInfo.getSlotId() + "]");
            return;
        }

        //打印流程开始

        //设置流程创建时间
        Timestamp createTime = DateUtils.createCurrentTimeStamp();
        // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff, and that string becomes
        // the box's create time.
        slotInfo.getBoxInfo().setCreateTime(createTime.toString());

        //设置流程打印次数
        slotInfo.getBoxInfo().setPrintNum(0);

        //判断是否需要上传
        int needUpload = slotInfo.getNeedUpload(); // 0:不上传；1:上传
        // Only the value 1 triggers upload. Any other value takes the no-upload branch, which
        // leaves the print flag unset here.
        if(needUpload == 1){
            //上传箱笼信息表
            slotInfo.getBoxInfo().setPrintURL("");
            slotInfo.getBoxInfo().setAckBoxCode("");
            slotInfo.getBoxInfo().setAckMessage("");
            slotInfo.getBoxInfo().setAckPrintZPL("");
            slotInfo.getBoxInfo().setAckPrintJson("");

            // Starts false, so the trash-slot branch also falls into the failure case. A trash
            // slot ends with upload flag -2 and print flag -1.
            boolean webRetFlag = false;

            //首先判断是否为垃圾格口
            SlotManager slotManager = SpringUtils.getBean(SlotManager.class);
            boolean isTrashSlot = slotManager.checkSlotIsTrash(slotInfo.getSlotId());

            if(!isTrashSlot ){
                HttpRequestManagerBySlotPacket httpRequestManagerBySlotPacket = SpringUtils.getBean(HttpRequestManagerBySlotPacket.class);
                // The request's boolean result decides the print flag: false gives -1, while true
                // gives 0 and triggers the box code update in the three tables.
                webRetFlag = httpRequestManagerBySlotPacket.createRequest(slotInfo);
            } else {
                //垃圾格口不上传
                slotInfo.setUploadFlag(-2);// 未上传服务器
            }

            if(!webRetFlag){
                //流程打印失败，日志记录
                log.info("[SlotPackController] Create Request Slot Pack Failed: [boxCode:{}]", slotInfo.getBoxInfo().getBoxCode());
                log.error("[SlotPackController] Create Request Slot Pack Failed: [boxCode:{}]", slotInfo.getBoxInfo().getBoxCode());
                slotInfo.getBoxInfo().setPrintFlag(-1);
            } else {
                //使用下发唯一标识重新更新3个箱表的箱格口号
                slotInfo.getBoxInfo().setPrintFlag(0);
                // Passes the local box code and the acknowledged one to the updates on the
                // packet-off, packet-off history and efficiency tables, in that order. All three
                // run before the pack record is saved.
                packetPackOffManager.updateTaskACKBoxCode(slotInfo.getBoxInfo().getBoxCode(), slotInfo.getBoxInfo().getAckBoxCode());
                DatabaseManagerByPacketOffHistory packetOffHistoryManager = SpringUtils.getBean(DatabaseManagerByPacketOffHistory.class);
                packetOffHistoryManager.updateTaskACKBoxCode(slotInfo.getBoxInfo().getBoxCode(), slotInfo.getBoxInfo().getAckBoxCode());
                DatabaseManagerByEfficiency efficiencyManager = SpringUtils.getBean(DatabaseManagerByEfficiency.class);
                efficiencyManager.updateTaskACKBoxCode(slotInfo.getBoxInfo().getBoxCode(), slotInfo.getBoxInfo().getAckBoxCode());
            }
        } else{
            // With no upload, the request is only logged, at debug and again at info, and the flow
            // continues to save the record and lock the slot.
            log.debug("[PacketOffController] Don't need upload ! [Slot:{}],[BoxCode:{}]", slotInfo.getSlotId(), slotInfo.getBoxInfo().getBoxCode());
            log.info("[PacketOffController] Don't need upload ! [Slot:{}],[BoxCode:{}]", slotInfo.getSlotId(), slotInfo.getBoxInfo().getBoxCode());
        }


        //存储流程记录，记录相关的打印时间，流程标志等...
        DatabaseManagerBySlotPacket slotPacketManager = SpringUtils.getBean(DatabaseManagerBySlotPacket.class);
        // A failed save is only logged; the reset, the slot update and the soft-lock message below
        // still run.
        boolean insertFlag = slotPacketManager.saveRecord(slotInfo);
        if(!insertFlag){
            //存储失败，记录日志
            log.error("[SlotPackController] Insert Slot Pack Failed: {}", slotInfo);
        }

        //重置箱子信息
        slotInfo.resetBoxInfo();
        //记录开始锁屏时间
        Timestamp currentTimeStamp = DateUtils.createCurrentTimeStamp();
        // SlotUnlockController computes the lock duration from a slot's begin and end lock times,
        // so this stamp marks the start of that span.
        slotInfo.setBeginLockTime(currentTimeStamp);
        DatabaseManagerBySlotInfo slotInfoManager = SpringUtils.getBean(DatabaseManagerBySlotInfo.class);
        // Called after resetBoxInfo and setBeginLockTime, so the slot object it receives already
        // carries both changes.
        slotInfoManager.updateSlotBoxCode(slotInfo);

        //回复PLC 滑槽已【生成】状态
        sendSlotSoftLockToPLC(connection, slotInfo);
        // 打印信息
        printInfo(slotInfo);
    }


    /**
     * 通知PLC滑槽状态改为【生成】状态
     * @param connection 回复请求用的连接
     * @param slotInfo   分拣口对象，表明回复的哪个分拣口
     */
    private void sendSlotSoftLockToPLC(Channel connection, SlotInfo slotInfo) {
        //更改分拣口状态为软锁屏的状态
        byte[] replyBuffer = SpringUtils.getBean(SortProtocolCreator.class).createSlotSoftLock(slotInfo.getSlotId());
        // The soft-lock message is built from the slot id alone and sent back on the connection
        // the request came in on.
        SendManager sendManager = SpringUtils.getBean(SendManager.class);
        sendManager.sendContentEchoToPLC(replyBuffer, connection);
    }

    private void printInfo(SlotInfo slotInfo) {
        try {
            // Runs after resetBoxInfo in handle, so the box fields it logs are those left by that
            // reset, not the ones saved in the pack record. Exceptions are caught and logged, so
            // they cannot fail the request.
            StringBuilder info = new StringBuilder("[SlotPackController.printInfo] -- ");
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
            log.debug(info.toString());
        } catch (Exception e) {
            log.info("[SlotPackController.printInfo] Catch On Handle Exception: " + e);
        }
    }
}
