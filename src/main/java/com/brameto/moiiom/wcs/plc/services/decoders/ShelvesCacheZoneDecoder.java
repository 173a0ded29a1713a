/*
 * Turns a PLC message for the RR-1 shelf cache zones into readings for 24 slots and sends each
 * slot's level on when it is first seen or has changed. doDecode uses Jackson to convert the raw
 * message into a ShelvesCacheZoneReadInfo and passes it to handleScanInfo, which walks slots 1 to
 * 24. For each slot it looks up the stored ZoneReadInfo under handleKey plus the slot suffix, then
 * gets a new reading from ZoneReadManager and stores it. It calls WaveInfoManger and the
 * location-state update of HttpRequestManagerWb only when no earlier reading exists or the level
 * differs. The readings kept in ZoneReadManager carry state from one call to the next, so each
 * decode compares against what an earlier one stored.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.manager.HttpRequestManagerWb;
import com.brameto.moiiom.wcs.manager.WaveInfoManger;
import com.brameto.moiiom.wcs.manager.ZoneReadManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.ShelvesCacheZoneReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.ZoneReadInfo;
import com.sourceforge.snap7.moka7.S7Client;

import lombok.extern.slf4j.Slf4j;

/**
 * 货架区缓存区扫码信息解码器
 */
@Slf4j
public class ShelvesCacheZoneDecoder implements S7Decoder {
    /**
     * Returned by getName to identify this decoder.
     */
    public static final String NAME = "ShelvesCacheZoneDecoder";
 
    
    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        // Taken before the Jackson conversion, so Total includes it, while startTime below covers
        // only the slot loop; for example 3 ms converting plus 40 ms in the loop logs Total:43ms,
        // ScanInfo:40ms.
        long decodeStartTime = System.currentTimeMillis();
        
