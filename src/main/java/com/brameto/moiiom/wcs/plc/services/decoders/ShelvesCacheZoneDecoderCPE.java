/*
 * Decodes a PLC message for 24 shelf cache slots and keeps each slot's stored fill level up to
 * date. doDecode converts the raw message to ShelvesCacheZoneReadInfoCPE, times the run and hands
 * it to handleScanInfo. For each slot, handleScanInfo reads the stored entry, stores the freshly
 * parsed one, and notifies the wave manager and the HTTP location service only on first sight or a
 * level change. The remaining private methods log every slot's level and warn on full or nearly
 * full slots.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.manager.HttpRequestManagerWb;
import com.brameto.moiiom.wcs.manager.WaveInfoManger;
import com.brameto.moiiom.wcs.manager.ZoneReadManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.ShelvesCacheZoneReadInfoCPE;
import com.brameto.moiiom.wcs.plc.entity.data.ZoneReadInfo;
import com.sourceforge.snap7.moka7.S7Client;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ShelvesCacheZoneDecoderCPE implements S7Decoder {

    /**
     * Registry name of this decoder, returned by getName.
     */
    public static final String NAME = "ShelvesCacheZoneDecoderCPE";

    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        // Taken before the ObjectMapper conversion, so the total time also covers conversion, not
        // just slot handling.
        long decodeStartTime = System.currentTimeMillis();
        try {
            ObjectMapper mapper = new ObjectMapper();
            // convertValue maps the generic message onto the DTO's properties; a mismatch throws
            // and ends in the catch below.
            ShelvesCacheZoneReadInfoCPE messageDto = mapper.convertValue(message, ShelvesCacheZoneReadInfoCPE.class);

            long startTime = System.currentTimeMillis();
            handleScanInfo(messageDto, handleKey);
            long endTime = System.currentTimeMillis();

            // Example: decode starts at 1000, scan at 1005, end at 1020 gives Total 20ms and
            // ScanInfo 15ms.
            long totalDecodeTime = endTime - decodeStartTime;
            long scanInfoTime = endTime - startTime;

            log.info("[ShelvesCacheZoneDecoderCPE] 📊 执行时间统计 - Total:{}ms, ScanInfo:{}ms, Thread:{}",
                totalDecodeTime, scanInfoTime, Thread.currentThread().getName());

        } catch (Exception ex) {
            // Errors are logged and swallowed, not rethrown, and only ex.toString() is logged, so
            // no stack trace is kept.
            long totalDecodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[ShelvesCacheZoneDecoderCPE.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}",
                totalDecodeTime, Thread.currentThread().getName(), ex.toString());
        }
    }

    /**
     * 处理RR2-X各货位水位信息
     */
    private void handleScanInfo(ShelvesCacheZoneReadInfoCPE readInfo, String handleKey) {
        //  更新区域各个设备水位信息
        for (int i = 1; i <= 24; i++) {
            // Slot number is zero-padded to two digits, e.g. handleKey "A" and i=3 give
            // "A-RR-2-03".
            String barcodeKey = handleKey + "-RR-2-" + String.format("%02d",i);
            ZoneReadInfo entity = SpringUtils.getBean(ZoneReadManager.class).getZoneInfoByModule(barcodeKey);
            ZoneReadInfo zoneReadInfo = SpringUtils.getBean(ZoneReadManager.class).parseShelvesCacheZoneReadInfoCPE(readInfo, i);
            SpringUtils.getBean(ZoneReadManager.class).addZoneInfo(barcodeKey, zoneReadInfo);
            // No earlier entry for this key means first sight: the level is pushed even if it is
            // null.
            if (entity == null) {
                log.info("货架区RR2-{} 水位初始化:  {}", i, zoneReadInfo.getCurrentLevel());
                SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCountRR2(zoneReadInfo);
                // The Boolean result is only logged; a false or null result triggers no retry.
                Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class).updateLocationState(zoneReadInfo.getName(), zoneReadInfo.getCurrentLevel());
                log.info("name {} count {} 更新数量结果: {} ", zoneReadInfo.getName(),zoneReadInfo.getCurrentLevel(),updated);
            } else {
                // 如果水位发生变化
                if (zoneReadInfo.getCurrentLevel() != null &&
                        !zoneReadInfo.getCurrentLevel().equals(entity.getCurrentLevel())) {

                    // A null new level counts as no change; a move from null to a value is
                    // logged and pushed.
                    log.info("货架区RR2-{} {} 水位发生变化: {} -> {}", i,zoneReadInfo.getName(), entity.getCurrentLevel(), zoneReadInfo.getCurrentLevel());
                    SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCountRR2(zoneReadInfo);
                    Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class).updateLocationState(zoneReadInfo.getName(), zoneReadInfo.getCurrentLevel());
                    log.info("name {} count {} 更新数量结果: {} ", zoneReadInfo.getName(),zoneReadInfo.getCurrentLevel(),updated);
                }
            }
        }
    }

    /**
     * 记录所有货架区水位状态
     */
    private void logAllShelvesCacheZoneLevels(ShelvesCacheZoneReadInfoCPE readInfo) {
        // All 24 slots go into one multi-line log message rather than 24 separate entries.
        StringBuilder statusLog = new StringBuilder();
        statusLog.append("[ShelvesCacheZoneDecoderCPE] 📊 RR2-X区域水位状态统计:\n");

        for (int i = 1; i <= 24; i++) {
            Integer currentCount = readInfo.getCurrentCountByIndex(i);
            Integer maxCount = readInfo.getMaxCountByIndex(i);
            String waterLevelStatus = ShelvesCacheZoneReadInfoCPE.getWaterLevelStatus(currentCount);
            
            // A missing current count prints as 0 and a missing maximum as 6.
            statusLog.append(String.format("  RR2-%d: 当前=%d, 最大=%d, 状态=%s\n", 
                i, 
                currentCount != null ? currentCount : 0,
                maxCount != null ? maxCount : 6,
                waterLevelStatus
            ));
        }
        
        log.info(statusLog.toString());
    }

    /**
     * 检查货架区水位异常
     */
    private void checkShelvesCacheWaterLevelAlerts(ShelvesCacheZoneReadInfoCPE readInfo) {
        for (int i = 1; i <= 24; i++) {
            Integer currentCount = readInfo.getCurrentCountByIndex(i);
            Integer maxCount = readInfo.getMaxCountByIndex(i);
            
            // This zone name is not zero-padded ("RR2-3"), unlike the key built in handleScanInfo.
            checkSingleShelvesCacheZoneWaterLevel("RR2-" + i, currentCount, maxCount);
        }
    }

    /**
     * 检查单个货架区水位状态
     */
    private void checkSingleShelvesCacheZoneWaterLevel(String zoneName, Integer currentLevel, Integer maxLevel) {
        // Without both values no ratio can be judged, so the slot is skipped silently.
        if (currentLevel == null || maxLevel == null) {
            return;
        }
        
        if (currentLevel >= maxLevel) {
            log.warn("警告: {} 水位已满! 当前: {}, 最大: {}", zoneName, currentLevel, maxLevel);
        } else if (currentLevel >= maxLevel * 0.8) {
            log.info("注意: {} 水位较高! 当前: {}, 最大: {}", zoneName, currentLevel, maxLevel);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
