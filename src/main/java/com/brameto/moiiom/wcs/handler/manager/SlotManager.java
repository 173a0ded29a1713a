/*
 * Keeps an in-memory cache of slot configuration read from the database. It holds a sorted map
 * from slot id to SlotInfo, a map from chute code to slot id, one list of trash slot ids per error
 * type and one combined list of all trash slots. init runs once after the bean is built: it loads
 * the slots, clears the trash lists, refills them from the database and logs the result. Later,
 * reloadTshSlots and reloadUploadSlots query the database again, and doGetTrashSlots routes each
 * type's rows into the matching list. sendTshSlotsToPLC finds the sorter behind a connection's
 * remote IP and sends it, per type, only the trash slots that belong to that sorter.
 */
package com.brameto.moiiom.wcs.handler.manager;

import com.brameto.moiiom.common.utils.bean.BeanUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.ConfigSlot.entity.ConfigSlotInfoEntity;
import com.brameto.moiiom.wcs.business.database.ConfigTrashSlot.entity.ConfigTrashSlotInfoEntity;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerBySlotInfo;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.business.domain.TrashSlotInfo;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PostConstruct;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 格口管理器
 * 说明：
 * 维护格口中间数据表
 */
@Component("SlotManager")
public class SlotManager {

    private static final Logger log = LoggerFactory.getLogger(SlotManager.class);

    /**
     * The trash type ids below are the type filter for queryAllTrashSlotInfoByType; for the types
     * sent to the PLC they are also the error code encoded into the trash slot message.
     */
    public static final int NORMAL_SLOT_0 = 0; // 0

    // 1-11 异常格口类型定义
    public static final int TRASH_SLOT_1_NO_INFO = 1; // 0001  no_info: for this barcode not be accept ;
    public static final int TRASH_SLOT_2_NO_PLAN = 2; // 0002  no_plan: this code needs manual dispatch ;
    public static final int TRASH_SLOT_3_NO_READ = 3; // 0003  no_read: for this barcode is not recognized ;
    public static final int TRASH_SLOT_4_MULTI_BARCODE = 4; // 0004  code more than one: barcode scan more than one;
    public static final int TRASH_SLOT_5_MAX_CIRCLE = 5; // 0005  MAX_circle: for this barcode is not made sorting;
    public static final int TRASH_SLOT_6_LOST_PACKET = 6; // 0006  lost packet: for this does not recognize this barcode
    public static final int TRASH_SLOT_7_OVER_TIME = 7; // 0007  over_time: for this barcode timeout system get the cache ;
    public static final int TRASH_SLOT_8_IBB_ERROR = 8; // 0008  ibb error ;
    public static final int TRASH_SLOT_9_UNKNOWN_ERROR = 9;       // unknown type;
    public static final int TRASH_SLOT_10_SERVER_ERROR = 10;       // error for message to Server;
    public static final int TRASH_SLOT_11_ERROR_VOLUME = 11; // 0011  VOLUME error: for this barcode is not make sorting because Excess volume ;

    //异常格口缓存列表
    private final List<Integer> noInfoTrashSlotList = new CopyOnWriteArrayList<>();
    /**
     * Each per-type list is replaced with clear followed by addAll, which are two separate steps.
     * Readers that iterate these copy-on-write lists work on a snapshot, so a reload running at
     * the same time cannot disturb their loop.
     */
    private final List<Integer> noReadTrashSlotList = new CopyOnWriteArrayList<>();
    private final List<Integer> maxCircleTrashSlotList = new CopyOnWriteArrayList<>();
    private final List<Integer> multiCodeTrashSlotList = new CopyOnWriteArrayList<>();
    private final List<Integer> lostPackTrashSlotList = new CopyOnWriteArrayList<>();
    private final List<Integer> overTimeTrashSlotList = new CopyOnWriteArrayList<>();
    private final List<Integer> errorVolumeTrashSlotList = new CopyOnWriteArrayList<>();
    private final List<Integer> ibbTrashSlotList = new CopyOnWriteArrayList<>();
    /**
     * Holds every configured trash slot id, whatever its type. registerTrashSlot replaces it and
     * checkSlotIsTrash reads it, and both take a lock on this list.
     */
    private final List<Integer> trashSlotList = new CopyOnWriteArrayList<Integer>();

