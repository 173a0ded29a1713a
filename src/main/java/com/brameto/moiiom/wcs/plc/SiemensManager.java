/*
 * Keeps S7 links to the configured Siemens PLCs and moves data over them: it reconnects devices
 * whose link switch is on, closes links with no successful connect or read for over 10 seconds,
 * polls data blocks, and writes entity fields back. Link state lives on each PLCSetting.Device and
 * is copied into per-entity DataBlockInfo entries keyed by entity class name. The same class name
 * maps to a PLC IP, and that IP's lock object makes reads and writes against one PLC run one at a
 * time. Reads run as tasks on a fixed thread pool, which is rebuilt whenever a link times out. A
 * device's blocks are reachable by readMessage or saveBySingle only after checkPlcConnectStatus
 * has filled the maps through renewDataBlockConnect.
 */
package com.brameto.moiiom.wcs.plc;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.serializer.S7SerializerImpl;
import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.manager.BasicConfigManger;
import com.brameto.moiiom.wcs.plc.config.PLCSetting;
import com.brameto.moiiom.wcs.plc.entity.DataBlockInfo;
import com.brameto.moiiom.wcs.plc.services.FramePlcContainer;
import com.sourceforge.snap7.moka7.S7;
import com.sourceforge.snap7.moka7.S7Client;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 西门子 PLC 信息管理类
 */
@Component("SiemensManager")
public class SiemensManager {

    private static final Logger log = LoggerFactory.getLogger(SiemensManager.class);

    @Resource
    private PLCSetting plcSetting;

    /**
     * 存储所有数据块信息，Map<类名,数据块信息>
     */
    private final ConcurrentHashMap<String, DataBlockInfo> dataBlockInfoMap = new ConcurrentHashMap<>();

    /**
     * 每个 PLC 的锁对象，key 为 PLC IP 地址，value 为锁对象
     */
    private final ConcurrentHashMap<String, Object> plcLockMap = new ConcurrentHashMap<>();

    /**
     * 实体类与 PLC IP 的映射关系
     */
    private final ConcurrentHashMap<String, String> entityClassToPlcIpMap = new ConcurrentHashMap<>();

    // 异步作业线程池
    private static int ASYNC_EXECUTOR_POOL_SIZE = 8;
    private static final String ASYNC_OPERATION_EXECUTOR_NAME = "Siemens-Message-Handle-Task";
    /**
     * Replaced by initAsyncTask on each link timeout, so tasks still waiting on the old pool never
     * run.
     */
    private ExecutorService asyncDecodeExecutor;
    /**
     * Created without a capacity bound, so read tasks that arrive faster than they finish pile up
     * here rather than being refused.
     */
    private BlockingQueue<Runnable> asyncDecodeOperationQueue;

    @PostConstruct
    public void init() {
        // Locks built here cover only devices listed at startup; later IPs get locks through
        // checkMessageLock or renewDataBlockConnect.
        initAsyncTask();
        initPlcLocks();
    }

    // 初始化异步任务线程池
    private void initAsyncTask() {
        // The static size is set to 32 before every pool is built, so the initial value of 8 is
        // never used for a pool.
        ASYNC_EXECUTOR_POOL_SIZE = 32;
        asyncDecodeOperationQueue = new LinkedBlockingQueue<>();
        asyncDecodeExecutor = CommonExecutorFactory.newFixedThreadPool(ASYNC_EXECUTOR_POOL_SIZE,
                new CounterThreadFactory(ASYNC_OPERATION_EXECUTOR_NAME), asyncDecodeOperationQueue);
    }

    // 初始化每个 PLC 的锁对象，只对每个 PLC 的资源进行加锁
    private void initPlcLocks() {
        if (!CollectionUtils.isEmpty(plcSetting.getDevices())) {
            // putIfAbsent keeps an existing lock object, so threads already synchronized on it
            // keep excluding each other; devices sharing one IP share one lock.
            plcSetting.getDevices().forEach(plc -> plcLockMap.putIfAbsent(plc.getIp(), new Object()));
        }
    }

    /**
     * 检查每个已配置 PLC 的锁对象，缺失的补建，保证 handleScanInfo 和 saveBySingle 都能拿到锁
     */
    public void checkMessageLock() {
        // Repeated calls only add locks for IPs not yet present; existing locks are never replaced
        // or removed.
        initPlcLocks();
    }

    // 在线程池中执行任务
    private void executeInThreadPool(Runnable executeRunnable) {
        try {
            if (executeRunnable != null) {
                // Any exception from execute is logged below and the task is dropped, not retried.
                asyncDecodeExecutor.execute(executeRunnable);
            }
        } catch (Exception e) {
            log.error("[SiemensManager.runAsyncDecodeTask] Run async task failed: {}", e.getMessage());
        }
    }

