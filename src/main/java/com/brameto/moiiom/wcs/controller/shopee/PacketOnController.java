/*
 * Processes packet-on reports on a fixed-size worker pool built in init, with one task queued per
 * report. A scanned report (mode 0x03) is passed to the matching PlatInstance and saved to the
 * database. Any other mode is kept in PlatManager under its onlyCarId until PacketOffController
 * removes it. Both paths then echo the raw report bytes on the PLC channel, log the report and
 * send a JSON summary to the plat's client connection.
 */
package com.brameto.moiiom.wcs.controller.shopee;

import com.alibaba.fastjson.JSONObject;
import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByPacketOn;
import com.brameto.moiiom.wcs.business.domain.PacketOnInfo;
import com.brameto.moiiom.wcs.controller.shopee.impl.IPacketOnController;
import com.brameto.moiiom.wcs.handler.manager.PlatManager;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.entity.PlatInstance;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("PacketOnController")
public class PacketOnController implements IPacketOnController {
    private static final Logger log = LoggerFactory.getLogger(PacketOnController.class);
    /**
     * Sets the worker thread count and falls back to 20 when the property is absent.
     */
    @Value("${framework.controller.controller_pool_size:20}")
    private int controllerPoolSize;
    private Executor controllerExecutor;
    private final String defaultPoolName = "PacketOn";
    /**
     * This mode value selects both the branch in handleMessage and whether its finally block
     * removes the entry.
     */
    private static final int PACKET_ON_MODE_SCANNED = 0x03; //已扫描

    @PostConstruct
    public void init()
    {
        // If this throws, controllerExecutor stays null and every later executeTask call ends in
        // its logged catch.
        try
        {
            this.initControllerExecutor();
            this.initPrint();
        } catch (Exception ex) {
            log.error("[PacketOnController.init] : " + ex.getMessage());
        }
    }
    private void initPrint() {
        log.info("[PacketOnController.init] init Pool! [Name:{}],[Size:{}]",defaultPoolName,this.controllerPoolSize);
    }
    private void initControllerExecutor()
    {
        final String controllerPoolName = defaultPoolName + "-controller-task";
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        this.controllerExecutor = CommonExecutorFactory.newFixedThreadPool(this.controllerPoolSize, new CounterThreadFactory(controllerPoolName),queue);
    }

    @Override
    public String getName()
    {
        return defaultPoolName;
    }

    @Override
    public void onHandleMessage(Channel connection, PacketOnInfo packetOnInfo)
    {
        // The caller returns once the task is queued, and reports may then run concurrently on
        // pool threads.
        Runnable handleTask = ( ) -> handleMessage(connection, packetOnInfo);
        executeTask(handleTask);
    }
    private void executeTask(Runnable task) {
        try {
            if(task != null) {
                this.controllerExecutor.execute(task);
            }
        }
        catch (Exception e) {
            // A report that fails submission is dropped with no echo to the PLC and no PlatManager
            // change.
            log.error("[PacketOnController] Catch On executeTask Exception : " + e.getMessage());
        }
    }

    /***
     * 处理工号扫描包裹信息
     * @param connection
     * @param packetOnInfo
     */
    private void handleMessage(Channel connection, PacketOnInfo packetOnInfo)
    {
        // For scanned reports, whatever the outcome, the finally block removes the PlatManager
        // entry for this onlyCarId when the task ends.
        try {
            int modeBinary = packetOnInfo.getPlatModeValue();
            String onlyPlatId = packetOnInfo.getOnlyPlatId();
            String onlyCarId = packetOnInfo.getOnlyCarId();
            packetOnInfo.getBarcode();
            packetOnInfo.getPlatMode();
            // content is the raw payload that is echoed back unchanged to the PLC.
            byte[] content = packetOnInfo.getContent();

            if(modeBinary == PACKET_ON_MODE_SCANNED)
            {
                //保存工号信息，并通知客户端
                PlatInstance platInstance = SpringUtils.getBean(PlatManager.class).getPlatByOnlyPlatId(onlyPlatId);
                // With no matching plat the task returns here, so nothing is saved, no echo or
                // client message is sent, and only the finally block runs.
                if(platInstance == null) {
                    return;
                }
                // The PlatInstance handles the command before the record is saved; if it throws,
                // the save, the echo and the client message are all skipped.
                platInstance.handlePacketOnCommand(packetOnInfo);
                SavePacketOnInfo(packetOnInfo);
            }
            else
            {
                //保存工号信息
                SpringUtils.getBean(PlatManager.class).addPacketOnInfo(onlyCarId,packetOnInfo);
            }
            //返回确认指令给PLC
            sendPacketEchoToPlc(content, connection);
            //打印信息
            printInfo(packetOnInfo);
            //发送Client信息
            sendClient(packetOnInfo);
        }
        catch (Exception ex) {
            log.info("[PacketOnController] Catch On Handle Exception: " + ex);
        }
        finally
        {
            //删除内存中的工号信息
            if(packetOnInfo.getPlatModeValue() == PACKET_ON_MODE_SCANNED) {
                // Entries added by the non-scanned branch are left in place here for
                // PacketOffController to remove.
                SpringUtils.getBean(PlatManager.class).removePacketOnInfo(packetOnInfo.getOnlyCarId());
            }
        }
    }