        try {
        	
            ObjectMapper objectMapper = new ObjectMapper();
            // convertValue maps the message's properties onto the read-info type; a message that
            // does not fit throws IllegalArgumentException, and the catch below logs it before any
            // slot is processed.
            ShelvesCacheZoneReadInfo shelvesCacheZoneReadInfo = objectMapper.convertValue(message, ShelvesCacheZoneReadInfo.class);

            long startTime = System.currentTimeMillis();
            
            handleScanInfo(shelvesCacheZoneReadInfo, handleKey);
            
            long endTime = System.currentTimeMillis();
            long totalDecodeTime = endTime - decodeStartTime;
            long scanInfoTime = endTime - startTime;
            
            log.info("[ShelvesCacheZoneDecoder] 📊 执行时间统计 - Total:{}ms, ScanInfo:{}ms, Thread:{}", 
                     totalDecodeTime, scanInfoTime, Thread.currentThread().getName());
        } catch (Exception e) {
            // An exception from the conversion or from any slot ends the loop at that slot; slots
            // already handled keep their stored readings and updates, and only e.toString() is
            // logged, without a stack trace.
            long totalDecodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[ShelvesCacheZoneDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}", 
                      totalDecodeTime, Thread.currentThread().getName(), e.toString());
        }
    }

    /**
     * 处理所有货架区缓存区扫码信息
     */
    private void handleScanInfo(ShelvesCacheZoneReadInfo shelvesCacheZoneReadInfo, String handleKey) {


        // 处理RR-1-01到RR-1-24区域的扫码信息
        for (int i = 1; i <= 24; i++) {

            // Example: handleKey "A" and i = 7 give "A-RR-1-07"; the two-digit padding must match
            // the key used on earlier calls, or the lookup finds nothing and the slot is handled
            // as a first reading.
            String barcodeFormKey = handleKey + "-RR-1-" + String.format("%02d", i);

            // Must run before addZoneInfo below, which stores the new reading under this same key,
            // so this holds what an earlier decode left; a null result is handled as a first
            // reading.
            ZoneReadInfo currentReadInfo = SpringUtils.getBean(ZoneReadManager.class).getZoneInfoByModule(barcodeFormKey);


            // Builds the reading for slot i from the decoded message, using the same 1-based index
            // as the loop.
            ZoneReadInfo zoneReadInfo = SpringUtils.getBean(ZoneReadManager.class)
                    .parseShelvesCacheZoneReadInfo(shelvesCacheZoneReadInfo, i);

            // Stored on every pass, even when nothing is sent below or a level is null, so the
            // next decode compares against this reading.
            SpringUtils.getBean(ZoneReadManager.class).addZoneInfo(barcodeFormKey, zoneReadInfo);

            // With no earlier reading the level is always sent once, and continue then skips the
            // change check, which would have nothing to compare.
            if(currentReadInfo == null) {

                log.info("货架区RR-1-{} 水位初始化:  {}", String.format("%02d", i), zoneReadInfo.getCurrentLevel());

                SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCount(zoneReadInfo);
                // The returned Boolean is only logged; because the new reading is already stored,
                // this slot is sent again only after a later level change.
                Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class).updateLocationState(zoneReadInfo.getName(), zoneReadInfo.getCurrentLevel());
                log.info("name {} count {} 更新数量结果: {} ", zoneReadInfo.getName(), zoneReadInfo.getCurrentLevel(), updated);

                continue;

            }

            // 检查水位变化
            if(currentReadInfo.getCurrentLevel() != null && zoneReadInfo.getCurrentLevel() != null) {

                // Levels are compared by value with equals; when either is null nothing is sent,
                // so a stored level 3 followed by a null level is skipped while the null reading
                // is still stored.
                if(!currentReadInfo.getCurrentLevel().equals(zoneReadInfo.getCurrentLevel())) {

                    log.info("货架区RR-1-{} 水位发生变化: {} -> {}", String.format("%02d", i), currentReadInfo.getCurrentLevel(), zoneReadInfo.getCurrentLevel());
                    SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCount(zoneReadInfo);
                    Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class).updateLocationState(zoneReadInfo.getName(), zoneReadInfo.getCurrentLevel());
                    log.info("name {} count {} 更新数量结果: {} ", zoneReadInfo.getName(), zoneReadInfo.getCurrentLevel(), updated);

                }

            }

        }


    }

    /**
     * 记录所有货架区缓存区水位状态
     */
    private void logAllShelvesCacheZoneLevels(ShelvesCacheZoneReadInfo shelvesCacheZoneReadInfo) {
        StringBuilder statusLog = new StringBuilder();
        statusLog.append("[ShelvesCacheZoneDecoder] 📊 RR-1-X区域水位状态统计:\n");
        
        for (int i = 1; i <= 24; i++) {
            Integer currentCount = shelvesCacheZoneReadInfo.getCurrentCountByIndex(i);
            Integer maxCount = shelvesCacheZoneReadInfo.getMaxCountByIndex(i);
            String waterLevelStatus = ShelvesCacheZoneReadInfo.getWaterLevelStatus(currentCount);
            
            statusLog.append(String.format("  RR-1-%02d: 当前=%d, 最大=%d, 状态=%s\n", 
                i, currentCount != null ? currentCount : 0, 
                maxCount != null ? maxCount : 6, 
                waterLevelStatus));
        }
        
        log.info(statusLog.toString());
    }

    /**
     * 检查所有货架区缓存区水位警告
     */
    private void checkShelvesCacheWaterLevelAlerts(ShelvesCacheZoneReadInfo shelvesCacheZoneReadInfo) {
        for (int i = 1; i <= 24; i++) {
            Integer currentCount = shelvesCacheZoneReadInfo.getCurrentCountByIndex(i);
            Integer maxCount = shelvesCacheZoneReadInfo.getMaxCountByIndex(i);
            String zoneName = "RR-1-" + String.format("%02d", i);
            
            checkSingleShelvesCacheZoneWaterLevel(zoneName, currentCount, maxCount);
        }
    }

    /**
     * 检查单个货架区缓存区水位警告
     */
    private void checkSingleShelvesCacheZoneWaterLevel(String zoneName, Integer currentCount, Integer maxCount) {
        if (currentCount != null && maxCount != null) {
            if (currentCount >= maxCount) {
                log.warn("警告: {} 水位已满! 当前: {}, 最大: {}", zoneName, currentCount, maxCount);
            } else if (currentCount >= maxCount * 0.8) { // 80%警告阈值
                log.info("注意: {} 水位较高! 当前: {}, 最大: {}", zoneName, currentCount, maxCount);
            }
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
