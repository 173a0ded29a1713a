/*
 * Decodes a PLC message for the 24 RL1 cache slots and sends each slot's level on when it is first
 * seen or has changed. doDecode uses Jackson to convert the message into a
 * ShelvesCacheZoneReadInfoCPA. For each slot it then looks up the earlier ZoneReadInfo in
 * ZoneReadManager, builds and stores the new one, and calls WaveInfoManger's RL1 handler and
 * HttpRequestManagerWb's location-state update when needed. The readings stored in ZoneReadManager
 * carry state from one call to the next.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.manager.HttpRequestManagerWb;
import com.brameto.moiiom.wcs.manager.WaveInfoManger;
import com.brameto.moiiom.wcs.manager.ZoneReadManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.ShelvesCacheZoneReadInfoCPA;
import com.brameto.moiiom.wcs.plc.entity.data.ZoneReadInfo;
import com.sourceforge.snap7.moka7.S7Client;

import lombok.extern.slf4j.Slf4j;

/**
 * CPA货架区缓存区扫码信息解码器
 * 处理RL1-01到RL1-24的24个货架区缓存区域
 */
@Slf4j
public class ShelvesCacheZoneDecoderCPA implements S7Decoder {
    public static final String NAME = "ShelvesCacheZoneDecoderCPA";

    
    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        // Covers the conversion and all 24 slots; logged as Total on success and as Time on
        // failure.
        long startTime = System.currentTimeMillis();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            ShelvesCacheZoneReadInfoCPA shelvesCacheZoneReadInfoCPA = objectMapper.convertValue(message, ShelvesCacheZoneReadInfoCPA.class);
            
            log.info("[ShelvesCacheZoneDecoderCPA] 📥 开始处理CPA缓存区数据 - HandleKey:{}", handleKey);


            for (int i = 1; i <= 24; i++) {

                // Example: handleKey "B" and i = 3 give "B-RL1-03"; the zero padding is part of
                // the key, so earlier readings are found only under that form.
                String BarcodeKey = handleKey + "-RL1-" + String.format("%02d", i);

                // Must run before addZoneInfo below, which stores the new reading under this key,
                // so the comparison uses what an earlier decode left; null is handled as a first
                // reading.
                ZoneReadInfo currentReadInfo = SpringUtils.getBean(ZoneReadManager.class).getZoneInfoByModule(BarcodeKey);


                ZoneReadInfo zoneReadInfo = SpringUtils.getBean(ZoneReadManager.class)
                        .parseShelvesCacheZoneReadInfoCPA(shelvesCacheZoneReadInfoCPA, i);

                SpringUtils.getBean(ZoneReadManager.class).addZoneInfo(BarcodeKey,zoneReadInfo);

                // A first reading always sends its level; else-if is used here instead of
                // continue, so the debug log below still runs for that slot.
                if(currentReadInfo == null ){

                    log.info("CPA RL1-{} 水位初始化: {}", String.format("%02d", i), zoneReadInfo.getCurrentLevel());

                    SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCountRL1(zoneReadInfo);
                    Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class).updateLocationState(zoneReadInfo.getName(), zoneReadInfo.getCurrentLevel());
                    log.info("name {} count {} 更新数量结果: {}", zoneReadInfo.getName(), zoneReadInfo.getCurrentLevel(), updated);

                } else if(currentReadInfo.getCurrentLevel() != null && zoneReadInfo.getCurrentLevel() != null){
                    // Levels are compared by value; if either is null nothing is sent, though the
                    // new reading has already been stored.
                    if(!currentReadInfo.getCurrentLevel().equals(zoneReadInfo.getCurrentLevel())){

                        log.info("CPA RL1-{} 水位发生变化: {} -> {}", String.format("%02d", i), currentReadInfo.getCurrentLevel(), zoneReadInfo.getCurrentLevel());

                        SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCountRL1(zoneReadInfo);
                        Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class).updateLocationState(zoneReadInfo.getName(), zoneReadInfo.getCurrentLevel());
                        log.info("name {} count {} 更新数量结果: {}", zoneReadInfo.getName(), zoneReadInfo.getCurrentLevel(), updated);
                    }


                }
                

                
                // Runs for every slot, whether or not anything was sent.
                log.debug("[ShelvesCacheZoneDecoderCPA] 📊 处理RL1-{} - Current:{}, Max:{}, Available:{}", 
                    i, zoneReadInfo.getCurrentLevel(), zoneReadInfo.getMaxLevel(), zoneReadInfo.getAvailableCapacity());
            }
            
            long totalTime = System.currentTimeMillis() - startTime;
            log.info("[ShelvesCacheZoneDecoderCPA] ✅ 处理完成 - HandleKey:{}, Total:{}ms", handleKey, totalTime);
        } catch (Exception e) {
            long totalTime = System.currentTimeMillis() - startTime;
            // Passing e as the last argument makes SLF4J log the stack trace as well; the loop
            // stops at the failing slot, and slots handled before it keep their stored readings.
            log.error("[ShelvesCacheZoneDecoderCPA.doDecode] ❌ 执行异常 - HandleKey:{}, Time:{}ms, Error:{}", 
                handleKey, totalTime, e.toString(), e);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