    // 更新数据块连接状态
    private void renewDataBlockConnect(PLCSetting.Device plc, DataBlockInfo dataBlockInfo) {
        // Each configured block gets a fresh DataBlockInfo holding the same client reference, or
        // null, and overwrites the earlier entry for its entity class; two blocks naming one class
        // leave only the last.
        if (!CollectionUtils.isEmpty(plc.getDataBlock())) {
            for (PLCSetting.DataBlock db : plc.getDataBlock()) {
                // 每个数据块使用独立的数据块信息，共享同一连接
                DataBlockInfo blockInfo = new DataBlockInfo();
                blockInfo.setS7Client(dataBlockInfo.getS7Client());
                blockInfo.setDataBlock(db);
                dataBlockInfoMap.put(db.getEntityClassName(), blockInfo);
                // This mapping lets saveBySingle find the PLC from an object's class alone.
                entityClassToPlcIpMap.put(db.getEntityClassName(), plc.getIp()); // 建立类与 PLC IP 的映射
                // 初始化 PLC 锁对象
                plcLockMap.putIfAbsent(plc.getIp(), new Object());
            }
        }
    }

    /**
     * 检查 plc 通讯超时时间，超时关闭连接
     */
    public void checkPlcConnectOverTimeLink() {
        try {
            if (!CollectionUtils.isEmpty(plcSetting.getDevices())) {
                for (PLCSetting.Device plc : plcSetting.getDevices()) {
                    // 如果连接开关关闭，则不统计时间
                    if (!plc.getLinkSwitch()) {
                        continue;
                    }

                    // 判断通讯是否超时，最大超时时间 10 秒，超时关闭链接
                    long span = System.currentTimeMillis() - plc.getKeepLivedTime();
                    // keepLivedTime is refreshed only by a successful connect or read. Only a linked
                    // device times out here; one whose connect failed is left to checkPlcConnectStatus,
                    // so it does not reset the read pool of the other PLCs every second.
                    if (plc.getS7IsConnected() && span > 10 * 1000) {
                        // Marked disconnected first, so the next checkPlcConnectStatus pass
                        // reconnects this device.
                        plc.setS7IsConnected(false);
                        S7Client s7Client = plc.getS7Client();
                        if (s7Client != null) {
                            s7Client.Disconnect();
                        }
                        log.debug("[SiemensManager] Close Connect! [IP:{}][Port:{}]", plc.getIp(), plc.getPort());
                        // 重新更新数据块信息
                        DataBlockInfo dataBlockInfo = new DataBlockInfo();
                        // A null client in the renewed entries makes handleScanInfo and
                        // saveBySingle skip this PLC until it reconnects.
                        dataBlockInfo.setS7Client(null);
                        renewDataBlockConnect(plc, dataBlockInfo);
                        // 重新初始化异步线程池
                        asyncDecodeExecutor.shutdownNow();
                        // shutdownNow drops queued reads and interrupts running ones for every
                        // PLC, not only the timed-out one. Example: last refresh at 1,000 ms and a
                        // check at 11,500 ms gives a span of 10,500, so the link is closed; a
                        // check at 11,000 gives exactly 10,000, which is not over the limit.
                        initAsyncTask();
                    }
                }
            }
        } catch (Exception e) {
            log.error("[SiemensManager] Check Plc Connect Failed! Exception:{}", e.getMessage());
        }
    }

