/*
 * Keeps a thread-safe in-memory cache of pushed packet records, keyed by packet ID. At startup it
 * is filled from the database with records inside a configured retention window, and
 * checkDataAlive later prunes it with the same window. HandlerPushPacketInfo turns an incoming
 * JSON packet list into entities, resolves each slot code to a numeric slot, caches each entity
 * and then saves the whole batch to the database. getPacketSlotByDB reads the database directly,
 * not the cache, and writes the chosen slot into the barcode read info. Configuration and database
 * access come from Spring beans fetched inside each method.
 */
package com.brameto.moiiom.wcs.manager;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.core.domain.AjaxResult;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.bean.BeanUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.SlotInfoManger;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByPushPacket;
import com.brameto.moiiom.wcs.business.database.PacketInfo.entity.PushPacketInfoEntity;
import com.brameto.moiiom.wcs.manager.entity.PacketInfoList;
import com.brameto.moiiom.wcs.manager.entity.detail.PacketInfo;
import com.brameto.moiiom.wcs.plc.entity.data.PacketBarcodeReadInfo;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Packet Info管理器
 */
@Component(value = "WcsPacketInfoManger")
public class WcsPacketInfoManger {
    private static final Logger log = LoggerFactory.getLogger(WcsPacketInfoManger.class);

    /**
     * Packet list缓存
     */
    private final ConcurrentHashMap<String, PushPacketInfoEntity> packetListCache = new ConcurrentHashMap<>();

    /**
     * 增加PacketInfo数据
     * @param packetInfo PacketInfo数据
     */
    public void addPacketInfo(PushPacketInfoEntity packetInfo) {
        // A null argument is silently ignored, and a null or empty ID is logged and dropped, so
        // the cache never holds an entry under an empty key.
        if (packetInfo != null) {
            String packetID = packetInfo.getPacketID();
            if (packetID == null || packetID.isEmpty()) {
                log.debug("[WcsPacketInfoManger] Adding Packet info err! [PacketID:{}]", packetInfo.getPacketID());
                log.info("[WcsPacketInfoManger] Adding Packet info err! [PacketID:{}]", packetInfo.getPacketID());
                return;
            }
            // put replaces any earlier record with the same ID, so a duplicate push keeps only the
            // latest entity.
            packetListCache.put(packetID, packetInfo);
        }
    }

    /**
     * 更新PacketInfo数据
     * @param packetInfo PacketInfo数据
     */
    public void updatePacketInfo(PushPacketInfoEntity packetInfo) {
        if (packetInfo != null) {
            String packetID = packetInfo.getPacketID();
            if (packetID == null || packetID.isEmpty()) {
                log.debug("[WcsPacketInfoManger] Update Packet info err! [PacketID:{}]", packetInfo.getPacketID());
                log.info("[WcsPacketInfoManger] Update Packet info err! [PacketID:{}]", packetInfo.getPacketID());
                return;
            }
            // Works exactly like addPacketInfo, so an ID that is not yet cached is inserted rather
            // than rejected.
            packetListCache.put(packetID, packetInfo);
        }
    }

    /**
     * 根据PacketNo获取Packet info
     * @param key Packet No
     * @return PacketInfo
     */
    public PushPacketInfoEntity getPacketInfo(String key) {
        // Returns null when the ID is absent; keys are the values of getPacketID, as stored by add
        // and update.
        return packetListCache.get(key);
    }

    /**
     * 移除Packet info
     * @param key Packet barcode
     */
    public void removePacketInfo(String key) {
        packetListCache.remove(key);
    }


    /**
     * 清理超过保留天数的Packet缓存数据
     */
    public void checkDataAlive() {
        // 计算保留天数之前的时间点
        int aliveDay = SpringUtils.getBean(BasicConfigManger.class).getPacketSlotAliveDay();
        // The cutoff is now minus aliveDay days, sent through a string of second precision and
        // parsed back into a Date; with aliveDay 3, a record from four days ago falls before it
        // and is removed.
        String xDayAgo = LocalDateTime.now().plusDays(-aliveDay).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        Date time = DateUtils.parseDate(xDayAgo);

        // 对packetList进行清理
        List<String> removeList = new ArrayList<>();
        // IDs are gathered first and removed after the loop, so the map is not changed while its
        // values are being walked; a record with no record date is always removed.
        for (PushPacketInfoEntity entity : packetListCache.values()) {
            Date recordDate = entity.getRecordDate();
            if (recordDate == null) {
                removeList.add(entity.getPacketID());
                continue;
            }
            // The comparison is strict, so a record stamped exactly at the cutoff stays.
            if (recordDate.getTime() < time.getTime()) {
                removeList.add(entity.getPacketID());
            }
        }
        if (!removeList.isEmpty()) {
            removeList.forEach(packetListCache::remove);
            log.debug("[WcsPacketInfoManger.init] Remove Packet List size! [Size:{}]", removeList.size());
            log.info("[WcsPacketInfoManger.init] Remove Packet List size! [Size:{}]", removeList.size());
        }
    }

    /**
     * 初始化打印
     */
    private void initPrint() {
        log.debug("[WcsPacketInfoManger.init] Init Packet List! [Size:{}]", packetListCache.size());
        log.info("[WcsPacketInfoManger.init] Init Packet List! [Size:{}]", packetListCache.size());
    }