    //格口信息Map
    private final ConcurrentSkipListMap<Integer, SlotInfo> slotInfoList = new ConcurrentSkipListMap<>();    // 数据格口号

    //格口代码信息Map
    private final ConcurrentSkipListMap<String, Integer> slotCodeList = new ConcurrentSkipListMap<>();    // 格口代码号

    /**
     * Bean初始化
     */
    @PostConstruct
    public void init() {
        // Slots load first. The trash lists are then cleared before they are refilled, because the
        // per-type setters skip empty results and would otherwise keep earlier ids. An exception
        // stops the rest of this sequence and is only logged, so the bean still starts with
        // whatever had loaded up to that point.
        try {
            initSlotInfoList();
            clearTrashSlotList();
            initTrashSlots();
            printTrashSlot();
        } catch (Exception ex) {
            log.error("init slot info  error: " + ex);
        }
    }

    /**
     * 打印异常格口信息
     */
    private void printTrashSlot() {
        StringBuilder info = new StringBuilder("[SlotManager.printTrashSlot] -- Print Trash Slot List:");
        info.append("[noInfoTrashSlotList:").append(this.noInfoTrashSlotList).append("],");
        info.append("[noReadTrashSlotList:").append(this.noReadTrashSlotList).append("],");
        info.append("[maxCircleTrashSlotList:").append(this.maxCircleTrashSlotList).append("],");
        info.append("[multiCodeTrashSlotList:").append(this.multiCodeTrashSlotList).append("],");
        info.append("[lostPackTrashSlotList:").append(this.lostPackTrashSlotList).append("],");
        info.append("[overTimeTrashSlotList:").append(this.overTimeTrashSlotList).append("],");
        info.append("[errorVolumeSlotList:").append(this.errorVolumeTrashSlotList).append("],");
        info.append("[ibbTrashSlotList:").append(this.ibbTrashSlotList).append("],");
        info.append("[allTrashSlotList:").append(this.trashSlotList).append("]");

        // The same text is logged at debug and at info level, so with debug enabled it appears
        // twice.
        log.debug(info.toString());
        log.info(info.toString());
    }

    /**
     * 初始化格口信息
     */
    private void initSlotInfoList() {

        // Each database row becomes a new SlotInfo. resetBoxInfo runs after the property copy, so
        // the box info starts from its reset state, and only slot id, chute code and possibly box
        // code are set on it here.
        List<ConfigSlotInfoEntity> slotInfoEntities = SpringUtils.getBean(DatabaseManagerBySlotInfo.class).queryAllSlotInfo();

        for (ConfigSlotInfoEntity configSlotInfoEntity : slotInfoEntities) {
            SlotInfo slotInfo = new SlotInfo();
            BeanUtils.copyProperties(configSlotInfoEntity, slotInfo);
            slotInfo.resetBoxInfo();
            slotInfo.setNeedUpload(configSlotInfoEntity.getSlotNeedUpload());
            slotInfo.getBoxInfo().setSlotId(configSlotInfoEntity.getSlotId());
            slotInfo.getBoxInfo().setChuteCode(configSlotInfoEntity.getChuteCode());
            slotInfo.setLastBoxCode("");

            // The stored box code sets the starting box. Null or empty leaves the reset box
            // without a code. The literal "none" resets the box and writes that state back through
            // updateSlotBoxCode. Any other value becomes the current box code.
            String slotBoxCode = configSlotInfoEntity.getSlotBoxCode();
            if (slotBoxCode == null || slotBoxCode.isEmpty()) {
                // do nothing
            } else if (slotBoxCode.equals("none")) { // reset box code
                slotInfo.resetBoxInfo();
                SpringUtils.getBean(DatabaseManagerBySlotInfo.class).updateSlotBoxCode(slotInfo);
            } else {
                slotInfo.getBoxInfo().setBoxCode(slotBoxCode);
            }

            // update in memory
            this.slotInfoList.put(slotInfo.getSlotId(), slotInfo);
            // A row that repeats a slot id or chute code overwrites the earlier entry, so the last
            // row wins. A null chute code makes this skip-list put throw NullPointerException;
            // that ends the load loop, and init catches and logs it.
            this.slotCodeList.put(slotInfo.getChuteCode(), slotInfo.getSlotId());
        }

        String info = "[SlotManager.initSlotInfoList] Current slot number : [" + slotInfoList.size() + "]";
        log.debug(info);
        log.info(info);
    }


