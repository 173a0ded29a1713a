/*
 * Turns raw cache-line and shelf readings into ZoneReadInfo records and keeps the latest record
 * for each module name in a thread-safe map. The two L3 parsers map a numeric zone index to a
 * fixed label and to that zone's pair of getters. The shelf and CP parsers all pass through one
 * private helper that builds "area-index" names for indexes 1 to 24. Every parser sets available
 * capacity to max minus current, floored at zero, but only when both readings are non-null. The
 * map is filled only by addZoneInfo; the parsers and log methods never read or write it.
 */
package com.brameto.moiiom.wcs.manager;

import com.brameto.moiiom.wcs.plc.entity.cacheLine.CPACacheZoneReadInfo;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.CPBCacheZoneReadInfo;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.CPCCacheZoneReadInfo;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.CPFCacheZoneReadInfo;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.CacheLineZoneReadInfo;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.CacheLineZoneReadInfoG;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.ShelvesCacheZoneReadInfo;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.ShelvesCacheZoneReadInfoCPA;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.ShelvesCacheZoneReadInfoCPB;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.ShelvesCacheZoneReadInfoCPE;
import com.brameto.moiiom.wcs.plc.entity.data.ZoneReadInfo;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("ZoneReadManager")
public class ZoneReadManager {
    private static final Logger log = LoggerFactory.getLogger(ZoneReadManager.class);

    /**
     * Holds the latest record per module name, shared across threads without locking. A second put
     * under the same name replaces the first. Being a ConcurrentHashMap, it throws
     * NullPointerException on a null key or value.
     */
    private final ConcurrentHashMap<String, ZoneReadInfo> currentZoneInfo = new ConcurrentHashMap<>();

    /**
     * Stores or overwrites the record for moduleName; nothing here checks that the record came
     * from a parser or has a name.
     */
    public void addZoneInfo(String moduleName,ZoneReadInfo barcodeReadInfo){
        currentZoneInfo.put(moduleName, barcodeReadInfo);
    }

    /**
     * Returns null when nothing was ever stored for the module, so callers must null-check the
     * result before use.
     */
    public ZoneReadInfo getZoneInfoByModule(String moduleName){
        return currentZoneInfo.get(moduleName);
    }

    /**
     * True only when a record was stored under this exact key string; a key that differs in case
     * or spacing counts as absent, and a null key throws.
     */
    public boolean checkZoneInfoStatus(String moduleKey){
        if (currentZoneInfo.containsKey(moduleKey)) {
            return true;
        }
        return false;
    }

