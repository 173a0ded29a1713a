/*
 * Handles one loop-line in-place scan. It writes the read to the loop-line PLC through the
 * WritePlcHandle bean, and only if that write returns 0 does it log whether the barcode is a
 * usable read. The method returns the write result, or -1 if anything in the try throws.
 */
package com.brameto.moiiom.wcs.handle;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * 环线到位请求处理类
 * 
 **/
@Slf4j
@Component("LoopLineInPlaceRequestHandle")
public class LoopLineInPlaceRequestHandle {

    /**
     * 环线到位扫码处理方法
     *
     * @param handleObj 处理对象
     * @return 处理结果
     */
    public int handleLoopLineInPlaceScanRequest(Object handleObj) {

        int ret = -1;
        // The cast and the log below are outside the try, so a handleObj of another type throws
        // ClassCastException to the caller instead of returning -1.
        BarcodeInPlaceReadInfo info = (BarcodeInPlaceReadInfo) handleObj;
        log.info("[LoopLineInPlaceRequestHandle] LoopLineInPlace request [info:{}]", info);
        try {
            ret = SpringUtils.getBean(WritePlcHandle.class).writeInPlaceToLoopLinePlc(info);
            if (ret == 0) {
                // 仅对有效条码记录上传日志
                if (!"NoRead".contains(info.getBarcode()) && !info.getBarcode().trim().isEmpty()) {
                    // Reached only when the barcode is not a substring of "NoRead" and is not
                    // blank. For example, "ABC123" is logged here, while "Read", "" or "   " take
                    // the else branch.
                    log.info("LoopLineInPlace request barcode {} [info:{}]", info.getBarcode(), info);
                    
                    log.debug("[LoopLineInPlaceRequestHandle] 📤 接口上传已通过统一队列处理 - Barcode:{}, Serial:{}, BCR:{}, Point:{}", 
                            info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), info.getPoint());
                    
                } else {
                    log.info("[LoopLineInPlaceRequestHandle] Do not upload NoRead InPlace! [info:{}]", info);
                }
            }
        } catch (Exception e) {
            log.error("[LoopLineInPlaceRequestHandle.handlePacketScanRequest] Catch on Exception :" + e.toString());
        }
        return ret;
    }

}
