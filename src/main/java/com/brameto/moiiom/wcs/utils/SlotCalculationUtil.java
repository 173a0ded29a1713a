/*
 * Works out the loop-line slot for a barcode read at a BCR point and writes the result back into
 * the LineBarcodeReadInfo. A ScannerIdProvider maps the barcode point to a scanner ID, and a
 * destination (tare direction) is fetched over HTTP for that scanner and barcode. The pair, joined
 * as "direction@@scannerId", is looked up in SlotInfoManger to get a slot. Configured test
 * destinations can then replace the direction, and any exception falls back to slot 1.
 * Collaborators are fetched from the Spring context on every call.
 */
package com.brameto.moiiom.wcs.utils;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.SlotInfoManger;
import com.brameto.moiiom.wcs.manager.BasicConfigManger;
import com.brameto.moiiom.wcs.manager.HttpRequestManagerWb;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;

import lombok.extern.slf4j.Slf4j;

import org.springframework.util.StringUtils;

/**
 * Slot计算工具类
 * 统一处理不同区域的Slot计算逻辑
 */
@Slf4j
public class SlotCalculationUtil {

    /**
     * ScannerId提供者接口
     */
    @FunctionalInterface
    public interface ScannerIdProvider {
        /**
         * Implementations choose which mapping table resolves a barcode point. The original-area
         * and shelves providers use the same lookup, and the G provider uses a separate one.
         */
        String getScannerId(int barcodePoint);
    }
    
    /**
     * 原区域ScannerId提供者
     */
    public static class OriginalAreaScannerIdProvider implements ScannerIdProvider {
        @Override
        public String getScannerId(int barcodePoint) {
            return MappingConfigUtil.getScannerIdByBarcodePoint(barcodePoint);
        }
    }
    
    /**
     * G区域ScannerId提供者
     */
    public static class GAreaScannerIdProvider implements ScannerIdProvider {
        @Override
        public String getScannerId(int barcodePoint) {
            return MappingConfigUtil.getScannerIdByBarcodePointG(barcodePoint);
        }
    }
    
    /**
     * 货架区域ScannerId提供者
     */
    public static class ShelvesScannerIdProvider implements ScannerIdProvider {
        @Override
        public String getScannerId(int barcodePoint) {
            return MappingConfigUtil.getScannerIdByBarcodePoint(barcodePoint);
        }
    }
    
    /**
     * 通用的Slot计算方法
     * 
     * @param info 条码读取信息
     * @param scannerIdProvider ScannerId提供者
     * @param areaName 区域名称(用于日志)
     */
    public static void calculateSlot(LineBarcodeReadInfo info, ScannerIdProvider scannerIdProvider, String areaName) {
        try {
            // 1. 获取扫描器ID
            String scannerId = scannerIdProvider.getScannerId(info.getBarcodePoint());
            // The slot for the code with an empty direction is kept as the fallback, both when the
            // scanner ID is missing and when the barcode was not read.
            int slot = SpringUtils.getBean(SlotInfoManger.class).getLoopLineSlotBySlotCode("@@" + scannerId);
            if (scannerId == null) {
                log.warn("无效的{}BCR点位编号: {}, 使用默认格口", areaName, info.getBarcodePoint());
                // 使用默认slot值
                info.setSlot(slot);
                return;
            }
            
            // 2. 计算tareDirection和slot
            String tareDirection = "";
            // The check is "NoRead".contains(barcode), so it is true for "NoRead" and for any part
            // of it, such as "Read". A null barcode throws here and ends in the catch block with
            // slot 1.
            if ("NoRead".contains(info.getBarcode())) {
                log.info("[{}] BARCODE_NO_READ! {}", areaName, info);
                info.setSlotCode("null" + "@@" + scannerId);
            } else {
                HttpRequestManagerWb httpRequestManager = SpringUtils.getBean(HttpRequestManagerWb.class);
                tareDirection = httpRequestManager.getTareDirection(scannerId, info.getBarcode());
                // An empty or blank reply becomes the literal "null", so scanner "S3" gives slot
                // code "null@@S3", the same code used for unread barcodes.
                if (!StringUtils.hasText(tareDirection)) {
                    tareDirection = "null";
                }
                String slotCode = tareDirection + "@@" + scannerId;
                slot = SpringUtils.getBean(SlotInfoManger.class).getLoopLineSlotBySlotCode(slotCode);
                info.setSlotCode(slotCode);
                log.info("LoopLine {} request slot:{} [slotCode:{}]", areaName, slot, slotCode);
            }

            log.info("{} info {} scannerId {} tareDirection {} slot {}", 
                    areaName, info, scannerId, tareDirection, slot);

            // 3. 测试模式处理
            BasicConfigManger basicConfigManager = SpringUtils.getBean(BasicConfigManger.class);
            boolean enableTestDestination = basicConfigManager.getEnableTestDestination();
            String testDestS = basicConfigManager.getTestDestS();

            // The fixed test destination applies only when areaName is exactly
            // "ShelvesRequestHandle", so the area label acts as a switch and not just a log tag.
            if (StringUtils.hasText(testDestS) && areaName.equals("ShelvesRequestHandle")) {
                log.info("[{}] 测试目的地已配置，目的地覆盖为 [原始目的地:{}]", areaName, tareDirection);
                tareDirection = testDestS;
                slot = SpringUtils.getBean(SlotInfoManger.class).getLoopLineSlotBySlotCode(tareDirection+"@@" + scannerId);
                info.setSlotCode(tareDirection+ "@@" + scannerId); // 覆盖为测试目的地
            }

            // This check runs after the test-destination override, so when both are set it wins.
            // With testDestS "X" and scanner "S3", the code first becomes "X@@S3" and then
            // "test@@S3".
            if (enableTestDestination) {
                log.info("[{}] 测试目的地开关已启用，目的地覆盖为test [原始目的地:{}]", areaName, tareDirection);
                tareDirection = "test";
                // 重新计算slot，使用测试目的地
                slot = SpringUtils.getBean(SlotInfoManger.class).getLoopLineSlotBySlotCode(tareDirection+"@@" + scannerId);
                info.setSlotCode("test@@" + scannerId); // 覆盖为测试目的地
                log.info("[{}] 测试目的地启用后 - tareDirection: {}, slot: {}", 
                        areaName, tareDirection, slot);
            }

            // 4. 更新信息
            info.setSlot(slot);
            // The wmsCode written here is the direction after any test override. For an unread
            // barcode with no override it stays empty.
            info.setWmsCode(tareDirection);
            info.setPoint(scannerId);

            log.info("{} info {} scannerId {} slot {} tareDirection {}", areaName, info, scannerId, slot, tareDirection);
            
        } catch (Exception e) {
            // 失败时使用默认slot
            info.setSlot(1);
            log.info("[{}] Loop Line {} request fail! Exception: slot {} info {}", areaName, areaName, 1, info);
            log.error("[{}] Loop Line {} request fail! Exception:", areaName, areaName, e);
        }
    }
    

}
