/*
 * Starts the frame server once Spring has built this bean. The I/O pool size, event pool size,
 * address and port come from the framework.frame_server properties, and Lombok's @Data adds
 * accessors for them. Incoming frames pass from the TwoBFrameServer through a FrameChannelHandler
 * into a FrameProcessor. That processor holds the FrameDecoderProxy bean and the shared
 * FrameChannelManager singleton. Any failure while building or starting the server is logged and
 * rethrown.
 */
package com.brameto.moiiom.framework.transport;

import com.brameto.common.frameserver.FrameChannelHandler;
import com.brameto.common.frameserver.FrameChannelManager;
import com.brameto.common.frameserver.TwoBFrameServer;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.FrameDecoderProxy;
import com.brameto.moiiom.framework.transport.config.MachineConfigManager;
import com.brameto.moiiom.framework.transport.frameserver.channel.FrameProcessor;

import javax.annotation.PostConstruct;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("FrameServerManager")
@Data
public class FrameServerManager {
    private static final Logger log = LoggerFactory.getLogger(FrameServerManager.class);

    @Value("${framework.frame_server.io_pool}")
    private int ioPoolSize;
    @Value("${framework.frame_server.event_pool}")
    private int eventPoolSize;
    @Value("${framework.frame_server.address}")
    private String serverAddress;
    @Value("${framework.frame_server.port}")
    private int serverPort;

    @PostConstruct
    public void init(){
        buildServer();
    }

    private void buildServer(){
         // Looked up through SpringUtils instead of injected, so the FrameDecoderProxy bean must
         // already exist when this @PostConstruct runs.
         FrameDecoderProxy frameDecoderProxy =
                SpringUtils.getBean(FrameDecoderProxy.class);
        log.info("[FrameServerManager.buildServer] Starting the PLC server for service ...");
        try {
            // The processor is built around the decoder proxy and the process-wide
            // FrameChannelManager singleton. The handler created next hands its work to this
            // processor.
            FrameProcessor processor =
                    new FrameProcessor(frameDecoderProxy, FrameChannelManager.getInstance());
            FrameChannelHandler handler = new FrameChannelHandler(processor);
            MachineConfigManager machineConfigManager =
                    SpringUtils.getBean(MachineConfigManager.class);
            // Log headers are set before the server starts, so every incoming frame is processed
            // with them.
            processor.setLogHeaders(machineConfigManager.getLogHeaders());

            // The arguments go in this order: address, port, I/O pool size, event pool size,
            // handler. Both pool sizes are ints, so swapping them would still compile.
            TwoBFrameServer twoBFrameServer =  new TwoBFrameServer(serverAddress, serverPort, ioPoolSize, eventPoolSize, handler);
            twoBFrameServer.start();
            log.info("[FrameServerManager.buildServer] Starting the PLC server on: " + twoBFrameServer.getInetSocketAddress().toString());
        } catch (Exception e) {
            log.error("[FrameServerManager.buildServer] Failed to start the PLC server", e);
            // The exception is rethrown from a @PostConstruct method, so Spring fails to create
            // this bean and application startup stops.
            throw new IllegalStateException("Failed to start the PLC frame server", e);
        }
    }
}
