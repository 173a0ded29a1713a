/*
 * Converts a decoded read into 24 per-slot ZoneReadInfo records for line RL3 and reports each slot
 * whose level is new or has changed. For every slot, handleScanInfo takes the record that
 * ZoneReadManager holds from the previous call and stores the newly parsed one under the same key.
 * On a first sighting or a level change, it passes the new record to WaveInfoManger and to
 * HttpRequestManagerWb.updateLocationState.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.manager.HttpRequestManagerWb;
import com.brameto.moiiom.wcs.manager.WaveInfoManger;
import com.brameto.moiiom.wcs.manager.ZoneReadManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.CPCCacheZoneReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.ZoneReadInfo;
import com.sourceforge.snap7.moka7.S7Client;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CPCCacheZoneDecoder implements S7Decoder {

    public static final String NAME = "CPCCacheZoneDecoder";



    @Override
    public void doDecode(S7Client s7Client, Object readInfo, String handleKey) {
        long decodeStartTime = System.currentTimeMillis();
        try {
            CPCCacheZoneReadInfo cpcCacheZoneReadInfo = new ObjectMapper().convertValue(readInfo,
                    CPCCacheZoneReadInfo.class);

            long startTime = System.currentTimeMillis();
            handleScanInfo(cpcCacheZoneReadInfo, handleKey);

            long endTime = System.currentTimeMillis();
            long decodeTime = endTime - decodeStartTime;
            long handleTime = endTime - startTime;

            log.info("[CPCCacheZoneDecoder] Total:{}ms, ScanInfo:{}ms, Thread:{}",
                    decodeTime, handleTime, Thread.currentThread().getName());
        } catch (Exception ex) {
            // Catches conversion failures and any exception from the slot loop; slots after the
            // one that threw are skipped this cycle, and only ex.toString() is logged, without a
            // stack trace.
            long decodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[CPCCacheZoneDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}",
                    decodeTime, Thread.currentThread().getName(), ex.toString());
        }
    }

    private void handleScanInfo(CPCCacheZoneReadInfo cpcCacheZoneReadInfo, String handleKey) {
        for (int i = 1; i <= 24; i++) {
            // The index is zero-padded to two digits, so handleKey "K" with i = 12 gives
            // "K-RL3-12".
            String barcodeKey = handleKey + "-RL3-" + String.format("%02d", i);
            // This is fetched before addZoneInfo replaces the entry, so it reflects the previous
            // call rather than this one.
            ZoneReadInfo zoneReadInfo = SpringUtils.getBean(ZoneReadManager.class).getZoneInfoByModule(barcodeKey);
            ZoneReadInfo newZoneReadInfo = SpringUtils.getBean(ZoneReadManager.class).parseCPCCacheZoneReadInfo(cpcCacheZoneReadInfo, i);
            SpringUtils.getBean(ZoneReadManager.class).addZoneInfo(barcodeKey,newZoneReadInfo);

            // First sighting of the slot: the level is pushed regardless of its value, null
            // included.
            if(zoneReadInfo == null){
                log.info("CPC RL3-{} 水位初始化:  {}", String.format("%02d", i),newZoneReadInfo.getCurrentLevel());
                SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCountRL3(newZoneReadInfo);

                // The update result is only logged; because the new record has already replaced
                // the old one, a failed update is not repeated unless the level moves again.
                Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class)
                        .updateLocationState(newZoneReadInfo.getName(), newZoneReadInfo.getCurrentLevel());
                log.info("name {} count {} 更新数量结果: {} ", newZoneReadInfo.getName(), newZoneReadInfo.getCurrentLevel(), updated);

                continue;
            }
            // Both levels must be non-null and different. For example, old 2 and new null stores
            // null without a push, and a later 8 is then compared against null and is not pushed
            // either.
            if(zoneReadInfo.getCurrentLevel() != null
                    && newZoneReadInfo.getCurrentLevel() != null
                    && !zoneReadInfo.getCurrentLevel().equals(newZoneReadInfo.getCurrentLevel())){
                log.info("CPC RL3-{} {} 水位发生变化: {} -> {}", String.format("%02d", i),newZoneReadInfo.getName(),
                        zoneReadInfo.getCurrentLevel(), newZoneReadInfo.getCurrentLevel());
                SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCountRL3(newZoneReadInfo);
                Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class)
                        .updateLocationState(newZoneReadInfo.getName(), newZoneReadInfo.getCurrentLevel());
                log.info("name {} count {} 更新数量结果: {} ", newZoneReadInfo.getName(), newZoneReadInfo.getCurrentLevel(), updated);

            }
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