    /**
     * Maps zoneIndex 1 to 11 onto a label and that zone's two readings: the EmptyLineLevel getter
     * fills the current level and the LineLevelH getter fills the maximum. Indexes 9 and 10 jump
     * to L3-17 and L3-18, so the index is not the label's number. Any other index gives a record
     * named UNKNOWN with both levels and the capacity unset.
     */
    public ZoneReadInfo parseZoneReadInfo(CacheLineZoneReadInfo readInfo, int zoneIndex) {
        ZoneReadInfo info = new ZoneReadInfo();
        // zonePoint keeps the caller's index even for unknown indexes, so an UNKNOWN record still
        // shows which index was asked for.
        info.setZonePoint(zoneIndex);
        switch (zoneIndex) {
            case 1: // L3-1
                info.setName("L3-1");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_1());
                info.setMaxLevel(readInfo.getLineLevelHL3_1());
                break;
            case 2: // L3-2
                info.setName("L3-2");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_2());
                info.setMaxLevel(readInfo.getLineLevelHL3_2());
                break;
            case 3: // L3-3
                info.setName("L3-3");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_3());
                info.setMaxLevel(readInfo.getLineLevelHL3_3());
                break;
            case 4: // L3-4
                info.setName("L3-4");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_4());
                info.setMaxLevel(readInfo.getLineLevelHL3_4());
                break;
            case 5: // L3-5
                info.setName("L3-5");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_5());
                info.setMaxLevel(readInfo.getLineLevelHL3_5());
                break;
            case 6: // L3-6
                info.setName("L3-6");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_6());
                info.setMaxLevel(readInfo.getLineLevelHL3_6());
                break;
            case 7: // L3-7
                info.setName("L3-7");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_7());
                info.setMaxLevel(readInfo.getLineLevelHL3_7());
                break;
            case 8: // L3-8
                info.setName("L3-8");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_8());
                info.setMaxLevel(readInfo.getLineLevelHL3_8());
                break;
            // Index 9 maps to L3-17, not L3-9; L3-9 to L3-16 are read only by parseZoneReadInfoG
            // from a different input type.
            case 9: // L3-17
                info.setName("L3-17");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_17());
                info.setMaxLevel(readInfo.getLineLevelHL3_17());
                break;
            case 10: // L3-18
                info.setName("L3-18");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_18());
                info.setMaxLevel(readInfo.getLineLevelHL3_18());
                break;
            case 11: // ES-01
                info.setName("ES-01");
                info.setCurrentLevel(readInfo.getEmptyLineLevelES_01());
                info.setMaxLevel(readInfo.getLineLevelHES_01());
                break;
            // Levels stay null here, so the capacity step after the switch is skipped and the
            // caller gets no capacity at all.
            default:
                log.warn("未知的区域索引: {}", zoneIndex);
                info.setName("UNKNOWN");
                break;
        }
        // 计算可用容量
        if (info.getCurrentLevel() != null && info.getMaxLevel() != null) {
            // 当前水位视为已占用容量，可用容量为最大水位减去当前水位
            info.setAvailableCapacity(Math.max(0, info.getMaxLevel() - info.getCurrentLevel()));
        }
        // Capacity is set only when both levels were non-null. For example, current 3 and max 10
        // gives 7, and current 12 with max 10 gives 0 rather than -2. A null reading leaves
        // capacity unset instead of treating it as zero.
        return info;
    }

    /**
     * 打印所有区域水位状态日志
     * @param readInfo 缓存线读取信息
     */
    public void logAllZoneLevels(CacheLineZoneReadInfo readInfo) {
        // Prints each zone as current/max, using the same getter pairs and the same order as
        // indexes 1 to 11 of parseZoneReadInfo; null readings print as "null".
        log.info("=== 所有区域水位状态 ===");

        // 打印每个区域的水位
        log.info("L3-1: {}/{}", readInfo.getEmptyLineLevelL3_1(), readInfo.getLineLevelHL3_1());
        log.info("L3-2: {}/{}", readInfo.getEmptyLineLevelL3_2(), readInfo.getLineLevelHL3_2());
        log.info("L3-3: {}/{}", readInfo.getEmptyLineLevelL3_3(), readInfo.getLineLevelHL3_3());
        log.info("L3-4: {}/{}", readInfo.getEmptyLineLevelL3_4(), readInfo.getLineLevelHL3_4());
        log.info("L3-5: {}/{}", readInfo.getEmptyLineLevelL3_5(), readInfo.getLineLevelHL3_5());
        log.info("L3-6: {}/{}", readInfo.getEmptyLineLevelL3_6(), readInfo.getLineLevelHL3_6());
        log.info("L3-7: {}/{}", readInfo.getEmptyLineLevelL3_7(), readInfo.getLineLevelHL3_7());
        log.info("L3-8: {}/{}", readInfo.getEmptyLineLevelL3_8(), readInfo.getLineLevelHL3_8());
        log.info("L3-17: {}/{}", readInfo.getEmptyLineLevelL3_17(), readInfo.getLineLevelHL3_17());
        log.info("L3-18: {}/{}", readInfo.getEmptyLineLevelL3_18(), readInfo.getLineLevelHL3_18());
        log.info("ES-01: {}/{}", readInfo.getEmptyLineLevelES_01(), readInfo.getLineLevelHES_01());

        log.info("========================");
    }

