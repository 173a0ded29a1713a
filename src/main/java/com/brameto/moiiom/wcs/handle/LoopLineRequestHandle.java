/*
 * Handles loop-line barcode scans and shelf-area cache-zone statistics. A scan first goes to
 * SlotCalculationUtil with the original-area scanner id provider, and the same info object is then
 * passed to the loop-line PLC write, whose result is returned. The statistics path walks 24 shelf
 * cache zones in ZoneReadManager and stores each new reading. It hands a zone to WaveInfoManger on
 * first sight or when its level changes, and a real change is also classified and logged by
 * water-level status.
 */
package com.brameto.moiiom.wcs.handle;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.manager.WaveInfoManger;
import com.brameto.moiiom.wcs.manager.ZoneReadManager;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.ShelvesCacheZoneReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.ZoneReadInfo;
import com.brameto.moiiom.wcs.utils.SlotCalculationUtil;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * 环线请求处理类
 * 
 **/
@Slf4j
@Component("LoopLineRequestHandle")
public class LoopLineRequestHandle {

    /**
     * 处理环线扫码请求的主要方法
     *
     * @param handleObj 待处理的请求对象
     * @return 处理结果，0表示成功，其他值表示失败
     */
    public int handleLoopLineScanRequest(Object handleObj) {

        // 初始化返回值和信息对象
        int ret = -1;
        // The cast is outside the try, so a handleObj of another type throws ClassCastException to
        // the caller instead of returning -1.
        LineBarcodeReadInfo info = (LineBarcodeReadInfo) handleObj;
        
        log.info("[LoopLineRequestHandle] handleLoopLineScanRequest: " + info);

        try {
            // 检查条码读取状态，记录无法识别的条码情况
            if ("NoRead".contains(info.getBarcode())) {
                // This only logs, so a no-read still gets slot calculation and the PLC write.
                // Because the test is whether the barcode is a substring of "NoRead", both "" and
                // "Read" also count.
                log.info("[LoopLineRequestHandle] BARCODE_NO_READ! ");
            }

            // 向WMS系统请求槽位信息
            getSlotByWms(info);
            // 调用PLC处理程序，写入环线扫码信息
            ret =  SpringUtils.getBean(WritePlcHandle.class).writeToLoopLinePlc(info);
            if (ret == 0) {
                log.info("[LoopLineRequestHandle] 📤 调用PLC上报 - Barcode:{}, Serial:{}, BCR:{}, Thread:{}",
                        info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), Thread.currentThread().getName());
            }

            return ret;

        } catch (Exception e) {
            // 记录处理过程中的异常
            log.error("[LoopLineRequestManger.handlePacketScanRequest] Catch on Exception :" + e.toString());
            // Reached when the slot step, the PLC write or the success log throws. ret is still -1
            // unless the write had already returned.
            return ret;
        }
    }

    /**
     * 从WMS系统获取槽位信息
     */
    private void getSlotByWms(LineBarcodeReadInfo info) {
        SlotCalculationUtil.calculateSlot(info, new SlotCalculationUtil.OriginalAreaScannerIdProvider(),
                "LoopLineRequestHandle");
    }

    /**
     * 处理货架区缓存区统计
     * 更新各货架区缓存区的区域信息，并跟踪水位状态变化
     * 
     * @param shelvesCacheZoneReadInfo 货架区缓存区读取信息
     * @param handleKey 处理键值
     */
    public void handleShelvesCacheZoneStatistics(ShelvesCacheZoneReadInfo shelvesCacheZoneReadInfo, String handleKey) {
        try {
            // A single try wraps the whole zone loop, so an exception in one zone skips every
            // remaining zone and is recorded only by the error log below.
            log.info("[LoopLineRequestHandle] 🔄 开始处理货架区缓存区统计 - Thread:{}", Thread.currentThread().getName());

            // 打印所有货架区缓存区的水位和对应的条码数量
            SpringUtils.getBean(ZoneReadManager.class).logAllShelvesCacheZoneLevels(shelvesCacheZoneReadInfo);

            // 遍历货架区缓存区的所有区域（1-24）
            for (int i = 1; i <= 24; i++) {

                // 拼接货架区区域键，如 handleKey-RR-1-01
                String barcodeKey = handleKey + "-RR-1-" + String.format("%02d", i);

                // 查询当前货架区的区域信息
                ZoneReadInfo currentReadInfo = SpringUtils.getBean(ZoneReadManager.class).getZoneInfoByModule(barcodeKey);

                // 解析当前货架区缓存区的区域信息
                ZoneReadInfo info = SpringUtils.getBean(ZoneReadManager.class).parseShelvesCacheZoneReadInfo(shelvesCacheZoneReadInfo, i);
                // 更新该区域的最新状态
                SpringUtils.getBean(ZoneReadManager.class).addZoneInfo(barcodeKey, info);

                // currentReadInfo was fetched before addZoneInfo overwrote the entry, so it holds
                // the previous reading; swapping those two calls would make every comparison see
                // no change. A zone with no previous reading is treated as initialization: its
                // count goes to WaveInfoManger but no status is derived. For example, with
                // handleKey "A" and i = 7 the key is "A-RR-1-07".
                if(currentReadInfo == null){
                    log.info("货架区RR-1-{} 水位初始化:  {}", String.format("%02d", i), info.getCurrentLevel());
                    SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCount(info);
                }

                // 水位发生变化时才进行处理
                else if (currentReadInfo.getCurrentLevel() != null && info.getCurrentLevel() != null &&
                        !currentReadInfo.getCurrentLevel().equals(info.getCurrentLevel())) {

                    // A change needs both levels to be non-null and unequal by equals. If either
                    // level is null, or the levels are equal, the new reading is only stored.
                    log.info("货架区RR-1-{} 水位发生变化: {} -> {}",
                            String.format("%02d", i),
                            currentReadInfo.getCurrentLevel(),
                            info.getCurrentLevel());
                    SpringUtils.getBean(WaveInfoManger.class).handleShelvesCacheCurrentCount(info);

                    // 1. 记录当前货架区的水位状态
                    String waterLevelStatus = ShelvesCacheZoneReadInfo.getWaterLevelStatus(info.getCurrentLevel());
                    // The status string from ShelvesCacheZoneReadInfo.getWaterLevelStatus selects
                    // the switch branch below, and a value that matches no case is logged as
                    // unknown.
                    log.info("货架区RR-1-{} 当前水位状态: {}", String.format("%02d", i), waterLevelStatus);
                    
                    // 2. 按水位状态进行处理
                    handleShelvesCacheZoneWaterLevelChange(i, info, waterLevelStatus);
                }
            }

            log.info("[LoopLineRequestHandle] ✅ 货架区缓存区统计处理完成 - Thread:{}", Thread.currentThread().getName());
        } catch (Exception e) {
            
            log.error("[LoopLineRequestHandle] ❌ 货架区缓存区统计处理异常 - Error:{}", e.getMessage(), e);
        }
    }

    /**
     * 处理货架区缓存区水位变化的特殊逻辑
     * 
     * @param zoneIndex 区域索引
     * @param zoneInfo 区域信息
     * @param waterLevelStatus 当前水位状态
     */
    private void handleShelvesCacheZoneWaterLevelChange(int zoneIndex, ZoneReadInfo zoneInfo, String waterLevelStatus) {
        // This only logs, at a level that depends on the status, and changes no state. The try
        // also catches the NullPointerException that a switch throws on a null string, so one
        // zone's bad status does not end the caller's loop.
        try {
            // 根据水位状态进行不同的处理
            switch (waterLevelStatus) {
                case "最大水位":
                    log.warn("货架区RR-1-{} 已达到最大水位，需要及时处理", String.format("%02d", zoneIndex));
                    break;

                case "中间水位":
                    log.info("货架区RR-1-{} 达到中间水位，建议关注", String.format("%02d", zoneIndex));
                    break;

                case "不满":
                    log.debug("货架区RR-1-{} 水位较低，无需特殊处理", String.format("%02d", zoneIndex));
                    break;

                case "异常状态":
                    log.error("货架区RR-1-{} 水位状态异常，需要检查", String.format("%02d", zoneIndex));
                    break;

                default:
                    log.warn("货架区RR-1-{} 未知水位状态: {}", String.format("%02d", zoneIndex), waterLevelStatus);
                    break;
            }

        } catch (Exception e) {
            log.error("[LoopLineRequestHandle] ❌ 处理货架区缓存区水位变化异常 - ZoneIndex:{}, Error:{}",
                    zoneIndex, e.getMessage(), e);
        }
    }
}
