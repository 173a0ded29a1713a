/*
 * Decodes a PLC message for the 24 RL2 cache slots and sends each slot's level on when it is first
 * seen or has changed. doDecode uses Jackson to convert the message into a
 * ShelvesCacheZoneReadInfoCPB. For each slot it then looks up the earlier ZoneReadInfo in
 * ZoneReadManager, builds and stores the new one, and calls WaveInfoManger's RL2 handler and
 * HttpRequestManagerWb's location-state update when needed. The stored readings carry state from
 * one call to the next.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.manager.HttpRequestManagerWb;
import com.brameto.moiiom.wcs.manager.WaveInfoManger;
import com.brameto.moiiom.wcs.manager.ZoneReadManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.ShelvesCacheZoneReadInfoCPB;
import com.brameto.moiiom.wcs.plc.entity.data.ZoneReadInfo;
import com.sourceforge.snap7.moka7.S7Client;

import lombok.extern.slf4j.Slf4j;

/**
 * CPB货架区缓存区扫码信息解码器
 * 处理RL2-1到RL2-24的24个货架区缓存区域
 */
@Slf4j
public class ShelvesCacheZoneDecoderCPB implements S7Decoder {
    public static final String NAME = "ShelvesCacheZoneDecoderCPB";

    
    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        long startTime = System.currentTimeMillis();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            ShelvesCacheZoneReadInfoCPB shelvesCacheZoneReadInfoCPB = objectMapper.convertValue(message, ShelvesCacheZoneReadInfoCPB.class);
            
            log.info("[ShelvesCacheZoneDecoderCPB] 📥 开始处理CPB缓存区数据 - HandleKey:{}", handleKey);

            for (int i = 1; i <= 24; i++) {

                // No zero padding, unlike the RL1 keys: handleKey "C" gives "C-RL2-7" for i = 7
                // and "C-RL2-12" for i = 12, and earlier readings are found only under this same
                // form.
                String BarcodeKey = handleKey + "-RL2-" + i;

                // Must run before addZoneInfo below replaces the stored reading under this key;
                // null is handled as a first reading.
                ZoneReadInfo currentReadInfo = SpringUtils.getBean(ZoneReadManager.class).getZoneInfoByModule(BarcodeKey);

                ZoneReadInfo zoneReadInfo = SpringUtils.getBean(ZoneReadManager.class)
                        .parseShelvesCacheZoneReadInfoCPB(shelvesCacheZoneReadInfoCPB, i);


                // Stored on every pass, so the next decode compares against this reading even when
                // nothing is sent.
                SpringUtils.getBean(ZoneReadManager.class).addZoneInfo(BarcodeKey, zoneReadInfo);

                // A first reading always sends its level once, and the change check is skipped for
                // it.
                if (currentReadInfo == null) {

                    log.info("CPB RL2-{} 水位初始化: {}", i, zoneReadInfo.getCurrentLevel());

                    SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCountRL2(zoneReadInfo);
                    Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class).updateLocationState(zoneReadInfo.getName(), zoneReadInfo.getCurrentLevel());
                    log.info("name {} count {} 更新数量结果: {}", zoneReadInfo.getName(), zoneReadInfo.getCurrentLevel(), updated);

                } else if(currentReadInfo.getCurrentLevel() != null && zoneReadInfo.getCurrentLevel() != null){
                    // Levels are compared by value with equals; a null level on either side sends
                    // nothing.
                    if (!currentReadInfo.getCurrentLevel().equals(zoneReadInfo.getCurrentLevel())) {

                        log.info("CPB RL2-{} 水位发生变化: {} -> {}", i, currentReadInfo.getCurrentLevel(), zoneReadInfo.getCurrentLevel());

                        SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCountRL2(zoneReadInfo);
                        Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class).updateLocationState(zoneReadInfo.getName(), zoneReadInfo.getCurrentLevel());
                        log.info("name {} count {} 更新数量结果: {}", zoneReadInfo.getName(), zoneReadInfo.getCurrentLevel(), updated);
                    }

                }


                // Runs for every slot, whether or not anything was sent.
                log.debug("[ShelvesCacheZoneDecoderCPB] 📊 处理RL2-{} - Current:{}, Max:{}, Available:{}",
                    i, zoneReadInfo.getCurrentLevel(), zoneReadInfo.getMaxLevel(), zoneReadInfo.getAvailableCapacity());
            }
            
            long totalTime = System.currentTimeMillis() - startTime;
            log.info("[ShelvesCacheZoneDecoderCPB] ✅ 处理完成 - HandleKey:{}, Total:{}ms", handleKey, totalTime);
        } catch (Exception e) {
            long totalTime = System.currentTimeMillis() - startTime;
            // With e as the last argument SLF4J also logs the stack trace; the loop stops at the
            // failing slot, and earlier slots stay processed.
            log.error("[ShelvesCacheZoneDecoderCPB.doDecode] ❌ 执行异常 - HandleKey:{}, Time:{}ms, Error:{}", 
                handleKey, totalTime, e.toString(), e);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
