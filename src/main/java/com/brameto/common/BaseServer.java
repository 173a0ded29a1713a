package com.brameto.common;

import com.brameto.common.thread.CounterThreadFactory;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.execution.OrderedMemoryAwareThreadPoolExecutor;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

/**
 * Netty 3 TCP server. Per channel the pipeline is: a new framer, an idle-state handler (all idle
 * after 60 s, only logged), an ordered event pool (handlers do database and HTTP work off the I/O
 * threads, in order per channel) and the shared channel handler.
 */
public abstract class BaseServer {

    private static final Timer IDLE_TIMER = new HashedWheelTimer();
    private static final int ALL_IDLE_SECONDS = 60;

    private final InetSocketAddress address;
    private final int ioPoolSize;
    private final int eventPoolSize;
    private final ChannelHandler handler;
    private Channel serverChannel;

    protected BaseServer(String address, int port, int ioPoolSize, int eventPoolSize, ChannelHandler handler) {
        this.address = (address == null || address.trim().isEmpty())
                ? new InetSocketAddress(port) : new InetSocketAddress(address.trim(), port);
        this.ioPoolSize = ioPoolSize;
        this.eventPoolSize = eventPoolSize;
        this.handler = handler;
    }

    /** A new framer for each channel: it keeps the bytes received so far. */
    protected abstract ChannelHandler newFramer();

    /**
     * Binds the server; throws when the address cannot be bound.
     */
    public void start() throws Exception {
        String name = getClass().getSimpleName();
        ServerBootstrap bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(new CounterThreadFactory(name + "-boss")),
                Executors.newCachedThreadPool(new CounterThreadFactory(name + "-io")), ioPoolSize));
        ExecutionHandler executionHandler = new ExecutionHandler(new OrderedMemoryAwareThreadPoolExecutor(
                eventPoolSize, 0, 0, 30, TimeUnit.SECONDS, new CounterThreadFactory(name + "-event")));
        bootstrap.setPipelineFactory(() -> Channels.pipeline(newFramer(),
                new IdleStateHandler(IDLE_TIMER, 0, 0, ALL_IDLE_SECONDS), executionHandler, handler));
        bootstrap.setOption("reuseAddress", true);
        bootstrap.setOption("child.tcpNoDelay", true);
        bootstrap.setOption("child.keepAlive", true);
        try {
            serverChannel = bootstrap.bind(address);
        } catch (Exception e) {
            bootstrap.releaseExternalResources();
            executionHandler.releaseExternalResources();
            throw e;
        }
    }

    public InetSocketAddress getInetSocketAddress() {
        return serverChannel != null ? (InetSocketAddress) serverChannel.getLocalAddress() : address;
    }
}
