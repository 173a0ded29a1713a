/*
 * Spring bean that, once built, initializes the NetClientBoot, collects every
 * ClientInstance-annotated bean that implements INetClient, starts each client whose boot name
 * yields a ClientBootstrap, then submits a polling task to a single-thread executor. The task
 * calls checkClientStatus about every two seconds, reconnecting disconnected clients and running
 * the network task on connected ones. The client map is shared between that worker thread and
 * callers of the getters. Shutdown interrupts the worker through the executor.
 */
package com.brameto.moiiom.framework.transport;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.transport.netclient.ClientInstance;
import com.brameto.moiiom.framework.transport.netclient.INetClient;
import com.brameto.moiiom.framework.transport.netclient.NetClientBoot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class NetClientManager {
    private static final Logger log = LoggerFactory.getLogger(NetClientManager.class);

    /**
     * Keyed by client id; two clients with the same id leave only the one put last.
     */
    private final ConcurrentHashMap<String, INetClient> currentClients =
            new ConcurrentHashMap<>();

    /**
     * One worker thread, so status checks never overlap.
     */
    private final ExecutorService netThdExecutor = Executors.newSingleThreadExecutor();
    private final NetClientThread netClientThread = new NetClientThread();
    private final NetClientBoot netClientBoot;

    private void addClients(){
        Map<String, Object> beans =
                SpringUtils.getBeansWithAnnotation(ClientInstance.class);
        int beanCount = beans.size();
        // With no annotated beans the map stays empty, and the polling loop still runs with
        // nothing to check.
        if(beanCount < 1){
            return;
        }

        log.info("[NetClient] Bean Count : [" + beanCount + "]");
        beans.forEach((k,v) -> {
            // Annotated beans that do not implement INetClient are skipped without a log line.
            if (v instanceof INetClient) {
                INetClient client = (INetClient) v;
                currentClients.put(client.getId(), client);
            }
        });
    }


    /**
     * 客户端状态检查
     */
    public void checkClientStatus(){
        try {
            // An exception from one client ends this pass for the rest; the next pass starts over
            // about two seconds later.
            for (INetClient client : currentClients.values()) {
                //重新连接断开的客户端
                if (!client.isConnected()) {
                    client.doReconnected();
                    log.info("Reconnect Client: " + client.getId());
                } else {
                    client.onNetTask();
                }
            }
        }catch (Exception ex){
            log.error("[NetClientManager.checkClientStatus] Catch Exception : " + ex.getMessage());
        }
    }


    public INetClient getClient(String clientId){
        return currentClients.get(clientId);
    }

    public int getClientCount(){
        return currentClients.size();
    }

    public INetClient[] getClientList(){
        // Returns a snapshot array, so later map changes do not affect it.
        return currentClients.values()
                .toArray(new INetClient[currentClients.size()]);
    }

    @PostConstruct
    public void init(){
        try {
            // The boot must be initialized before startClients looks up bootstraps; any exception
            // here is only logged and leaves the polling task unsubmitted.
            initNetClientBoot();
            initNetClients();
            netThdExecutor.execute(netClientThread);
        }catch (Exception ex){
            log.error("Clients init error : " + ex.getMessage());
        }
    }

    @PreDestroy
    public void destroy(){
        // Interrupts the worker; the loop sees the interrupt and exits.
        netThdExecutor.shutdownNow();
    }

    private void initNetClientBoot(){
        netClientBoot.init();
    }

    private void initNetClients(){
        addClients();
        startClients();
    }

    private void startClients(){
        for (INetClient client : currentClients.values()) {
            String bootName = client.getBootName();
            ClientBootstrap clientBootstrap =
                    netClientBoot.getClientBootstrap(bootName);
            // A client without a matching bootstrap stays in the map unstarted, and polling will
            // still call doReconnected on it while it reports disconnected.
            if(clientBootstrap == null){
                continue;
            }
            client.start(clientBootstrap);
        }
    }

    public NetClientManager(NetClientBoot netClientBoot) {
        this.netClientBoot = netClientBoot;
    }

    class NetClientThread extends Thread {
        private static final int RECONNECT_INTERVAL = 2000;

        public NetClientThread(){
            this.setName("Robot-Net-Thread");
        }

        @Override
        public void run() {
            // Exits once the worker's interrupt flag is set.
            while (!Thread.currentThread().isInterrupted()){
                try{
                    checkClientStatus();
                    /** 线程睡眠2秒 */
                    Thread.sleep(RECONNECT_INTERVAL);
                }catch (InterruptedException ex){
                    // Restoring the flag makes the while test end the loop after an interrupted
                    // sleep.
                    Thread.currentThread().interrupt();
                }catch (Exception ex){
                    log.error("[ClientNetTask.run] Catch an exception [" + ex.getMessage() + "]");
                }
            }
        }

    }

}
