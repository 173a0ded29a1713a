/*
 * Checks a fill level against a limit for each cache line zone in a CacheLineZoneReadInfo
 * snapshot, and works out the room left in each zone. checkAllWaterLevels runs the ten L3 zones
 * and then ES-01 through checkZoneWaterLevel, which logs each zone at a level that rises with how
 * full it is. getAvailableCapacities builds a map from zone label to remaining capacity, and
 * logWaterLevelStatistics prints that map. No state is kept between calls, so each call uses only
 * the snapshot passed in.
 */
package com.brameto.moiiom.wcs.business;

import com.brameto.moiiom.wcs.plc.entity.cacheLine.CacheLineZoneReadInfo;

import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * 水位管理器
 */
@Service
@Slf4j
public class WaterLevelManager {
    
    /**
     * 检查所有区域的水位状态
     */
    public void checkAllWaterLevels(CacheLineZoneReadInfo readInfo) {
        log.info("=== 开始检查所有区域水位状态 ===");
        
        // 检查L3区水位
        checkL3WaterLevels(readInfo);
        
        // 检查ES区水位
        checkESWaterLevels(readInfo);
        
        log.info("=== 水位状态检查完成 ===");
    }
    
    /**
     * 检查L3区水位
     */
    private void checkL3WaterLevels(CacheLineZoneReadInfo readInfo) {
        // Each call passes the EmptyLineLevel getter as the current value and the LineLevelH
        // getter as the maximum for the same zone; the label is used only in log text.
        checkZoneWaterLevel("L3-1", readInfo.getEmptyLineLevelL3_1(), readInfo.getLineLevelHL3_1());
        checkZoneWaterLevel("L3-2", readInfo.getEmptyLineLevelL3_2(), readInfo.getLineLevelHL3_2());
        checkZoneWaterLevel("L3-3", readInfo.getEmptyLineLevelL3_3(), readInfo.getLineLevelHL3_3());
        checkZoneWaterLevel("L3-4", readInfo.getEmptyLineLevelL3_4(), readInfo.getLineLevelHL3_4());
        checkZoneWaterLevel("L3-5", readInfo.getEmptyLineLevelL3_5(), readInfo.getLineLevelHL3_5());
        checkZoneWaterLevel("L3-6", readInfo.getEmptyLineLevelL3_6(), readInfo.getLineLevelHL3_6());
        checkZoneWaterLevel("L3-7", readInfo.getEmptyLineLevelL3_7(), readInfo.getLineLevelHL3_7());
        checkZoneWaterLevel("L3-8", readInfo.getEmptyLineLevelL3_8(), readInfo.getLineLevelHL3_8());
        checkZoneWaterLevel("L3-17", readInfo.getEmptyLineLevelL3_17(), readInfo.getLineLevelHL3_17());
        checkZoneWaterLevel("L3-18", readInfo.getEmptyLineLevelL3_18(), readInfo.getLineLevelHL3_18());
    }
    
    /**
     * 检查ES区水位
     */
    private void checkESWaterLevels(CacheLineZoneReadInfo readInfo) {
        checkZoneWaterLevel("ES-01", readInfo.getEmptyLineLevelES_01(), readInfo.getLineLevelHES_01());
    }
    
