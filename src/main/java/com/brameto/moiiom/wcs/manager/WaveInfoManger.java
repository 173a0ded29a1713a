/*
 * Releases cache-line waves and writes per-zone box counts to the database. autoHandle walks each
 * cache-line wave record and picks the first matching release reason. freeWave turns the record's
 * lineID into a slot number and passes it, with a reason string and task status code, to
 * DatabaseManager.freeCacheLineWave. clearWaveData releases every record returned, using the
 * overtime reason. The handle* methods take a PLC zone reading, map its point to a lineID with a
 * SlotInfoManger parser chosen per area, and store the current and max level through
 * updateZoneLineCurrentCountToDb. They then log according to the returned count.
 */
package com.brameto.moiiom.wcs.manager;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.DatabaseManager;
import com.brameto.moiiom.wcs.business.SlotInfoManger;
import com.brameto.moiiom.wcs.business.config.WCSCommonDefines;
import com.brameto.moiiom.wcs.business.database.ConfigZoneSlot.entity.CacheLineZoneConfig;
import com.brameto.moiiom.wcs.plc.entity.data.ZoneReadInfo;

import java.util.Date;
import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.math.NumberUtils;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * 将各区域的当前箱数更新到数据库
 * */
@Slf4j
@Data
@Component("WaveInfoManger")
public class WaveInfoManger {

    /**
     * 缓存线波次自动释放（SyncWaveTask）：按清空按钮、最大箱数、最大时间(分钟，自最后更新起)、任务全部完成的顺序判断，
     * 满足其一即释放该波次
     */
    public void autoHandle() {
        // Beans are fetched from the Spring context on each run. The config bean supplies the two
        // thresholds below: a max box count and a max age in minutes.
        DatabaseManager databaseManager = SpringUtils.getBean(DatabaseManager.class);
        BasicConfigManger config = SpringUtils.getBean(BasicConfigManger.class);
        for (CacheLineZoneConfig zone : databaseManager.queryCacheLineWaveInfo()) {
            Date lastUpdateTime = zone.getLastUpdateTime();
            // The else-if order sets priority, so a zone matching several conditions is released
            // once, with the first reason only. For example, a pressed clear button with a count
            // over the max gives the manual reason and status 6. Objects.equals makes a null clear
            // button simply not match.
            if (Objects.equals(zone.getClearButton(), WCSCommonDefines.CONFIG_CPC_CLEAR_BUTTON_EXECUTE_COMMAND)) {
                freeWave(zone, WCSCommonDefines.CONFIG_CPC_CLEAR_TYPE_MANUAL, 6);
            } else if (zone.getBarcodeCount() != null && zone.getBarcodeCount() >= config.getCacheLineMaxCount()) {
                freeWave(zone, WCSCommonDefines.CONFIG_CPC_CLEAR_TYPE_MAXIMUM, 5);
            } else if (lastUpdateTime != null
                    && System.currentTimeMillis() - lastUpdateTime.getTime() >= config.getCacheLineMaxTime() * 60 * 1000L) {
                // Reached only when lastUpdateTime is non-null and the time since it is at least
                // the max minutes in milliseconds. For example, a 30-minute limit gives 30*60*1000
                // = 1,800,000 ms. A null time skips to the task-finished check.
                freeWave(zone, WCSCommonDefines.CONFIG_CPC_CLEAR_TYPE_OVER_TIME, 3);
            } else if (databaseManager.isWaveTaskFinished(zone.getWaveID())) {
                // Checked only after the button, count and time conditions all failed for this
                // zone.
                freeWave(zone, WCSCommonDefines.CONFIG_CPC_CLEAR_TYPE_FINISH, 4);
            }
        }
    }

