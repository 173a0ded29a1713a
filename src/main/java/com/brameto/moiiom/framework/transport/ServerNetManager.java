/*
 * Starts the JSON network server once Spring has built this bean and injected its net.* settings.
 * buildServer links the JsonRequestProxy bean, a JsonProcessor that uses the JsonChannelManager
 * singleton, and a JsonChannelHandler into a JsonServer bound to the configured address, port and
 * pool sizes, then starts it.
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

@Component("ServerNetManager")
public class ServerNetManager
{
    private static final Logger log = LoggerFactory.getLogger(ServerNetManager.class);

    private JsonServer jsonServer;
    @Value("${net.io_pool}")
    private int ioPoolSize;
    @Value("${net.event_pool}")
    private int eventPoolSize;
    @Value("${net.address}")
    private String serverAddress;
    @Value("${net.port}")
    private int serverPort;

    @PostConstruct
    public void init() {
        buildServer();
    }

    private void buildServer() {
        // The proxy is looked up from the Spring context during init rather than injected, so that
        // bean must already be creatable at this point.
        JsonRequestProxy jsonRequestProxy = SpringUtils.getBean(JsonRequestProxy.class);

        log.info("[Net Server Init] Starting the json server for service ...");
        try {
            MessageProcessor jsonProcessor = new JsonProcessor(jsonRequestProxy, JsonChannelManager.getInstance());
            JsonChannelHandler handler = new JsonChannelHandler(jsonProcessor);
            jsonServer = new JsonServer(serverAddress, serverPort, ioPoolSize, eventPoolSize, handler);
            jsonServer.start();
            // The log shows the socket address the server reports after start.
            log.info("[Net Server Init] Starting the json server on: " + jsonServer.getInetSocketAddress().toString());

        } catch (Exception e) {
            // A failure is only logged, so application startup continues without a running server,
            // and jsonServer may hold an instance that never started.
            log.error(e.toString());
        }
    }
}