//--------------------------------------------G区----------------------------------------------------------------

    /**
     * 解析 G 区 CacheLine 水位数据。
     * <p>
     * 注意：zoneIndex 使用 1~10 的顺序索引，映射到
     * L3-9~L3-16 + L3-19/20（共 10 个区域）。
     *
     * @param readInfo  缓存线位信息
     * @param zoneIndex 区域索引（1~10）
     * @return 区域信息
     */
    public ZoneReadInfo parseZoneReadInfoG(CacheLineZoneReadInfoG readInfo, int zoneIndex) {
        // Index 11, valid in parseZoneReadInfo, falls to the default here, because this variant
        // covers only 10 zones.
        ZoneReadInfo info = new ZoneReadInfo();
        info.setZonePoint(zoneIndex);

        switch (zoneIndex) {
            // 1~8: L3-9 ~ L3-16
            case 1: // L3-9
                info.setName("L3-9");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_9());
                info.setMaxLevel(readInfo.getLineLevelHL3_9());
                break;
            case 2: // L3-10
                info.setName("L3-10");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_10());
                info.setMaxLevel(readInfo.getLineLevelHL3_10());
                break;
            case 3: // L3-11
                info.setName("L3-11");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_11());
                info.setMaxLevel(readInfo.getLineLevelHL3_11());
                break;
            case 4: // L3-12
                info.setName("L3-12");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_12());
                info.setMaxLevel(readInfo.getLineLevelHL3_12());
                break;
            case 5: // L3-13
                info.setName("L3-13");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_13());
                info.setMaxLevel(readInfo.getLineLevelHL3_13());
                break;
            case 6: // L3-14
                info.setName("L3-14");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_14());
                info.setMaxLevel(readInfo.getLineLevelHL3_14());
                break;
            case 7: // L3-15
                info.setName("L3-15");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_15());
                info.setMaxLevel(readInfo.getLineLevelHL3_15());
                break;
            case 8: // L3-16
                info.setName("L3-16");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_16());
                info.setMaxLevel(readInfo.getLineLevelHL3_16());
                break;
            // 9~10: L3-19/20
            case 9: // L3-19
                info.setName("L3-19");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_19());
                info.setMaxLevel(readInfo.getLineLevelHL3_19());
                break;
            case 10: // L3-20
                info.setName("L3-20");
                info.setCurrentLevel(readInfo.getEmptyLineLevelL3_20());
                info.setMaxLevel(readInfo.getLineLevelHL3_20());
                break;
            // As in parseZoneReadInfo, an unknown index leaves both levels null and skips
            // capacity.
            default:
                log.warn("G区未知的区域索引: {}", zoneIndex);
                info.setName("UNKNOWN");
                break;
        }

        // 计算可用容量
        if (info.getCurrentLevel() != null && info.getMaxLevel() != null) {
            // For example, a current level of 4 and a maximum of 4 give capacity 0, which reads as
            // full. A null on either side leaves capacity unset.
            info.setAvailableCapacity(Math.max(0, info.getMaxLevel() - info.getCurrentLevel()));
        }

        return info;
    }

    /**
     * 打印 G 区所有区域水位状态日志
     */
    public void logAllZoneLevelsG(CacheLineZoneReadInfoG readInfo) {
        // The lines follow the index order of parseZoneReadInfoG, with L3-19 and L3-20 after
        // L3-16.
        log.info("=== G区所有区域水位状态 ===");
        log.info("L3-9: {}/{}", readInfo.getEmptyLineLevelL3_9(), readInfo.getLineLevelHL3_9());
        log.info("L3-10: {}/{}", readInfo.getEmptyLineLevelL3_10(), readInfo.getLineLevelHL3_10());
        log.info("L3-11: {}/{}", readInfo.getEmptyLineLevelL3_11(), readInfo.getLineLevelHL3_11());
        log.info("L3-12: {}/{}", readInfo.getEmptyLineLevelL3_12(), readInfo.getLineLevelHL3_12());
        log.info("L3-13: {}/{}", readInfo.getEmptyLineLevelL3_13(), readInfo.getLineLevelHL3_13());
        log.info("L3-14: {}/{}", readInfo.getEmptyLineLevelL3_14(), readInfo.getLineLevelHL3_14());
        log.info("L3-15: {}/{}", readInfo.getEmptyLineLevelL3_15(), readInfo.getLineLevelHL3_15());
        log.info("L3-16: {}/{}", readInfo.getEmptyLineLevelL3_16(), readInfo.getLineLevelHL3_16());
        log.info("L3-19: {}/{}", readInfo.getEmptyLineLevelL3_19(), readInfo.getLineLevelHL3_19());
        log.info("L3-20: {}/{}", readInfo.getEmptyLineLevelL3_20(), readInfo.getLineLevelHL3_20());
        log.info("==========================");
    }