    /***
     * 发送Packet指令确认
     * @param content
     * @param channel
     */
    private void sendPacketEchoToPlc(byte[] content, Channel channel) {
        SpringUtils.getBean(SendManager.class).sendContentEchoToPLC(content, channel);
    }

    /***
     * 发送客户端
     * @param packetOnInfo
     */
    private void sendClient(PacketOnInfo packetOnInfo) {
        String onlyPlatId = packetOnInfo.getOnlyPlatId();
        PlatInstance platInstance = SpringUtils.getBean(PlatManager.class).getPlatByOnlyPlatId(onlyPlatId);
        // This can happen for non-scanned reports, which skip the earlier plat check; by this
        // point the PLC echo has already been sent.
        if(platInstance == null) {
            String message = "Can not found plat! clientPlatId:" + onlyPlatId;
            log.error(message);
            return;
        }

        Channel platClient = platInstance.getPlatClient();
        //创建JSONObject
        JSONObject sortInfoObj = new JSONObject(true);
        sortInfoObj.put("ServiceName","PacketOnInfoOne");
        sortInfoObj.put("UUID", UUID.randomUUID().toString().toUpperCase()+"");
        sortInfoObj.put("sorterCode",packetOnInfo.getSorterCode());
        sortInfoObj.put("onlyCarId",packetOnInfo.getOnlyCarId());
        sortInfoObj.put("onlyPlatId",packetOnInfo.getOnlyPlatId());
        sortInfoObj.put("barcode",packetOnInfo.getBarcode());
        SpringUtils.getBean(SendManager.class).sendJsonClient(sortInfoObj, platClient);
    }
    /***
     * 发送所有客户端
     * @param packetOnInfo
     */
    @SuppressWarnings("unused")
    private void sendAllClient(PacketOnInfo packetOnInfo) {
        //创建JSONObject
        JSONObject sortInfoObj = new JSONObject(true);
        sortInfoObj.put("ServiceName","PacketOnInfo");
        sortInfoObj.put("UUID", UUID.randomUUID().toString().toUpperCase()+"");
        sortInfoObj.put("sorterCode",packetOnInfo.getSorterCode());
        sortInfoObj.put("carId",packetOnInfo.getCarId());
        sortInfoObj.put("onlyCarId",packetOnInfo.getOnlyCarId());
        sortInfoObj.put("platId",packetOnInfo.getPlatId());
        sortInfoObj.put("onlyPlatId",packetOnInfo.getOnlyPlatId());
        sortInfoObj.put("platMode",packetOnInfo.getPlatMode());
        sortInfoObj.put("barcode",packetOnInfo.getBarcode());
        SpringUtils.getBean(SendManager.class).sendAllJsonClient(sortInfoObj);
    }
    /***
     * 保存Packet信息
     * @param packetOnInfo
     */
    private void SavePacketOnInfo(PacketOnInfo packetOnInfo) {
        // Only reached for scanned reports, and only after the PlatInstance has handled them.
        SpringUtils.getBean(DatabaseManagerByPacketOn.class).saveRecord(packetOnInfo);
    }

    /***
     * 打印信息
     * @param packetOnInfo
     */
    private void printInfo(PacketOnInfo packetOnInfo) {
        // Logs the ids, sorter layer and code, barcode and weight on one line at info and debug
        // level, ignoring any exception while building it.
        try {
            StringBuilder info = new StringBuilder("[PacketOnController.printInfo] -- ");
            info.append("[carId:");
            info.append(packetOnInfo.getCarId());
            info.append("],[PlatId:");
            info.append(packetOnInfo.getPlatId());
            info.append("],[onlyCarId:");
            info.append(packetOnInfo.getOnlyCarId());
            info.append("],[OnlyPlatId:");
            info.append(packetOnInfo.getOnlyPlatId());
            info.append("],[SorterLayer:");
            info.append(packetOnInfo.getSorterLayer());
            info.append("],[SorterCode:");
            info.append(packetOnInfo.getSorterCode());
            info.append("],[Barcode:");
            info.append(packetOnInfo.getBarcode());
            info.append("],[weight:");
            info.append(packetOnInfo.getPackageWeight());
            info.append("]");
            log.info(info.toString());
            log.debug(info.toString());
        } catch (Exception e) {
        }
    }
}
