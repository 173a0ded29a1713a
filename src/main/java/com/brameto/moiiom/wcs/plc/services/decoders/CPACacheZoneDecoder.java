/*
 * Converts a decoded read into 24 per-slot ZoneReadInfo records for line RL1 and reports each slot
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
import com.brameto.moiiom.wcs.plc.entity.cacheLine.CPACacheZoneReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.ZoneReadInfo;
import com.sourceforge.snap7.moka7.S7Client;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CPACacheZoneDecoder implements S7Decoder {

    public static final String NAME = "CPACacheZoneDecoder";

    @Override
    public void doDecode(S7Client s7Client, Object readInfo, String handleKey) {
        long decodeStartTime = System.currentTimeMillis();
        try {
            CPACacheZoneReadInfo cpaCacheZoneReadInfo = new ObjectMapper().convertValue(readInfo,
                    CPACacheZoneReadInfo.class);

            long startTime = System.currentTimeMillis();
            handleScanInfo(cpaCacheZoneReadInfo, handleKey);

            long endTime = System.currentTimeMillis();
            long decodeTime = endTime - decodeStartTime;
            long handleTime = endTime - startTime;

            log.info("[CPACacheZoneDecoder] Total:{}ms, ScanInfo:{}ms, Thread:{}",
                    decodeTime, handleTime, Thread.currentThread().getName());
        } catch (Exception ex) {
            // Reached when the conversion fails or when any slot throws; the slots after the
            // failing one are skipped this cycle, and only ex.toString() is logged, without a
            // stack trace.
            long decodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[CPACacheZoneDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}",
                    decodeTime, Thread.currentThread().getName(), ex.toString());
        }
    }

    private void handleScanInfo(CPACacheZoneReadInfo cPACacheZoneReadInfo, String handleKey) {
        for (int i = 1; i <= 24; i++) {
            // The index is zero-padded to two digits, so handleKey "K" with i = 7 gives
            // "K-RL1-07".
            String barcodeKey = handleKey + "-RL1-" + String.format("%02d", i);
            // Read before addZoneInfo stores the new record under this key, so it still holds the
            // value from the earlier call.
            ZoneReadInfo zoneReadInfo = SpringUtils.getBean(ZoneReadManager.class).getZoneInfoByModule(barcodeKey);
            ZoneReadInfo newZoneReadInfo = SpringUtils.getBean(ZoneReadManager.class).parseCPACacheZoneReadInfo(cPACacheZoneReadInfo, i);
            SpringUtils.getBean(ZoneReadManager.class).addZoneInfo(barcodeKey,newZoneReadInfo);

            // First sighting of this slot: the level is pushed unconditionally, even when it is
            // null.
            if(zoneReadInfo == null){
                log.info("CPA RL1-{} 水位初始化:  {}", String.format("%02d", i),newZoneReadInfo.getCurrentLevel());
                SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCountRL1(newZoneReadInfo);

                // The result is only logged; the new record is already stored, so a failed update
                // is not sent again unless the level changes again.
                Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class)
                        .updateLocationState(newZoneReadInfo.getName(), newZoneReadInfo.getCurrentLevel());
                log.info("name {} count {} 更新数量结果: {} ", newZoneReadInfo.getName(), newZoneReadInfo.getCurrentLevel(), updated);

                continue;
            }
            // A null on either side suppresses the push while the new record is still stored: old
            // 3 and new null stores null silently, and a later 5 is then compared against null and
            // is not pushed either.
            if(zoneReadInfo.getCurrentLevel() != null
                    && newZoneReadInfo.getCurrentLevel() != null
                    && !zoneReadInfo.getCurrentLevel().equals(newZoneReadInfo.getCurrentLevel())){
                log.info("CPA RL1-{} {} 水位发生变化: {} -> {}", String.format("%02d", i),newZoneReadInfo.getName(),
                        zoneReadInfo.getCurrentLevel(), newZoneReadInfo.getCurrentLevel());
                SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCountRL1(newZoneReadInfo);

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
