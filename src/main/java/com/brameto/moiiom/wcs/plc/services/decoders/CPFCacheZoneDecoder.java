/*
 * Decodes one PLC read of the CPF cache line into 24 position levels and pushes each level that is
 * new or has changed. doDecode maps the raw DTO onto CPFCacheZoneReadInfo and passes it to
 * handleScanInfo. For each position, that method reads the cached entry from ZoneReadManager,
 * replaces it with the freshly parsed one, and then calls WaveInfoManger and HttpRequestManagerWb
 * when needed. Beans are fetched through SpringUtils on every use.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.manager.HttpRequestManagerWb;
import com.brameto.moiiom.wcs.manager.WaveInfoManger;
import com.brameto.moiiom.wcs.manager.ZoneReadManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.CPFCacheZoneReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.ZoneReadInfo;
import com.sourceforge.snap7.moka7.S7Client;

import lombok.extern.slf4j.Slf4j;

/**
 * CPF线体缓存区解码器
 * 负责解析PLC读取的CPF缓存区24个位置的水位信息
 */
@Slf4j
public class CPFCacheZoneDecoder implements S7Decoder {

    /**
     * Identifier returned by getName.
     */
    public static final String NAME = "CPFCacheZoneDecoder";

    /**
     * Any exception, including a failed DTO conversion, is caught and logged with the elapsed
     * time, so nothing propagates to the caller. The Total figure includes conversion, while
     * ScanInfo covers only handleScanInfo.
     */
    @Override
    public void doDecode(S7Client s7Client, Object dto, String handleKey) {
        long startTime = System.currentTimeMillis();
        try {
            // Jackson convertValue copies the DTO's properties into the typed read info, and a new
            // mapper is built on each call.
            CPFCacheZoneReadInfo cpfInfo = new ObjectMapper().convertValue(dto, CPFCacheZoneReadInfo.class);
            
            long startTime2 = System.currentTimeMillis();
            handleScanInfo(cpfInfo, handleKey);
            long endTime = System.currentTimeMillis();
            long totalTime = endTime - startTime;
            long handleTime = endTime - startTime2;
            log.info("[CPFCacheZoneDecoder] Total:{}ms, ScanInfo:{}ms, Thread:{}", totalTime, handleTime, Thread.currentThread().getName());
        } catch (Exception ex) {
            long elapsedTime = System.currentTimeMillis() - startTime;
            log.error("[CPFCacheZoneDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}", elapsedTime, Thread.currentThread().getName(), ex.toString());
        }
    }

    private void handleScanInfo(CPFCacheZoneReadInfo cpfInfo, String handleKey) {
        // 处理24个缓存区位置
        for (int position = 1; position <= 24; position++) {
            // Example: handleKey "L1" and position 5 give "L1-RR-3-05". The old entry is read
            // before addZoneInfo overwrites it, so the comparison below sees the previous level.
            String zoneKey = handleKey + "-RR-3-" + String.format("%02d", position);
            
            // 获取当前的扫描信息
            ZoneReadInfo scanInfo = SpringUtils.getBean(ZoneReadManager.class).getZoneInfoByModule(zoneKey);
            
            // 解析CPF缓存区信息
            ZoneReadInfo cpfScanInfo = SpringUtils.getBean(ZoneReadManager.class).parseCPFCacheZoneReadInfo(cpfInfo, position);
            
            // 更新扫描信息
            SpringUtils.getBean(ZoneReadManager.class).addZoneInfo(zoneKey, cpfScanInfo);
            
            // 处理数量变化逻辑
            if (scanInfo == null) {
                // A missing cached entry means this key has not been seen yet, so the level is
                // pushed without comparing.
                log.info("CPF RR-3-{} 水位初始化:  {}", String.format("%02d", position), cpfScanInfo.getCurrentLevel());
                // 初始化时处理
                SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCountRR3(cpfScanInfo);
                // The Boolean result is only logged. Because the cache is already updated, a
                // failed push is not retried unless the level changes again.
                Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class).updateLocationState(cpfScanInfo.getName(), cpfScanInfo.getCurrentLevel());
                log.info("name {} count {} 更新数量结果: {} ", cpfScanInfo.getName(), cpfScanInfo.getCurrentLevel(), updated);
            } else if (scanInfo.getCurrentLevel() != null && cpfScanInfo.getCurrentLevel() != null &&
                    !scanInfo.getCurrentLevel().equals(cpfScanInfo.getCurrentLevel())) {
                // Levels are compared with equals, and the push is skipped when either side is
                // null.
                log.info("CPF RR-3-{} 水位发生变化: {} -> {}", String.format("%02d", position), scanInfo.getCurrentLevel(), cpfScanInfo.getCurrentLevel());
                // 当水位发生变化时处理
                SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCountRR3(cpfScanInfo);
                Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class).updateLocationState(cpfScanInfo.getName(), cpfScanInfo.getCurrentLevel());
                log.info("name {} count {} 更新数量结果: {} ", cpfScanInfo.getName(), cpfScanInfo.getCurrentLevel(), updated);
            }
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    
}
