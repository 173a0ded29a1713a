/*
 * Handles G-area loop-line barcode scans. It runs SlotCalculationUtil with the G-area scanner id
 * provider on the read, then writes the same object to the G-area loop-line PLC. It returns that
 * result, or -1 if any step throws.
 */
package com.brameto.moiiom.wcs.handle;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;
import com.brameto.moiiom.wcs.utils.SlotCalculationUtil;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * G区环线请求处理类
 */
@Slf4j
@Component("LoopLineRequestHandleG")
public class LoopLineRequestHandleG {

    /**
     * 处理G区环线扫码请求的主要方法
     *
     * @param handleObj 待处理的请求对象
     * @return 处理结果，0表示成功，其他值表示失败
     */
    public int handleLoopLineScanRequest(Object handleObj) {
        // 初始化返回值和信息对象
        int ret = -1;
        // The cast is outside the try, so a handleObj of another type throws ClassCastException to
        // the caller.
        LineBarcodeReadInfo info = (LineBarcodeReadInfo) handleObj;

        log.info("[LoopLineRequestHandleG] handleLoopLineScanRequest G区: " + info);
        try {
            // 检查条码读取状态，记录无法识别的条码情况
            if ("NoRead".contains(info.getBarcode())) {
                // This only logs and processing continues. Any barcode that is a substring of
                // "NoRead", including "", takes this branch.
                log.info("[LoopLineRequestHandleG] BARCODE_NO_READ! ");
            }

            // 向WMS系统请求槽位信息
            getSlotByWms(info);

            // 调用G区专用的PLC处理程序
            ret = SpringUtils.getBean(WritePlcHandle.class).writeToLoopLinePlcG(info);
            if (ret == 0) {
                log.info("[LoopLineRequestHandleG] 📤 调用G区PLC上报 - Barcode:{}, Serial:{}, BCR:{}, Thread:{}",
                        info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), Thread.currentThread().getName());
            }

            return ret;
        } catch (Exception e) {
            // 记录处理过程中的异常
            log.error("[LoopLineRequestHandleG.handlePacketScanRequest] Catch on Exception :" + e.toString());
            // ret is still -1 here unless the PLC write returned before the success log threw.
            return ret;
        }
    }

    /**
     * 从WMS系统获取G区槽位信息
     */
    private void getSlotByWms(LineBarcodeReadInfo info) {
        SlotCalculationUtil.calculateSlot(info, new SlotCalculationUtil.GAreaScannerIdProvider(),
                "LoopLineRequestHandleG");
    }
}
