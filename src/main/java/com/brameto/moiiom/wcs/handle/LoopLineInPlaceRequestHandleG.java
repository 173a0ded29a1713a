/*
 * Handles one G-area loop-line in-place scan. It writes the read through
 * WritePlcHandle.writeInPlaceToLoopLinePlcG, and only when that returns 0 does it log whether the
 * barcode is a usable read. The method returns the write result, or -1 when the write or the
 * barcode checks throw.
 */
package com.brameto.moiiom.wcs.handle;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * G区环线到位请求处理类
 */
@Slf4j
@Component("LoopLineInPlaceRequestHandleG")
public class LoopLineInPlaceRequestHandleG {

    /**
     * G区环线到位扫码处理方法
     *
     * @param handleObj 处理对象
     * @return 处理结果
     */
    public int handleLoopLineInPlaceScanRequest(Object handleObj) {
        int ret = -1;
        // The cast happens before the try, so a handleObj of the wrong type escapes as
        // ClassCastException instead of giving -1.
        BarcodeInPlaceReadInfo info = (BarcodeInPlaceReadInfo) handleObj;
        log.info("[LoopLineInPlaceRequestHandleG] G区LoopLineInPlace request [info:{}]", info);
        try {
            // 调用G区专用的Plc写入方法
            ret = SpringUtils.getBean(WritePlcHandle.class).writeInPlaceToLoopLinePlcG(info);
            if (ret == 0) {
                // 仅对有效条码记录上传日志
                if (!"NoRead".contains(info.getBarcode()) && !info.getBarcode().trim().isEmpty()) {
                    // Only barcodes that are neither blank nor a substring of "NoRead" land here,
                    // so "No", "Read" or "" are treated as no-reads.
                    log.info("G区LoopLineInPlace request barcode {} [info:{}]", info.getBarcode(), info);
                    
                    log.debug("[LoopLineInPlaceRequestHandleG] 📤 G区接口上传已通过统一队列处理 - Barcode:{}, Serial:{}, BCR:{}", 
                            info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint());

                } else {
                    log.info("[LoopLineInPlaceRequestHandleG] Do not upload NoRead InPlace! [info:{}]", info);
                }
            }
        } catch (Exception e) {
            log.error("[LoopLineInPlaceRequestHandleG.handlePacketScanRequest] Catch on Exception :" + e.toString());
        }
        return ret;
    }
}