    /**
     * 每日清空波次数据（SyncWaveClearTask）：仍占用缓存线的波次全部按超时释放
     */
    public void clearWaveData() {
        // No condition is checked here. Every record returned is released with the overtime reason
        // and status 3, the same pair autoHandle uses for elapsed time. If one release throws, the
        // exception leaves the loop, and later records stay unreleased for this run.
        for (CacheLineZoneConfig zone : SpringUtils.getBean(DatabaseManager.class).queryCacheLineWaveInfo()) {
            freeWave(zone, WCSCommonDefines.CONFIG_CPC_CLEAR_TYPE_OVER_TIME, 3);
        }
    }

    /**
     * 缓存线的lineID即二次分拣格口号(351-358，见SlotInfoManger.cacheLineSlotParsePoint)；
     * 格口回到队列由SyncSecondarySlotTask的renewSlotQueue完成
     */
    private void freeWave(CacheLineZoneConfig zone, String freeType, int taskStatus) {
        // NumberUtils.toInt returns 0 when lineID is null or not an integer, so "353" becomes slot
        // 353, while a blank or malformed id reaches freeCacheLineWave as slot 0 instead of
        // throwing.
        int slot = NumberUtils.toInt(zone.getLineID());
        SpringUtils.getBean(DatabaseManager.class).freeCacheLineWave(zone, slot, freeType, taskStatus);
        // Logged only after freeCacheLineWave returns normally.
        log.info("[WaveInfoManger] Wave Free! [WaveID:{}][LineID:{}][FreeType:{}]", zone.getWaveID(), zone.getLineID(), freeType);
    }