//--------------------------------------------货架区24排缓存区----------------------------------------------------------------

    /**
     * 24排缓存区通用解析：排号 zoneIndex（1~24）对应名称 "区域-排号"（如 RR1-7，与 SlotInfoManger 解析的 lineID 一致），
     * 当前/最大箱数取该排的值，可用容量同 L3 计算。
     */
    private ZoneReadInfo parseLaneZoneReadInfo(String area, int zoneIndex, Integer currentCount, Integer maxCount) {
        // zonePoint is set before the range check, so rejected indexes still carry the requested
        // number.
        ZoneReadInfo info = new ZoneReadInfo();
        info.setZonePoint(zoneIndex);
        // The public wrappers call the count getters with the raw index before this check runs,
        // because Java evaluates arguments first. Out-of-range counts are then ignored, and no
        // name like RR1-0 or RR1-25 is ever built.
        if (zoneIndex < 1 || zoneIndex > 24) {
            log.warn("{}未知的区域索引: {}", area, zoneIndex);
            info.setName("UNKNOWN");
            return info;
        }
        // For example, area "RR1" with index 7 yields the name "RR1-7".
        info.setName(area + "-" + zoneIndex);
        info.setCurrentLevel(currentCount);
        info.setMaxLevel(maxCount);
        if (currentCount != null && maxCount != null) {
            // For example, 5 boxes present with a maximum of 20 gives 15; a missing count on
            // either side leaves capacity unset.
            info.setAvailableCapacity(Math.max(0, maxCount - currentCount));
        }
        return info;
    }

    /** RR1 */
    public ZoneReadInfo parseShelvesCacheZoneReadInfo(ShelvesCacheZoneReadInfo readInfo, int zoneIndex) {
        // Reads the count and maximum for this row from the given reader and labels the row RR1.
        return parseLaneZoneReadInfo("RR1", zoneIndex, readInfo.getCurrentCountByIndex(zoneIndex), readInfo.getMaxCountByIndex(zoneIndex));
    }

    /** RL1 */
    public ZoneReadInfo parseShelvesCacheZoneReadInfoCPA(ShelvesCacheZoneReadInfoCPA readInfo, int zoneIndex) {
        // Uses the label RL1, the same label parseCPACacheZoneReadInfo uses, so records from the
        // two reader types cannot be told apart by name.
        return parseLaneZoneReadInfo("RL1", zoneIndex, readInfo.getCurrentCountByIndex(zoneIndex), readInfo.getMaxCountByIndex(zoneIndex));
    }

    /** RL2（解码器按 RL2 入库） */
    public ZoneReadInfo parseShelvesCacheZoneReadInfoCPB(ShelvesCacheZoneReadInfoCPB readInfo, int zoneIndex) {
        // Shares the label RL2 with parseCPBCacheZoneReadInfo, so matching rows from both sources
        // produce identical names such as RL2-5.
        return parseLaneZoneReadInfo("RL2", zoneIndex, readInfo.getCurrentCountByIndex(zoneIndex), readInfo.getMaxCountByIndex(zoneIndex));
    }

    /** RR2 */
    public ZoneReadInfo parseShelvesCacheZoneReadInfoCPE(ShelvesCacheZoneReadInfoCPE readInfo, int zoneIndex) {
        // Labels rows RR2; no other parser here uses that label.
        return parseLaneZoneReadInfo("RR2", zoneIndex, readInfo.getCurrentCountByIndex(zoneIndex), readInfo.getMaxCountByIndex(zoneIndex));
    }

    /** RL1 */
    public ZoneReadInfo parseCPACacheZoneReadInfo(CPACacheZoneReadInfo readInfo, int zoneIndex) {
        // Produces the same names as parseShelvesCacheZoneReadInfoCPA, for example RL1-3 for index
        // 3.
        return parseLaneZoneReadInfo("RL1", zoneIndex, readInfo.getCurrentCountByIndex(zoneIndex), readInfo.getMaxCountByIndex(zoneIndex));
    }

    /** RL2 */
    public ZoneReadInfo parseCPBCacheZoneReadInfo(CPBCacheZoneReadInfo readInfo, int zoneIndex) {
        // Produces the same names as parseShelvesCacheZoneReadInfoCPB.
        return parseLaneZoneReadInfo("RL2", zoneIndex, readInfo.getCurrentCountByIndex(zoneIndex), readInfo.getMaxCountByIndex(zoneIndex));
    }

    /** RL3 */
    public ZoneReadInfo parseCPCCacheZoneReadInfo(CPCCacheZoneReadInfo readInfo, int zoneIndex) {
        // Labels rows RL3; the 1 to 24 range check in the helper applies as for every row parser.
        return parseLaneZoneReadInfo("RL3", zoneIndex, readInfo.getCurrentCountByIndex(zoneIndex), readInfo.getMaxCountByIndex(zoneIndex));
    }

    /** RR3 */
    public ZoneReadInfo parseCPFCacheZoneReadInfo(CPFCacheZoneReadInfo readInfo, int zoneIndex) {
        // Labels rows RR3; like the others, it passes only this reader's counts and a fixed label
        // to the helper.
        return parseLaneZoneReadInfo("RR3", zoneIndex, readInfo.getCurrentCountByIndex(zoneIndex), readInfo.getMaxCountByIndex(zoneIndex));
    }

    /**
     * 打印货架区 RR1 所有排水位状态日志（当前/最大）
     */
    public void logAllShelvesCacheZoneLevels(ShelvesCacheZoneReadInfo readInfo) {
        log.info("=== 货架区RR1所有区域水位状态 ===");
        // The fixed range 1 to 24 matches the rows the helper accepts. Each row prints current/max
        // straight from the reader, without building records or computing capacity.
        for (int i = 1; i <= 24; i++) {
            log.info("RR1-{}: {}/{}", i, readInfo.getCurrentCountByIndex(i), readInfo.getMaxCountByIndex(i));
        }
        log.info("==========================");
    }
}