    /**
     * 检查 plc 连接状态，如果连接断开，则尝试重连
     */
    public void checkPlcConnectStatus() {
        if (!CollectionUtils.isEmpty(plcSetting.getDevices())) {
            for (PLCSetting.Device plc : plcSetting.getDevices()) {
                // 如果连接开关关闭，则不建立连接
                if (!plc.getLinkSwitch()) {
                    continue;
                }

                // 判断 PLC 链路状态
                if (!plc.getS7IsConnected()) {
                    // 通讯关闭，则重新连接
                    int ret;
                    DataBlockInfo dataBlockInfo = new DataBlockInfo();
                    try {
                        S7Client s7Client = new S7Client();
                        // Only a return code of 0 counts as success; any other code takes the
                        // failure branch.
                        ret = s7Client.ConnectTo(plc.getIp(), plc.getRack(), plc.getSlot(), plc.getPort());
                        if (ret == 0) {
                            dataBlockInfo.setS7Client(s7Client);
                            plc.setS7Client(s7Client);
                            plc.setS7IsConnected(true);
                            // Starts the 10-second window measured by checkPlcConnectOverTimeLink.
                            plc.setKeepLivedTime(System.currentTimeMillis());
                        } else {
                            dataBlockInfo.setS7Client(null);
                            plc.setS7Client(null);
                            plc.setS7IsConnected(false);
                            plc.setKeepLivedTime(0L);
                            log.error("[SiemensManager] Reconnect Failed! [IP:{}][Port:{}]", plc.getIp(), plc.getPort());
                        }
                    } catch (Exception e) {
                        // On an exception the device's stored client is left as it was; only the
                        // renewed block entries get a null client.
                        dataBlockInfo.setS7Client(null);
                        plc.setS7IsConnected(false);
                        log.error("[SiemensManager] Reconnect Exception [IP:{}][Port:{}]: {}", plc.getIp(), plc.getPort(), e.getMessage());
                    }
                    // Runs after success and failure alike, so the block entries always follow the
                    // latest connect attempt.
                    renewDataBlockConnect(plc, dataBlockInfo);
                }
            }
        }
    }

    /**
     * 扫描 PLC 消息
     */
    public void readMessage() {
        if (!CollectionUtils.isEmpty(plcSetting.getDevices())) {
            plcSetting.getDevices().forEach(plc -> {
                if (!plc.getLinkSwitch()) return;

                if (!CollectionUtils.isEmpty(plc.getDataBlock())) {
                    plc.getDataBlock().forEach(dataBlock -> {
                        // Only blocks flagged readRepeat are polled here.
                        if (dataBlock.isReadRepeat()) {
                            handleScanInfo(dataBlock, plc);
                        }
                    });
                }
            });
        }
    }

    /**
     * 处理扫描数据，根据读取到的数据调用下游服务
     */
    public void handleScanInfo(PLCSetting.DataBlock dataBlock, PLCSetting.Device plc) {
        String entityClassName = dataBlock.getEntityClassName();
        String plcIp = plc.getIp();
        Object lock = plcLockMap.get(plcIp); // 获取当前 PLC 的锁对象

        // No lock means this IP was never registered, so the block is skipped until
        // checkMessageLock or a reconnect adds one.
        if (lock == null) return;

        Runnable serviceTask = () -> {
            // The lock is taken on the pool thread, so reads for one PLC run one at a time while
            // other PLCs proceed; saveBySingle waits on the same object.
            synchronized (lock) { // 只对当前 PLC 加锁，避免阻塞其他 PLC
                try {
                    // An unknown class name throws here and is only logged by the catch below.
                    Class<?> clazz = getClass().getClassLoader().loadClass(entityClassName);
                    DataBlockInfo dataBlockInfo = dataBlockInfoMap.get(entityClassName);
                    if (dataBlockInfo == null) return;

                    S7Client s7Client = dataBlockInfo.getS7Client();
                    // Checking Connected skips a client that the timeout check has already
                    // disconnected.
                    if (s7Client == null || !s7Client.Connected) return;

                    // Reads getDataSize bytes from getOffset in DB getDatabaseNumber, then
                    // deserializes the buffer starting at position 0.
                    byte[] bytes = new byte[dataBlock.getDataSize()];
                    int retCode = s7Client.ReadArea(S7.S7AreaDB, dataBlock.getDatabaseNumber(), dataBlock.getOffset(), dataBlock.getDataSize(), bytes);

                    if (retCode == 0) {
                        Object data = S7SerializerImpl.extractBytes(clazz, bytes, 0);
                        // Example: "a.b.Status" gives "Status"; a name with no dot stays whole
                        // because lastIndexOf returns -1 and substring starts at 0.
                        String handleKey = entityClassName.substring(entityClassName.lastIndexOf(".") + 1);
                        if (SpringUtils.getBean(BasicConfigManger.class).getPrintReadMessageStatus()) {
                            log.info("{}: [{}]", handleKey, data);
                        }
                        // Only a successful read refreshes the timeout window; failed reads let it
                        // age toward the 10-second close.
                        plc.setKeepLivedTime(System.currentTimeMillis());

                        // 调用 FramePlcContainer 的处理方法
                        SpringUtils.getBean(FramePlcContainer.class).handleRequest(s7Client, data, handleKey);
                    } else {
                        // On a read error the same client is reopened in place; keepLivedTime is
                        // not refreshed, so repeated failures still end in the timeout close.
                        s7Client.Disconnect();
                        s7Client.Connect();
                        log.error("[SiemensManager.readMessage] Read failure [IP:{}],[Port:{}],[code:{}],[DatabaseNumber:{}]",
                                plc.getIp(), plc.getPort(), S7Client.ErrorText(retCode), dataBlock.getDatabaseNumber());
                    }
                } catch (Exception ex) {
                    log.error("[SiemensManager.readMessage] Exception: {}", ex.toString());
                    if (ex instanceof InterruptedException) {
                        Thread.currentThread().interrupt(); // 恢复中断状态
                    }
                }
            }
        };

        // Returns at once; the decoded data reaches FramePlcContainer later, from a pool thread.
        executeInThreadPool(serviceTask);
    }