    /**
     * Maps the zone's PLC point to a lineID, using the G-specific parser when isGZone is true and
     * the general one otherwise. It then writes the reading's current and max level for that
     * lineID.
     */
    public void handleCurrentCount(ZoneReadInfo zoneReadInfo,boolean isGZone){
        //解析区域点位获取lineID信息
        String lineID = null;
        if(isGZone){
            //如果是G处理要专用特定的lineId处理转换策略
            lineID = SpringUtils.getBean(SlotInfoManger.class).pointParseLineIDG(zoneReadInfo.getZonePoint());
        }else{
            lineID = SpringUtils.getBean(SlotInfoManger.class).pointParseLineID(zoneReadInfo.getZonePoint());
        }
        // The current level is stored as read. The max level travels with it in the same update.
        Integer currentCount = zoneReadInfo.getCurrentLevel();
        //更新区域对应的当前箱数
        Integer result = SpringUtils.getBean(DatabaseManager.class).updateZoneLineCurrentCountToDb(currentCount,lineID,zoneReadInfo.getMaxLevel());
        // The Integer result is unboxed here, so a null return would throw. A zero result logs
        // nothing, unlike the shelf handlers below, which warn.
        if(result > 0){
            // The same message goes out at both debug and info level, so it appears at either
            // setting.
            log.debug("[WaveInfoManger] Current Box Number Change! [Zone:{}][LineID:{}],[CurrentCount:{}]",zoneReadInfo.getName(),lineID,currentCount);
            log.info("[WaveInfoManger] Current Box Number Change! [Zone:{}][LineID:{}],[CurrentCount:{}]",zoneReadInfo.getName(),lineID,currentCount);
        }
    }
    /**
     * 处理货架区缓存的点信息
     * @param zoneReadInfo 区域读取信息
     */
    public void handleShelvesCacheCurrentCount(ZoneReadInfo zoneReadInfo) {
        // 使用专门的方法解析货架区的LineID
        String lineID = SpringUtils.getBean(SlotInfoManger.class).pointParseLineIDShelves(zoneReadInfo.getZonePoint());

        // Same flow as handleCurrentCount, but always with the shelves parser and with no G-zone
        // choice.
        Integer currentCount = zoneReadInfo.getCurrentLevel();
        // 更新区域对应的当前箱数
        Integer result = SpringUtils.getBean(DatabaseManager.class).updateZoneLineCurrentCountToDb(currentCount, lineID, zoneReadInfo.getMaxLevel());

        // Any result of zero or less is treated as a failed update. This includes an update that
        // matched no row for the parsed lineID.
        if (result > 0) {
            log.debug("[WaveInfoManger] 货架区缓存区当前箱数变化! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
            log.info("[WaveInfoManger] 货架区缓存区当前箱数变化! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
        } else {
            // 更新失败时记录警告
            log.warn("[WaveInfoManger] 货架区缓存区数据库更新失败! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
        }
    }

    /**
     * 从字符串格式参数处理货架区缓存计数
     * @param zoneName 区域名称（以RR1-或RR2-开头）
     * @param currentCount 当前箱数
     * @param maxCount 最大箱数
     */
    public void handleShelvesCacheCurrentCount(String zoneName, Integer currentCount, Integer maxCount) {
        // 确保zoneName是货架区缓存区的命名模式
        if (zoneName == null || !(zoneName.startsWith("RR1-") || zoneName.startsWith("RR2-"))) {
            // A null name or any prefix other than RR1- or RR2- is rejected before the database is
            // touched. For example, "RR3-01" is logged and ignored.
            log.error("[WaveInfoManger] 货架区区域名称格式不正确: {}", zoneName);
            return;
        }
        
        // 更新区域对应的当前箱数，直接使用传入的区域名称作为区域标识
        Integer result = SpringUtils.getBean(DatabaseManager.class).updateZoneLineCurrentCountToDb(currentCount, zoneName, maxCount);
        
        // The zone name itself was passed in the position where the other handlers pass a parsed
        // lineID, so no point parsing happens on this path.
        if (result > 0) {
            log.debug("[WaveInfoManger] 货架区缓存区当前箱数变化! [Zone:{}],[CurrentCount:{}]", zoneName, currentCount);
            log.info("[WaveInfoManger] 货架区缓存区当前箱数变化! [Zone:{}],[CurrentCount:{}]", zoneName, currentCount);
        } else {
            log.warn("[WaveInfoManger] 货架区缓存区数据库更新失败! [Zone:{}],[CurrentCount:{}]", zoneName, currentCount);
        }
    }

    /**
     * 处理RR2区域货架区缓存的点信息
     * @param zoneReadInfo 区域读取信息
     */
    public void handleShelvesCacheCurrentCountRR2(ZoneReadInfo zoneReadInfo) {
        // 使用专门的方法解析RR2区域货架区的LineID
        String lineID = SpringUtils.getBean(SlotInfoManger.class).pointParseLineIDShelvesRR2(zoneReadInfo.getZonePoint());
        
        // Identical to the shelves handler apart from the RR2 point parser. A zero result is
        // logged as a warning.
        Integer currentCount = zoneReadInfo.getCurrentLevel();
        // 更新区域对应的当前箱数
        Integer result = SpringUtils.getBean(DatabaseManager.class).updateZoneLineCurrentCountToDb(currentCount, lineID, zoneReadInfo.getMaxLevel());
        
        if (result > 0) {
            log.debug("[WaveInfoManger] RR2区域缓存区当前箱数变化! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
            log.info("[WaveInfoManger] RR2区域缓存区当前箱数变化! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
        } else {
            // 更新失败时记录警告
            log.warn("[WaveInfoManger] RR2区域缓存区数据库更新失败! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
        }
    }
    
    /**
     * 处理RR3区域货架区缓存的点信息
     * @param zoneReadInfo 区域读取信息
     */
    public void handleShelvesCacheCurrentCountRR3(ZoneReadInfo zoneReadInfo) {
        // 使用专门的方法解析RR3区域货架区的LineID
        String lineID = SpringUtils.getBean(SlotInfoManger.class).pointParseLineIDShelvesRR3(zoneReadInfo.getZonePoint());
        
        // Same pattern again, with the RR3 parser supplying the lineID.
        Integer currentCount = zoneReadInfo.getCurrentLevel();
        // 更新区域对应的当前箱数
        Integer result = SpringUtils.getBean(DatabaseManager.class).updateZoneLineCurrentCountToDb(currentCount, lineID, zoneReadInfo.getMaxLevel());
        
        if (result > 0) {
            log.debug("[WaveInfoManger] RR3区域缓存区当前箱数变化! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
            log.info("[WaveInfoManger] RR3区域缓存区当前箱数变化! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
        } else {
            // 更新失败时记录警告
            log.warn("[WaveInfoManger] RR3区域缓存区数据库更新失败! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
        }
    }
    
    /**
     * 处理RL1区域货架区缓存的点信息
     * @param zoneReadInfo 区域读取信息
     */
    public void handleShelvesCacheCurrentCountRL1(ZoneReadInfo zoneReadInfo) {
        // 使用专门的方法解析RL1区域货架区的LineID
        String lineID = SpringUtils.getBean(SlotInfoManger.class).pointParseLineIDShelvesRL1(zoneReadInfo.getZonePoint());
        
        // Same pattern, with the RL1 parser. Only the parser and the log label differ from the RR
        // handlers.
        Integer currentCount = zoneReadInfo.getCurrentLevel();
        // 更新区域对应的当前箱数
        Integer result = SpringUtils.getBean(DatabaseManager.class).updateZoneLineCurrentCountToDb(currentCount, lineID, zoneReadInfo.getMaxLevel());
        
        if (result > 0) {
            log.debug("[WaveInfoManger] RL1区域缓存区当前箱数变化! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
            log.info("[WaveInfoManger] RL1区域缓存区当前箱数变化! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
        } else {
            // 更新失败时记录警告
            log.warn("[WaveInfoManger] RL1区域缓存区数据库更新失败! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
        }
    }
    
    /**
     * 处理RL2区域货架区缓存的点信息
     * @param zoneReadInfo 区域读取信息
     */
    public void handleShelvesCacheCurrentCountRL2(ZoneReadInfo zoneReadInfo) {
        // 使用专门的方法解析RL2区域货架区的LineID
        String lineID = SpringUtils.getBean(SlotInfoManger.class).pointParseLineIDShelvesRL2(zoneReadInfo.getZonePoint());
        
        // Same pattern, with the RL2 parser. The current and max levels come straight from the
        // reading.
        Integer currentCount = zoneReadInfo.getCurrentLevel();
        // 更新区域对应的当前箱数
        Integer result = SpringUtils.getBean(DatabaseManager.class).updateZoneLineCurrentCountToDb(currentCount, lineID, zoneReadInfo.getMaxLevel());
        
        if (result > 0) {
            log.debug("[WaveInfoManger] RL2区域缓存区当前箱数变化! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
            log.info("[WaveInfoManger] RL2区域缓存区当前箱数变化! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
        } else {
            // 更新失败时记录警告
            log.warn("[WaveInfoManger] RL2区域缓存区数据库更新失败! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
        }
    }
    
    /**
     * 处理RL3区域货架区缓存的点信息
     * @param zoneReadInfo 区域读取信息
     */
    public void handleShelvesCacheCurrentCountRL3(ZoneReadInfo zoneReadInfo) {
        // 使用专门的方法解析RL3区域货架区的LineID
        String lineID = SpringUtils.getBean(SlotInfoManger.class).pointParseLineIDShelvesRL3(zoneReadInfo.getZonePoint());
        
        // Same pattern, with the RL3 parser. A result of zero or less falls through to the warning
        // branch.
        Integer currentCount = zoneReadInfo.getCurrentLevel();
        // 更新区域对应的当前箱数
        Integer result = SpringUtils.getBean(DatabaseManager.class).updateZoneLineCurrentCountToDb(currentCount, lineID, zoneReadInfo.getMaxLevel());
        
        if (result > 0) {
            log.debug("[WaveInfoManger] RL3区域缓存区当前箱数变化! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
            log.info("[WaveInfoManger] RL3区域缓存区当前箱数变化! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
        } else {
            // 更新失败时记录警告
            log.warn("[WaveInfoManger] RL3区域缓存区数据库更新失败! [Zone:{}][LineID:{}],[CurrentCount:{}]", zoneReadInfo.getName(), lineID, currentCount);
        }
    }
}