    /**
     * 检查单个区域水位
     */
    private void checkZoneWaterLevel(String zoneName, Integer currentLevel, Integer maxLevel) {
        // A zone with either value null is skipped after a warning, so one incomplete zone does
        // not stop the remaining zones from being checked.
        if (currentLevel == null || maxLevel == null) {
            log.warn("{} 水位数据不完整: 当前={}, 最大={}", zoneName, currentLevel, maxLevel);
            return;
        }
        // The percentage is only for the log; with maxLevel 0 the double division gives Infinity
        // or NaN instead of throwing, and any non-negative current level then takes the first
        // branch.
        double percentage = (double) currentLevel / maxLevel * 100;
        
        // Thresholds are tested from highest to lowest and the first match wins; for max 20 and
        // current 17, 17 is below both 20 and 18 but at least 16, so it logs at info as 85.0%.
        if (currentLevel >= maxLevel) {
            log.error("🚨 紧急告警: {} 水位已满! 当前: {}, 最大: {}, 百分比: {}%",
                zoneName, currentLevel, maxLevel, String.format("%.1f", percentage));
        } else if (currentLevel >= maxLevel * 0.9) {
            log.warn("⚠️ 警告: {} 水位过高! 当前: {}, 最大: {}, 百分比: {}%",
                zoneName, currentLevel, maxLevel, String.format("%.1f", percentage));
        } else if (currentLevel >= maxLevel * 0.8) {
            log.info("⚠️ 注意: {} 水位较高! 当前: {}, 最大: {}, 百分比: {}%",
                zoneName, currentLevel, maxLevel, String.format("%.1f", percentage));
        } else if (currentLevel >= maxLevel * 0.5) {
            // Zones under 80% log only at debug, so they show up only when debug logging is on.
            log.debug("ℹ️ 正常: {} 水位正常! 当前: {}, 最大: {}, 百分比: {}%",
                zoneName, currentLevel, maxLevel, String.format("%.1f", percentage));
        } else {
            log.debug("✅ 良好: {} 水位较低! 当前: {}, 最大: {}, 百分比: {}%",
                zoneName, currentLevel, maxLevel, String.format("%.1f", percentage));
        }
    }
    
    /**
     * 获取可用容量
     */
    public Map<String, Integer> getAvailableCapacities(CacheLineZoneReadInfo readInfo) {
        // Zones with null data are kept as null values, not left out; being a HashMap, the
        // iteration order seen by logWaterLevelStatistics is not the zone order.
        Map<String, Integer> capacities = new HashMap<>();
        
        capacities.put("L3-1", getAvailableCapacity(readInfo.getEmptyLineLevelL3_1(), readInfo.getLineLevelHL3_1()));
        capacities.put("L3-2", getAvailableCapacity(readInfo.getEmptyLineLevelL3_2(), readInfo.getLineLevelHL3_2()));
        capacities.put("L3-3", getAvailableCapacity(readInfo.getEmptyLineLevelL3_3(), readInfo.getLineLevelHL3_3()));
        capacities.put("L3-4", getAvailableCapacity(readInfo.getEmptyLineLevelL3_4(), readInfo.getLineLevelHL3_4()));
        capacities.put("L3-5", getAvailableCapacity(readInfo.getEmptyLineLevelL3_5(), readInfo.getLineLevelHL3_5()));
        capacities.put("L3-6", getAvailableCapacity(readInfo.getEmptyLineLevelL3_6(), readInfo.getLineLevelHL3_6()));
        capacities.put("L3-7", getAvailableCapacity(readInfo.getEmptyLineLevelL3_7(), readInfo.getLineLevelHL3_7()));
        capacities.put("L3-8", getAvailableCapacity(readInfo.getEmptyLineLevelL3_8(), readInfo.getLineLevelHL3_8()));
        capacities.put("L3-17", getAvailableCapacity(readInfo.getEmptyLineLevelL3_17(), readInfo.getLineLevelHL3_17()));
        capacities.put("L3-18", getAvailableCapacity(readInfo.getEmptyLineLevelL3_18(), readInfo.getLineLevelHL3_18()));
        capacities.put("ES-01", getAvailableCapacity(readInfo.getEmptyLineLevelES_01(), readInfo.getLineLevelHES_01()));
        
        return capacities;
    }
    
    /**
     * 计算可用容量
     */
    private Integer getAvailableCapacity(Integer currentLevel, Integer maxLevel) {
        // Null tells the caller that the capacity is unknown, which is different from a full zone
        // reporting 0.
        if (currentLevel == null || maxLevel == null) {
            return null;
        }
        // The result is clamped at zero, so current 25 with max 20 gives 0 rather than -5.
        return Math.max(0, maxLevel - currentLevel);
    }
    
    /**
     * 记录水位统计信息
     */
    public void logWaterLevelStatistics(CacheLineZoneReadInfo readInfo) {
        // Capacities are recomputed from the snapshot given, not taken from an earlier call.
        Map<String, Integer> capacities = getAvailableCapacities(readInfo);
        
        log.info("=== 水位统计信息 ===");
        capacities.forEach((zone, capacity) -> {
            // Zones with unknown capacity are left out silently here, unlike checkZoneWaterLevel,
            // which warns about them.
            if (capacity != null) {
                log.info("{}: 可用容量 {}", zone, capacity);
            }
        });
        log.info("===================");
    }
}