    /**
     * 初始化异常格口信息
     */
    private void initTrashSlots() {
        // The combined list loads first, then one query per type. Types 1, 3, 4, 5, 6, 7, 11 and 8
        // are read here; types 2, 9 and 10 are not queried.
        initAllTrashSlot();
        initNoInfoTrashSlot();
        initNoReadTrashSlot();
        initMultiCodeTrashSlot();
        initMaxCircleTrashSlot();
        initLostPackTrashSlot();
        initOverTimeTrashSlot();
        initErrorVolumeTrashSlot();
        initIbbTrashSlot();
    }

    /**
     * 初始化全部异常格口信息
     */
    private void initAllTrashSlot() {
        // The new TrashSlotInfo is only a holder for query results. registerTrashSlot copies its
        // ids into trashSlotList.
        TrashSlotInfo trashSlotInfo = new TrashSlotInfo();
        doGetAllTrashSlots(trashSlotInfo);
    }

    /**
     * 初始化无数据异常格口信息
     */
    private void initNoInfoTrashSlot() {
        TrashSlotInfo trashSlotInfo = new TrashSlotInfo();
        // The type id set here is read by doGetTrashSlots to pick both the query filter and the
        // target list.
        trashSlotInfo.setTypeId(TRASH_SLOT_1_NO_INFO);
        doGetTrashSlots(trashSlotInfo);
    }

    /**
     * 读取异常格口
     */
    private void initNoReadTrashSlot() {
        TrashSlotInfo trashSlotInfo = new TrashSlotInfo();
        trashSlotInfo.setTypeId(TRASH_SLOT_3_NO_READ);
        doGetTrashSlots(trashSlotInfo);
    }

    /**
     * 多码格口
     */
    private void initMultiCodeTrashSlot() {
        TrashSlotInfo trashSlotInfo = new TrashSlotInfo();
        trashSlotInfo.setTypeId(TRASH_SLOT_4_MULTI_BARCODE);
        doGetTrashSlots(trashSlotInfo);
    }

    /**
     * 最大分拣次数格口
     */
    private void initMaxCircleTrashSlot() {
        TrashSlotInfo trashSlotInfo = new TrashSlotInfo();
        trashSlotInfo.setTypeId(TRASH_SLOT_5_MAX_CIRCLE);
        doGetTrashSlots(trashSlotInfo);
    }

    /**
     * 丢包格口
     */
    private void initLostPackTrashSlot() {
        TrashSlotInfo trashSlotInfo = new TrashSlotInfo();
        trashSlotInfo.setTypeId(TRASH_SLOT_6_LOST_PACKET);
        doGetTrashSlots(trashSlotInfo);
    }

    /**
     * 超时格口
     */
    private void initOverTimeTrashSlot() {
        TrashSlotInfo trashSlotInfo = new TrashSlotInfo();
        trashSlotInfo.setTypeId(TRASH_SLOT_7_OVER_TIME);
        doGetTrashSlots(trashSlotInfo);
    }

    /**
     * 体积错误格口
     */
    private void initErrorVolumeTrashSlot() {
        TrashSlotInfo trashSlotInfo = new TrashSlotInfo();
        trashSlotInfo.setTypeId(TRASH_SLOT_11_ERROR_VOLUME);
        doGetTrashSlots(trashSlotInfo);
    }

