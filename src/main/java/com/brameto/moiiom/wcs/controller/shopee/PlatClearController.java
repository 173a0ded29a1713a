/*
 * Handles a plat-clear message away from the network thread. onHandleMessage wraps the work in a
 * task for an executor that init builds once and every call shares. The task sends a clear command
 * to the PLC channel of each cross sorter whose code matches the message. It then answers the
 * sender with a JSON reply and logs the message fields. The PLC step catches and logs its own
 * exceptions, so a failure there does not stop the JSON reply.
 */
package com.brameto.moiiom.wcs.controller.shopee;

import com.alibaba.fastjson.JSONObject;
import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.domain.SortInfo;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;
import com.brameto.moiiom.wcs.controller.shopee.impl.IPlatClearController;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PlatClearController implements IPlatClearController {

    private static final Logger log = LoggerFactory.getLogger(PlatClearController.class);

    /**
     * The attribute is a constant expression that concatenates to
     * "${framework.controller.controller_pool_size:20}", so the pool size is 20 when the property
     * is not set.
     */
    @Value("${framework.controller.controller_pool_size:" + 20 + "}")
    private int controllerPoolSize;

    /**
     * Base name for the worker threads, also returned by getName.
     */
    private final String defaultPoolName = "PlatClear";
    private Executor controllerExecutor;

    /**
     * Runs after Spring has injected controllerPoolSize, which the executor needs. An exception
     * here is only logged, so the bean still starts.
     */
    @PostConstruct
    public void init() {
        try {
            initControllerExecutor();
            initPrint();
        } catch (Exception ex) {
            log.error("[PlatClearController.init] : " + ex.getMessage());
        }
    }

    private void initPrint() {
        log.info("[PlatClearController.init] init Pool! [Name:{}],[Size:{}]",
            defaultPoolName, controllerPoolSize
        );
    }

    private void initControllerExecutor() {
        // Controller control thread pool
        String controllerPoolName = defaultPoolName + "-controller-task";
        // The queue has no capacity bound, so tasks waiting for a free thread collect in it
        // without limit.
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        controllerExecutor = CommonExecutorFactory.newFixedThreadPool(controllerPoolSize,
            new CounterThreadFactory(controllerPoolName), queue);
    }

    @Override
    public String getName() {
        return defaultPoolName;
    }

    /**
     * Returns at once. The connection and message are captured by the task and handled later on a
     * pool thread, so the reply has not necessarily been sent when this returns.
     */
    @Override
    public void onHandleMessage(Channel connection, SortInfo sortInfo) {
        Runnable handleTask = () -> {
            handleMessage(connection, sortInfo);
        };
        executeTask(handleTask);
    }

    /**
     * A submission that throws is logged and the message is dropped with no reply to the client.
     */
    private void executeTask(Runnable task) {
        try {
            if (null != task) {
                controllerExecutor.execute(task);
            }
        } catch (Exception e) {
            log.error("[PlatClearController] Catch On executeTask Exception : " + e.getMessage());
        }
    }

    /**
     * printInfo runs only when handle finishes without throwing, so a failed message is not logged
     * field by field.
     */
    private void handleMessage(Channel connection, SortInfo sortInfo) {
        try {
            handle(connection, sortInfo);
            printInfo(sortInfo);
        } catch (Exception ex) {
            log.info("[PlatClearController] Catch On Handle Exception: " + ex);
        }
    }

    /**
     * The PLC command goes out before the client is answered. The reply is sent even when no
     * sorter matched or the PLC step failed.
     */
    private void handle(Channel platChannel, SortInfo sortInfo) {
        // 1. Send ClearPlat CMD to PLC
        sendPlatClearToPLC(sortInfo);
        // 2. Send Result To Json
        sendScannedResultToJson(platChannel, sortInfo);
    }

    /**
     * The reply is built only from constants, so it reports Success and Status "0" whatever
     * happened in sendPlatClearToPLC.
     */
    private void sendScannedResultToJson(Channel connection, SortInfo sortInfo) {
        JSONObject jsonObject;
        // fastjson's ordered constructor keeps keys in insertion order: ServiceName, Message,
        // Status.
        jsonObject = new JSONObject(true);
        jsonObject.put("ServiceName", "PlatClear");
        jsonObject.put("Message", "Success");
        jsonObject.put("Status", "0");
        SpringUtils.getBean(SendManager.class).sendJsonClient(connection, jsonObject);
    }

    /**
     * Finds the sorter by code among SorterManager's cross sorters and writes the clear command to
     * its channel. Nothing is returned, so the outcome shows only in the log.
     */
    private void sendPlatClearToPLC(SortInfo sortInfo) {
        try {
            String infoSorterCode = sortInfo.getSorterCode();
            // Without a sorter code nothing can match, so the method stops before scanning the
            // list.
            if (infoSorterCode == null || infoSorterCode.isEmpty()) {
                log.info("[PlatClearController.sendPlatClearToPLC] Can Not Found CrossSorterInfo!  [SorterCode:{}]", infoSorterCode);
                log.error("[PlatClearController.sendPlatClearToPLC] Can Not Found CrossSorterInfo!  [SorterCode:{}]", infoSorterCode);
                return;
            }

            List<CrossSorterInfo> crossSorterInfos = SpringUtils.getBean(SorterManager.class).getCrossSorters();

            // Every entry is checked, so each entry whose code matches gets the command. When none
            // matches, nothing is sent and nothing is logged.
            for (CrossSorterInfo info : crossSorterInfos) {
                String crossSorterCode = info.getSorterCode();
                if (infoSorterCode.equalsIgnoreCase(crossSorterCode)) {
                    Channel channel = info.getSorterChannel();
                    // A matching sorter without a channel ends the whole method, so later entries
                    // are not tried.
                    if (channel == null) {
                        log.info("[PlatClearController.sendPlatClearToPLC] Can Not Found PLC Channel!  [SorterName:{}]", info.getSorterName());
                        log.error("[PlatClearController.sendPlatClearToPLC] Can Not Found PLC Channel!  [SorterName:{}]", info.getSorterName());
                        return;
                    }

                    // The command bytes are built from the incoming message and written unchanged
                    // to the matched channel.
                    byte[] replyBuffer = SpringUtils.getBean(SortProtocolCreator.class).createClearSortCmdWithPlat(sortInfo);
                    SpringUtils.getBean(SendManager.class).sendContentEchoToPLC(replyBuffer, channel);
                }
            }
        } catch (Exception e) {
            log.info("[PlatClearController.sendPlatClearToPLC] Catch On Handle Exception: " + e);
            log.error("[PlatClearController.sendPlatClearToPLC] Catch On Handle Exception: " + e);
        }
    }

    /**
     * Builds one line with the plat ids, sorter code and worker, and writes it at both info and
     * debug level. Any exception while building it is only logged.
     */
    private void printInfo(SortInfo sortInfo) {
        try {
            StringBuilder info = new StringBuilder("[PlatClearController.printInfo] -- ");
            info.append("[PlatId:");
            info.append(sortInfo.getPlatId());
            info.append("],");

            info.append("[OnlyPlatId:");
            info.append(sortInfo.getOnlyPlatId());
            info.append("],");

            info.append("[SorterCode:");
            info.append(sortInfo.getSorterCode());
            info.append("],");

            info.append("[workUser:");
            info.append(sortInfo.getWorkUser());
            info.append("]");

            log.info(info.toString());
            log.debug(info.toString());
        } catch (Exception e) {
            log.info("[PlatClearController.printInfo] Catch On Handle Exception: " + e);
        }
    }
}
