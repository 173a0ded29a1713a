/*
 * Converts a decoded read into 24 per-slot ZoneReadInfo records for line RL2 and reports each slot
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
import com.brameto.moiiom.wcs.plc.entity.cacheLine.CPBCacheZoneReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.ZoneReadInfo;
import com.sourceforge.snap7.moka7.S7Client;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CPBCacheZoneDecoder implements S7Decoder {

    public static final String NAME = "CPBCacheZoneDecoder";



    @Override
    public void doDecode(S7Client s7Client, Object readInfo, String handleKey) {
        long decodeStartTime = System.currentTimeMillis();
        try {
            CPBCacheZoneReadInfo cpbCacheZoneReadInfo = new ObjectMapper().convertValue(readInfo,
                    CPBCacheZoneReadInfo.class);

            long startTime = System.currentTimeMillis();
            handleScanInfo(cpbCacheZoneReadInfo, handleKey);

            long endTime = System.currentTimeMillis();
            long decodeTime = endTime - decodeStartTime;
            long handleTime = endTime - startTime;

            log.info("[CPBCacheZoneDecoder] Total:{}ms, ScanInfo:{}ms, Thread:{}",
                    decodeTime, handleTime, Thread.currentThread().getName());
        } catch (Exception ex) {
            // Reached when convertValue fails or when any slot throws; the remaining slots are not
            // handled this cycle, and only ex.toString() is logged, without a stack trace.
            long decodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[CPBCacheZoneDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}",
                    decodeTime, Thread.currentThread().getName(), ex.toString());
        }
    }

    private void handleScanInfo(CPBCacheZoneReadInfo cpbCacheZoneReadInfo, String handleKey) {
        for (int i = 1; i <= 24; i++) {
            // The index is zero-padded to two digits, so handleKey "K" with i = 3 gives
            // "K-RL2-03", and i = 24 gives "K-RL2-24".
            String barcodeKey = handleKey + "-RL2-" + String.format("%02d", i);
            // This lookup must come before addZoneInfo overwrites the key, so that it returns the
            // record from the previous call.
            ZoneReadInfo zoneReadInfo = SpringUtils.getBean(ZoneReadManager.class).getZoneInfoByModule(barcodeKey);
            ZoneReadInfo newZoneReadInfo = SpringUtils.getBean(ZoneReadManager.class).parseCPBCacheZoneReadInfo(cpbCacheZoneReadInfo, i);
            SpringUtils.getBean(ZoneReadManager.class).addZoneInfo(barcodeKey,newZoneReadInfo);

            // No earlier record means a first sighting, so the level is reported even when it is
            // null.
            if(zoneReadInfo == null){
                log.info("CPB RL2-{} 水位初始化:  {}", String.format("%02d", i),newZoneReadInfo.getCurrentLevel());
                SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCountRL2(newZoneReadInfo);

                // The Boolean is only logged; because the new record is already stored, a failed
                // update is not retried until the level changes again.
                Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class)
                        .updateLocationState(newZoneReadInfo.getName(), newZoneReadInfo.getCurrentLevel());
                log.info("name {} count {} 更新数量结果: {} ", newZoneReadInfo.getName(), newZoneReadInfo.getCurrentLevel(), updated);

                continue;
            }
            // The push needs both levels to be non-null and unequal. For example, old 4 and new
            // null is stored without a push, and a following 6 is then compared against null and
            // is also not pushed.
            if(zoneReadInfo.getCurrentLevel() != null
                    && newZoneReadInfo.getCurrentLevel() != null
                    && !zoneReadInfo.getCurrentLevel().equals(newZoneReadInfo.getCurrentLevel())){
                log.info("CPB RL2-{} {} 水位发生变化: {} -> {}", String.format("%02d", i),newZoneReadInfo.getName(),
                        zoneReadInfo.getCurrentLevel(), newZoneReadInfo.getCurrentLevel());
                SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCountRL2(newZoneReadInfo);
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