    /**
     * IBB异常格口
     */
    private void initIbbTrashSlot() {
        TrashSlotInfo trashSlotInfo = new TrashSlotInfo();
        trashSlotInfo.setTypeId(TRASH_SLOT_8_IBB_ERROR);
        doGetTrashSlots(trashSlotInfo);
    }

    /**
     * 读取异常格口——所有
     *
     * @param trashSlotInfo 结果集
     */
    public void doGetAllTrashSlots(TrashSlotInfo trashSlotInfo) {
        // A slot configured under several types appears in several rows, and the contains check
        // collapses it. For example, rows with slot ids 5, 7, 5 give [5, 7]. An empty query result
        // leaves both the holder and trashSlotList untouched, so a reload that finds no rows keeps
        // the previous trash slots.
        List<ConfigTrashSlotInfoEntity> slotInfoEntities = SpringUtils.getBean(DatabaseManagerBySlotInfo.class).queryAllTrashSlotInfo();
        if (!slotInfoEntities.isEmpty()) {
            trashSlotInfo.getTrashSlots().clear();
            for (ConfigTrashSlotInfoEntity slotInfoEntity : slotInfoEntities) {
                if (!trashSlotInfo.getTrashSlots().contains(slotInfoEntity.getSlotId())) {
                    trashSlotInfo.getTrashSlots().add(slotInfoEntity.getSlotId());
                }
            }
            registerTrashSlot(trashSlotInfo.getTrashSlots());
        }
    }

    /**
     * 设置格口上传标识
     */
    public void doRenewAllUploadFlagSlots() {
        // Only the needUpload flag is refreshed. Database slots that were not loaded at init are
        // ignored, and cached slots missing from the result keep their old flag.
        List<ConfigSlotInfoEntity> slotInfoEntities = SpringUtils.getBean(DatabaseManagerBySlotInfo.class).queryAllSlotInfo();
        if (!slotInfoEntities.isEmpty()) {
            SlotInfo slotInfo;
            for (ConfigSlotInfoEntity slotInfoEntity : slotInfoEntities) {
                slotInfo = this.slotInfoList.get(slotInfoEntity.getSlotId());
                if (slotInfo != null) {
                    slotInfo.setNeedUpload(slotInfoEntity.getSlotNeedUpload());
                }
            }
        }
    }

    /**
     * 按类型读取异常格口
     *
     * @param trashSlotInfo 结果集
     */
    public void doGetTrashSlots(TrashSlotInfo trashSlotInfo) {
        // Builds the list with the same de-duplication as doGetAllTrashSlots, filtered by type.
        // The switch then copies it into that type's list. A type id with no case, such as 2, 9 or
        // 10, fills the holder's list but stores it nowhere in this manager.
        int trashType = trashSlotInfo.getTypeId();
        List<ConfigTrashSlotInfoEntity> slotInfoEntities = SpringUtils.getBean(DatabaseManagerBySlotInfo.class).queryAllTrashSlotInfoByType(trashType);
        if (!slotInfoEntities.isEmpty()) {
            trashSlotInfo.getTrashSlots().clear();
            for (ConfigTrashSlotInfoEntity slotInfoEntity : slotInfoEntities) {
                if (!trashSlotInfo.getTrashSlots().contains(slotInfoEntity.getSlotId())) {
                    trashSlotInfo.getTrashSlots().add(slotInfoEntity.getSlotId());
                }
            }
            switch (trashType) {
                case TRASH_SLOT_1_NO_INFO: {
                    this.setNoInfoTrashSlots(trashSlotInfo.getTrashSlots());
                    break;
                }
                case TRASH_SLOT_3_NO_READ: {
                    this.setNoReadTrashSlots(trashSlotInfo.getTrashSlots());
                    break;
                }
                case TRASH_SLOT_4_MULTI_BARCODE: {
                    this.setMultiCodeTrashSlots(trashSlotInfo.getTrashSlots());
                    break;
                }
                case TRASH_SLOT_5_MAX_CIRCLE: {
                    this.setMaxCircleTrashSlots(trashSlotInfo.getTrashSlots());
                    break;
                }
                case TRASH_SLOT_6_LOST_PACKET: {
                    this.setLostPackTrashSlots(trashSlotInfo.getTrashSlots());
                    break;
                }
                case TRASH_SLOT_7_OVER_TIME: {
                    this.setOverTimeTrashSlots(trashSlotInfo.getTrashSlots());
                    break;
                }
                // This case has no braces, unlike its neighbours, but it behaves the same way.
                case TRASH_SLOT_8_IBB_ERROR:
                    this.setIbbTrashSlots(trashSlotInfo.getTrashSlots());
                    break;
                case TRASH_SLOT_11_ERROR_VOLUME: {
                    this.setErrorVolumeTrashSlots(trashSlotInfo.getTrashSlots());
                    break;
                }
            }
        }
    }

