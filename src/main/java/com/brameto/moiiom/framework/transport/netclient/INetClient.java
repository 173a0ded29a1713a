package com.brameto.moiiom.framework.transport.netclient;

import org.jboss.netty.bootstrap.ClientBootstrap;

/**
 * An outbound connection kept by NetClientManager: started with the bootstrap named by
 * getBootName, reconnected while down, given onNetTask while up.
 */
public interface INetClient {

    String getId();

    String getBootName();

    void start(ClientBootstrap bootstrap);

    boolean isConnected();

    void doReconnected();

    void onNetTask();
}
