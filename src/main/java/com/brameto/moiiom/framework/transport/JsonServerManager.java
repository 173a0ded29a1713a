/*
 * Starts a JSON server once Spring has built this bean. The I/O pool size, event pool size,
 * address and port come from the framework.net_server properties. Messages pass from the
 * JsonServer through a JsonChannelHandler into a JsonProcessor, which holds the JsonRequestProxy
 * bean and the shared JsonChannelManager singleton. Unlike the frame server, no log headers are
 * set on the processor, and this class has no Lombok accessors.
 */
package com.brameto.moiiom.framework.transport;

import com.brameto.common.jsonserver.JsonChannelHandler;
import com.brameto.common.jsonserver.JsonChannelManager;
import com.brameto.common.jsonserver.JsonServer;
import com.brameto.common.processor.JsonProcessor;
import com.brameto.common.processor.MessageProcessor;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.JsonRequestProxy;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Same startup pattern as FrameServerManager, but it reads the framework.net_server settings.
 */
@Component("JsonServerManager")
public class JsonServerManager {
    private static final Logger log = LoggerFactory.getLogger(JsonServerManager.class);

    @Value("${framework.net_server.io_pool}")
    private int ioPoolSize;
    @Value("${framework.net_server.event_pool}")
    private int eventPoolSize;
    @Value("${framework.net_server.address}")
    private String serverAddress;
    @Value("${framework.net_server.port}")
    private int serverPort;

    @PostConstruct
    public void init(){
        buildServer();
    }

    private void buildServer(){
        // Looked up through SpringUtils, so the JsonRequestProxy bean must exist when this
        // @PostConstruct runs.
        JsonRequestProxy jsonRequestProxy =
                SpringUtils.getBean(JsonRequestProxy.class);
        log.info("[JsonServerManager.buildServer] Starting the json server for service ...");
        try {
            // The processor is declared as the MessageProcessor interface, and only that is passed
            // to the JsonChannelHandler below.
            MessageProcessor processor =
                    new JsonProcessor(jsonRequestProxy, JsonChannelManager.getInstance());
            JsonChannelHandler handler = new JsonChannelHandler(processor);
            JsonServer jsonServer =  new JsonServer(serverAddress, serverPort, ioPoolSize, eventPoolSize, handler);
            jsonServer.start();
            log.info("[JsonServerManager.buildServer] Starting the json server on: " + jsonServer.getInetSocketAddress().toString());
        } catch (Exception e) {
            // Only the exception's toString is logged, with no stack trace. The full cause travels
            // inside the IllegalStateException thrown next, which stops Spring from creating this
            // bean.
            log.error(e.toString());
            throw new IllegalStateException("[JsonServerManager.buildServer] Json server failed to start", e);
        }
    }
}