    /**
     * 无数据异常格口信息
     *
     * @param configTrashSlots 结果集
     */
    private void setNoInfoTrashSlots(List<Integer> configTrashSlots) {
        // Null or empty input keeps the current contents. Otherwise the list is replaced as a
        // whole, not merged. The other per-type setters below follow the same rule.
        if (configTrashSlots == null || configTrashSlots.isEmpty()) {
            // do nothing
        } else {
            this.noInfoTrashSlotList.clear();
            this.noInfoTrashSlotList.addAll(configTrashSlots);
        }
    }

    /**
     * 读取异常格口信息
     *
     * @param configTrashSlots 结果集
     */
    private void setNoReadTrashSlots(List<Integer> configTrashSlots) {
        if (configTrashSlots == null || configTrashSlots.isEmpty()) {
            // do nothing
        } else {
            this.noReadTrashSlotList.clear();
            this.noReadTrashSlotList.addAll(configTrashSlots);
        }
    }

    /**
     * 多码异常格口信息
     *
     * @param configTrashSlots 结果集
     */
    private void setMultiCodeTrashSlots(List<Integer> configTrashSlots) {
        if (configTrashSlots == null || configTrashSlots.isEmpty()) {
            // do nothing
        } else {
            this.multiCodeTrashSlotList.clear();
            this.multiCodeTrashSlotList.addAll(configTrashSlots);
        }
    }

    /**
     * 丢包异常格口信息
     *
     * @param configTrashSlots 结果集
     */
    private void setLostPackTrashSlots(List<Integer> configTrashSlots) {
        if (configTrashSlots == null || configTrashSlots.isEmpty()) {
            // do nothing
        } else {
            this.lostPackTrashSlotList.clear();
            this.lostPackTrashSlotList.addAll(configTrashSlots);
        }
    }

    /**
     * 超时异常格口信息
     *
     * @param configTrashSlots 结果集
     */
    private void setOverTimeTrashSlots(List<Integer> configTrashSlots) {
        if (configTrashSlots == null || configTrashSlots.isEmpty()) {
            // do nothing
        } else {
            this.overTimeTrashSlotList.clear();
            this.overTimeTrashSlotList.addAll(configTrashSlots);
        }
    }

    /**
     * IBB异常格口信息
     *
     * @param configTrashSlots 结果集
     */
    private void setIbbTrashSlots(List<Integer> configTrashSlots) {
        if (configTrashSlots == null || configTrashSlots.isEmpty()) {
            // do nothing
        } else {
            this.ibbTrashSlotList.clear();
            this.ibbTrashSlotList.addAll(configTrashSlots);
        }
    }

    /**
     * 体积错误异常格口信息
     *
     * @param configTrashSlots 结果集
     */
    private void setErrorVolumeTrashSlots(List<Integer> configTrashSlots) {
        if (configTrashSlots == null || configTrashSlots.isEmpty()) {
            // do nothing
        } else {
            this.errorVolumeTrashSlotList.clear();
            this.errorVolumeTrashSlotList.addAll(configTrashSlots);
        }
    }

    /**
     * 最大分拣次数异常格口信息
     *
     * @param configTrashSlots 结果集
     */
    private void setMaxCircleTrashSlots(List<Integer> configTrashSlots) {
        if (configTrashSlots == null || configTrashSlots.isEmpty()) {
            // do nothing
        } else {
            this.maxCircleTrashSlotList.clear();
            this.maxCircleTrashSlotList.addAll(configTrashSlots);
        }
    }