    /**
     * 初始化
     */
    @PostConstruct
    private void initialize() {
        // 计算保留天数之前的时间点
        int aliveDay = SpringUtils.getBean(BasicConfigManger.class).getPacketSlotAliveDay();
        // Uses the same cutoff as checkDataAlive and passes it to the query, so only records
        // inside the retention window are loaded.
        String xDayAgo = LocalDateTime.now().plusDays(-aliveDay).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        Date time = DateUtils.parseDate(xDayAgo);

        // 获取数据库数据
        List<PushPacketInfoEntity> dbPacketList = SpringUtils.getBean(DatabaseManagerByPushPacket.class).queryAllPacketInfo(time);
        // 添加packet list信息
        for (PushPacketInfoEntity entity : dbPacketList) {
            String packetID = entity.getPacketID();
            // Rows with a null or empty ID are skipped, the same rule addPacketInfo applies.
            if (packetID != null && !packetID.isEmpty()) {
                packetListCache.put(packetID, entity);
            }
        }

        // 初始化打印
        initPrint();
    }

    /**
     * 解析PushPacketInfoList
     * @param jsonParam 请求的json参数
     * @return AjaxResult
     */
    @Transactional
    public AjaxResult HandlerPushPacketInfo(JSONObject jsonParam) {
        try {
            // The JSON is serialized and rebound into PacketInfoList; a missing packet list makes
            // isEmpty throw, which the catch below turns into an error result.
            PacketInfoList packetInfoList = JSONObject.parseObject(jsonParam.toString(), PacketInfoList.class);
            List<PacketInfo> list = packetInfoList.getPacketIDList();
            if (list.isEmpty()) {
                AjaxResult ajaxResult = AjaxResult.error();
                ajaxResult.put("message", "面单列表为空!");
                return ajaxResult;
            }
            String uuid = packetInfoList.getUuid();
            // One uuid is shared by every entity in this batch.
            if (uuid == null || uuid.isEmpty()) {
                // 客户端未发送uuid时，生成时间+随机串的uuid
                uuid = DateUtils.dateTimeNow().toUpperCase() + "-" + RandomUtil.randomString(8).toUpperCase();
            }

            List<PushPacketInfoEntity> entities = new ArrayList<>();
            // Each entity is cached as soon as it is built, before the batch save below, so cached
            // entries remain even when the save returns false or throws.
            for (PacketInfo packetInfo : list) {
                String slotID = packetInfo.getSlotID();
                String pushTime = packetInfo.getPushTime();
                // An unparseable or missing push time gives null here, and the current time is
                // used in its place.
                Date date = DateUtils.parseDate(pushTime);
                // 根据slotCode查找slot
                int slot = SpringUtils.getBean(SlotInfoManger.class).getPacketSlotBySlotCode(slotID);
                PushPacketInfoEntity entity = new PushPacketInfoEntity();
                // Matching properties are copied first, then slotID is overwritten with the
                // numeric slot and the original code is kept in slotCode.
                BeanUtils.copyProperties(packetInfo, entity);
                entity.setSlotID(slot);
                entity.setSlotCode(slotID);
                entity.setPushTime(date == null ? DateUtils.getNowDate() : date);
                entity.setUuid(uuid);
                entities.add(entity);

                // 添加到缓存
                SpringUtils.getBean(WcsPacketInfoManger.class).addPacketInfo(entity);
            }

            // The boolean from the batch save alone picks the success or error result.
            boolean ret = SpringUtils.getBean(DatabaseManagerByPushPacket.class).savePacketInfoDetailList(entities);
            AjaxResult ajaxResult;
            if (ret) {
                ajaxResult = AjaxResult.success();
                ajaxResult.put("message", "保存成功!");
            } else {
                ajaxResult = AjaxResult.error();
                ajaxResult.put("message", "保存失败!");
            }
            return ajaxResult;
        } catch (Exception e) {
            // The exception message is passed back to the caller in the error result.
            log.error("[WcsPacketInfoManger] Catch exception: " + e.getMessage(), e);
            return AjaxResult.error(e.getMessage());
        }
    }

    /**
     * 根据条码从数据库查询格口，未查到时使用垃圾格口
     * @param info 条码读取信息(写入格口)
     * @return WMS编号
     */
    public String getPacketSlotByDB(PacketBarcodeReadInfo info) {
        // Defaults of WMS number "1" and the trash slot stand when no record is found or the
        // lookup fails.
        String wmsNo = "1";
        int slot = SpringUtils.getBean(BasicConfigManger.class).getPacketTrashSlot();

        try {
            String barcode = info.getBarcode();
            // Queries the database by barcode, not the in-memory cache.
            PushPacketInfoEntity entity = SpringUtils.getBean(DatabaseManagerByPushPacket.class).queryOnePacketInfo(barcode);
            if (entity != null) {
                int dbSlotID = entity.getSlotID();
                // A stored slot of 0 counts as unassigned, so the trash slot is kept.
                if (dbSlotID != 0) {
                    info.setSlot(dbSlotID);
                    slot = dbSlotID;
                }

                String dbWmsNo = entity.getWMSNo();
                if (dbWmsNo != null && !dbWmsNo.isEmpty()) {
                    wmsNo = dbWmsNo;
                }
            }
        } catch (Exception e) {
            log.error("[WcsPacketInfoManger.getPacketSlotByDB] Catch exception: " + e.getMessage(), e);
        }

        // The slot is always written: a record with slot 5 gives 5, while no record, slot 0 or an
        // exception gives the trash slot.
        info.setSlot(slot);

        return wmsNo;
    }

}