    /**
     * 保存单条数据，对同一个 PLC 进行加锁
     */
    public <T> int saveBySingle(T t) {
        // AtomicInteger lets the field lambda set the result. It stays -1 when no PLC, no client
        // or no field is written; otherwise it holds only the code of the last write. If any field
        // write throws, -1 is returned.
        AtomicInteger ret = new AtomicInteger(-1);
        // Set by any field whose read, conversion or write throws, and it overrides ret at the
        // end.
        AtomicBoolean fieldFailed = new AtomicBoolean(false);
        String entityClassName = t.getClass().getName();
        // The lookup uses the runtime class name, so it must match the configured entity class
        // name exactly; a subclass has no entry.
        String plcIp = entityClassToPlcIpMap.get(entityClassName); // 从缓存中获取 PLC IP

        if (plcIp == null) {
            log.error("[SiemensManager.saveBySingle] Cannot find PLC IP for class: {}", entityClassName);
            return ret.get();
        }

        Object lock = plcLockMap.get(plcIp); // 获取当前 PLC 的锁对象
        if (lock == null) {
            log.error("[SiemensManager.saveBySingle] No lock found for PLC IP: {}", plcIp);
            return ret.get();
        }

        // 对当前 PLC 加锁
        synchronized (lock) {
            // The containsKey check and the get that follows both run while holding the PLC lock.
            if (dataBlockInfoMap.containsKey(entityClassName)) {
                try {
                    DataBlockInfo dataBlockInfo = dataBlockInfoMap.get(entityClassName);
                    S7Client client = dataBlockInfo.getS7Client();
                    // A null client means the last connect attempt failed or the link timed out.
                    if (client == null) {
                        log.error("[SiemensManager.saveBySingle] PLC Not connected. [DatabaseNumber:{}]", dataBlockInfo.getDataBlock().getDatabaseNumber());
                        return ret.get();
                    }

                    // 遍历所有字段
                    Arrays.stream(t.getClass().getFields()).forEach(field -> {
                        try {
                            // ObjectUtils.isEmpty treats null, empty strings, empty arrays,
                            // collections, maps and empty Optionals as empty, so those fields are
                            // not written; a numeric zero is written.
                            if (ObjectUtils.isEmpty(field.get(t))) {
                                return;
                            }

                            S7Variable s7Variable = field.getAnnotation(S7Variable.class);
                            if (!ObjectUtils.isEmpty(s7Variable)) {
                                byte[] bytes = SpringUtils.getBean(SiemensUtils.class).parseBytes(field.get(t), s7Variable);
                                // Each field is written at its annotation's byteOffset inside the
                                // configured DB, separate from the block's read offset, and
                                // bytes.length sets the size; for example, byteOffset 4 with 2
                                // bytes writes bytes 4 and 5.
                                int writeRet = client.WriteArea(S7.S7AreaDB, dataBlockInfo.getDataBlock().getDatabaseNumber(), s7Variable.byteOffset(), bytes.length, bytes);
                                ret.set(writeRet);
                            } else {
                                // A non-empty field without the annotation is logged and skipped,
                                // leaving ret unchanged.
                                log.error("[SiemensManager.saveBySingle] 类[{}]的属性[{}]需要添加注解标签", entityClassName,field.getName());
                            }
                        } catch (Exception e) {
                            fieldFailed.set(true);
                            log.error("[SiemensManager.saveBySingle] Save PLC DB Fail.", e);
                        }
                    });
                } catch (Exception e) {
                    // Errors outside the per-field handler land here without setting fieldFailed,
                    // so ret is returned as it stood.
                    log.error("[SiemensManager.saveBySingle] Save Failed:[ClassName:{}],Exception:{}", entityClassName, e.toString());
                }
            } else {
                log.error("[SiemensManager.saveBySingle] No data block configured or read fail! [{}]", entityClassName);
            }
        }
        // Example: two fields written with codes 0 and 0 give 0; if the second throws, -1; if no
        // annotated non-empty field exists, -1.
        return fieldFailed.get() ? -1 : ret.get();
    }
}