    /**
     * 注册异常格口信息
     *
     * @param configTrashSlots 结果集
     */
    private void registerTrashSlot(List<Integer> configTrashSlots) {
        if (configTrashSlots == null || configTrashSlots.isEmpty()) {
            // do nothing
        } else {
            // Locking on the same object as checkSlotIsTrash makes clear and addAll appear as one
            // step to it. Without the lock, a check between the two calls could report a
            // configured trash slot as normal.
            synchronized (this.trashSlotList) {
                this.trashSlotList.clear();
                this.trashSlotList.addAll(configTrashSlots);
            }
        }
    }

    /**
     * 校验格口号是否是异常格口
     *
     * @param slotId 格口号
     * @return true--是异常格口；false--不是异常格口
     */
    public Boolean checkSlotIsTrash(Integer slotId) {
        // contains compares with equals, so boxed Integer values from other callers match. A null
        // slotId yields false.
        synchronized (this.trashSlotList) {
            return this.trashSlotList.contains(slotId);
        }
    }

    /**
     * 重新加载异常格口信息
     */
    public void reloadTshSlots() {
        // Unlike init, this does not clear the lists first. A type whose query now returns no rows
        // keeps its previous slots.
        this.initTrashSlots();
    }

    /**
     * 重新加载格口上传标识
     */
    public void reloadUploadSlots() {
        // Refreshes upload flags only; box info and the slot set itself are not reloaded.
        this.doRenewAllUploadFlagSlots();
    }

    /**
     * 获取格口信息
     *
     * @param slotKey 格口号
     * @return 格口信息
     */
    public SlotInfo getSlotInfo(Integer slotKey) {
        // Returns null for an unknown slot id. The result is the cached instance itself, so
        // changes made through it are seen by every caller.
        return this.slotInfoList.get(slotKey);
    }

    /**
     * 获取所有格口信息
     *
     * @return 格口信息
     */
    public SlotInfo[] getSlotInfoList() {
        // The array is in ascending slot id order because the skip-list map is sorted by key. It
        // is a new array, but its elements are the cached SlotInfo objects.
        return this.slotInfoList.values().toArray(new SlotInfo[0]);
    }

    /**
     * 清除格口缓存
     */
    private void clearTrashSlotList() {
        // Called only from init, before the first load. trashSlotList is cleared here without
        // taking its lock.
        this.trashSlotList.clear();
        this.noInfoTrashSlotList.clear();
        this.noReadTrashSlotList.clear();
        this.maxCircleTrashSlotList.clear();
        this.multiCodeTrashSlotList.clear();
        this.lostPackTrashSlotList.clear();
        this.overTimeTrashSlotList.clear();
        this.errorVolumeTrashSlotList.clear();
        this.ibbTrashSlotList.clear();
    }

    /**
     * 根据格口代码获取格口id
     *
     * @param chuteCode 格口代码
     * @return 格口id
     */
    public Integer getSlotIdByChuteCode(String chuteCode) {
        // Returns null when the chute code was not loaded. A null argument throws
        // NullPointerException from the skip-list map.
        Integer slotId = this.slotCodeList.get(chuteCode);
        return slotId;
    }

