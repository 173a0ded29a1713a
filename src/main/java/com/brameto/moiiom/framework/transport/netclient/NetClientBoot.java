/*
 * Keeps client bootstraps by name. init creates one NIO bootstrap with TCP no-delay and keep-alive
 * and stores it under Default. getClientBootstrap looks a bootstrap up by name.
 */
package com.brameto.moiiom.framework.transport.netclient;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.springframework.stereotype.Component;

/**
 * Named client bootstraps for the INetClient instances; a client sets its own pipeline in start.
 */
@Component("NetClientBoot")
public class NetClientBoot {

    public static final String DEFAULT_BOOT_NAME = "Default";

    private final ConcurrentHashMap<String, ClientBootstrap> clientBootstraps = new ConcurrentHashMap<>();

    public void init() {
        ClientBootstrap bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("keepAlive", true);
        clientBootstraps.put(DEFAULT_BOOT_NAME, bootstrap);
    }

    /**
     * Returns null for an unknown name.
     */
    public ClientBootstrap getClientBootstrap(String bootName) {
        // ConcurrentHashMap rejects null keys, so a null name is answered here without touching
        // the map.
        return bootName == null ? null : clientBootstraps.get(bootName);
    }
}