    /**
     * 向PLC发送异常格口列表
     *
     * @param channel 通道
     */
    public void sendTshSlotsToPLC(Channel channel) {
        String clientIP;
        InetSocketAddress socketAddress;
        // The remote IP in text form is the key used to find the cross sorter behind this
        // connection. If no sorter matches, nothing is sent.
        socketAddress = (InetSocketAddress) channel.getRemoteAddress();
        clientIP = socketAddress.getAddress().getHostAddress();
        if (clientIP == null) {
            return;
        }

        CrossSorterInfo crossSorterInfo = SpringUtils.getBean(SorterManager.class).getCrossSorterByIP(clientIP);
        if (crossSorterInfo != null) {
            // Sends at most six messages, one per type in this order. The multi-code (4) and
            // lost-packet (6) lists are not sent.
            this.sendTshSlots(channel, crossSorterInfo, noInfoTrashSlotList, TRASH_SLOT_1_NO_INFO);
            this.sendTshSlots(channel, crossSorterInfo, noReadTrashSlotList, TRASH_SLOT_3_NO_READ);
            this.sendTshSlots(channel, crossSorterInfo, maxCircleTrashSlotList, TRASH_SLOT_5_MAX_CIRCLE);
            this.sendTshSlots(channel, crossSorterInfo, overTimeTrashSlotList, TRASH_SLOT_7_OVER_TIME);
            this.sendTshSlots(channel, crossSorterInfo, errorVolumeTrashSlotList, TRASH_SLOT_11_ERROR_VOLUME);
            this.sendTshSlots(channel, crossSorterInfo, ibbTrashSlotList, TRASH_SLOT_8_IBB_ERROR);
        }
    }

    /**
     * 发送异常格口信息
     *
     * @param channel      通道
     * @param crossSorterInfo 分拣机信息
     * @param trashSlotList 异常格口池
     * @param trashErrorCode 异常编码
     */
    private void sendTshSlots(Channel channel, CrossSorterInfo crossSorterInfo, List<Integer> trashSlotList, int trashErrorCode) {
        // This parameter shadows the combined field of the same name; here it is the per-type list
        // passed in. An empty list sends nothing.
        if (trashSlotList.isEmpty()) { // 不发送异常格口列表
            return;
        } else { // 发送异常格口列表
            // 计算有效的格口列表
            List<Integer> sorterSlotList = crossSorterInfo.getSorterSlotList();

            // Keeps only slots on this sorter. For example, trash list [3, 40, 75] with sorter
            // slots 1 to 50 gives [3, 40]. If nothing is left, no message is sent.
            List<Integer> validList = new ArrayList<>();
            for (Integer slotValue : trashSlotList) { // 遍历异常格口池
                if (sorterSlotList.contains(slotValue)) { // 异常格口存在于当前分拣机
                    validList.add(slotValue);
                }
            }

            // 发送当前分拣机上异常格口信息
            if (!validList.isEmpty()) {
                byte[] replyBuffer;
                // SortProtocolCreator encodes the filtered ids with the type id as error code, and
                // SendManager writes the bytes to the same channel.
                replyBuffer = SpringUtils.getBean(SortProtocolCreator.class).doSendTshSlotsToPLC(validList, trashErrorCode);
                SpringUtils.getBean(SendManager.class).sendContentEchoToPLC(replyBuffer, channel);
            }
        }
    }

    /**
     * 获取无数据异常格口池
     *
     * @return 无数据异常格口池
     */
    public List<Integer> getNoInfoTrashSlots() {
        // Returns the live list, not a copy. Callers see later reloads, and any change they make
        // alters the cache.
        return this.noInfoTrashSlotList;
    }

    /**
     * 获取最大分拣异常格口池
     *
     * @return 最大分拣异常格口池
     */
    public List<Integer> getMaxCircleTrashSlots() {
        return this.maxCircleTrashSlotList;
    }

    /**
     * 获取读取异常格口池
     *
     * @return 读取异常格口池
     */
    public List<Integer> getNoReadTrashSlots() {
        return this.noReadTrashSlotList;
    }

    /**
     * 获取多码异常格口池
     *
     * @return 多码异常格口池
     */
    public List<Integer> getMultiCodeTrashSlots() {
        return this.multiCodeTrashSlotList;
    }

    /**
     * 获取体积错误异常格口池
     *
     * @return 体积错误异常格口池
     */
    public List<Integer> getErrorVolumeTrashSlots() {
        return this.errorVolumeTrashSlotList;
    }

    /**
     * 获取IBB异常格口池
     *
     * @return IBB异常格口池
     */
    public List<Integer> getIbbTrashSlots() {
        // Same live-list rule as the other getters. The lost-packet list has no getter here.
        return this.ibbTrashSlotList;
    }
}
