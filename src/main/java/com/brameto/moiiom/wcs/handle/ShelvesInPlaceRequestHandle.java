/*
 * Dispatches in-place barcode scans to PLC writes through the WritePlcHandle bean. The shelves
 * handler picks the PLC write from the BCR point number, while the CPF and CPC handlers each call
 * one fixed write. All three cast the request, log a no-read without stopping, and return the
 * write result. They return -1 when the point is unknown or any step throws.
 */
package com.brameto.moiiom.wcs.handle;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * 货架区到位请求处理类
 * 
 **/
@Slf4j
@Component("ShelvesInPlaceRequestHandle")
public class ShelvesInPlaceRequestHandle {

    /**
     * 处理货架区到位扫码请求的主要方法
     *
     * @param handleObj 待处理的请求对象
     * @return 处理结果，0表示成功，其他值表示失败
     */
    public int handleShelvesInPlaceScanRequest(Object handleObj) {

        // 初始化返回值和信息对象
        int ret = -1;
        // The cast is outside the try, so a handleObj that is not a BarcodeInPlaceReadInfo throws
        // ClassCastException to the caller instead of returning -1.
        BarcodeInPlaceReadInfo info = (BarcodeInPlaceReadInfo) handleObj;
        
        log.info("[ShelvesInPlaceRequestHandle] handleShelvesInPlaceScanRequest: " + info);

        try {
            // 检查条码读取状态，记录无法识别的条码情况
            if ("NoRead".contains(info.getBarcode())) {
                // This is only a log and the scan is still dispatched. The test is whether the
                // barcode is a substring of "NoRead", so "" or "Read" also match, and a null
                // barcode throws so the method returns -1.
                log.info("[ShelvesInPlaceRequestHandle] BARCODE_NO_READ! ");
            }

            // 根据BCR点位进行分发判断
            int bcrPoint = info.getBarcodePoint();
            
            // 21-28调用货架inPlace，1-14、29-34及66调用ACR inPlace，其余为未知点位
            if (bcrPoint >= 21 && bcrPoint <= 28) {
                // 调用货架区InPlace PLC写入
                ret = SpringUtils.getBean(WritePlcHandle.class).writeToShelvesInPlacePlc(info);
                if (ret == 0) {
                    log.info("[ShelvesInPlaceRequestHandle] 📤 调用货架区InPlace PLC上报 - Barcode:{}, Serial:{}, BCR:{}, Thread:{}",
                            info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), Thread.currentThread().getName());
                }
            } else if ((bcrPoint >= 1 && bcrPoint <= 8) || 
                       (bcrPoint >= 9 && bcrPoint <= 14) || 
                       (bcrPoint >= 29 && bcrPoint <= 34) || 
                       (bcrPoint ==66)) {
                // 调用ACR区域InPlace PLC写入
                ret = SpringUtils.getBean(WritePlcHandle.class).writeToAcrInPlacePlc(info);
                if (ret == 0) {
                    log.info("[ShelvesInPlaceRequestHandle] 📤 调用ACR区域InPlace PLC上报 - Barcode:{}, Serial:{}, BCR:{}, Thread:{}",
                            info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), Thread.currentThread().getName());
                }
            } else {
                // Any point outside 1-14, 21-34 and 66 lands here, for example 15, 35 or 0. No PLC
                // write happens and the method returns -1.
                log.warn("[ShelvesInPlaceRequestHandle] Unknown BCR point: {}", bcrPoint);
            }

            // This is -1 when the point was unknown, and otherwise whatever the chosen write
            // returned.
            return ret;

        } catch (Exception e) {
            // 记录处理过程中的异常
            log.error("[ShelvesInPlaceRequestHandle.handleShelvesInPlaceScanRequest] Catch on Exception :" + e.toString());
            return ret;
        }
    }

    /**
     * 处理CPF区到位扫码请求的主要方法
     *
     * @param handleObj 待处理的请求对象
     * @return 处理结果，0表示成功，其他值表示失败
     */
    public int handleCpfInPlaceScanRequest(Object handleObj) {

        // 初始化返回值和信息对象
        int ret = -1;
        // The CPF path has no point check, so every request is written with writeToCpfInPlacePlc
        // whatever its BCR point is.
        BarcodeInPlaceReadInfo info = (BarcodeInPlaceReadInfo) handleObj;
        
        log.info("[ShelvesInPlaceRequestHandle] handleCpfInPlaceScanRequest: " + info);

        try {
            // 检查条码读取状态，记录无法识别的条码情况
            if ("NoRead".contains(info.getBarcode())) {
                log.info("[ShelvesInPlaceRequestHandle] BARCODE_NO_READ! ");
            }

            // 调用CPF区InPlace PLC写入
            ret = SpringUtils.getBean(WritePlcHandle.class).writeToCpfInPlacePlc(info);
            if (ret == 0) {
                log.info("[ShelvesInPlaceRequestHandle] 📤 调用CPF InPlace PLC上报 - Barcode:{}, Serial:{}, BCR:{}, Thread:{}",
                        info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), Thread.currentThread().getName());
            }

            return ret;

        } catch (Exception e) {
            // 记录处理过程中的异常
            log.error("[ShelvesInPlaceRequestHandle.handleCpfInPlaceScanRequest] Catch on Exception :" + e.toString());
            return ret;
        }
    }

    /**
     * 处理CPC区到位扫码请求的主要方法
     *
     * @param handleObj 待处理的请求对象
     * @return 处理结果，0表示成功，其他值表示失败
     */
    public int handleCpcInPlaceScanRequest(Object handleObj) {

        // 初始化返回值和信息对象
        int ret = -1;
        // This follows the same steps as the CPF handler but writes with writeToCpcInPlacePlc, and
        // the BCR point is only logged.
        BarcodeInPlaceReadInfo info = (BarcodeInPlaceReadInfo) handleObj;
        
        log.info("[ShelvesInPlaceRequestHandle] handleCpcInPlaceScanRequest: " + info);

        try {
            // 检查条码读取状态，记录无法识别的条码情况
            if ("NoRead".contains(info.getBarcode())) {
                log.info("[ShelvesInPlaceRequestHandle] BARCODE_NO_READ! ");
            }

            // 调用CPC区InPlace PLC写入
            ret = SpringUtils.getBean(WritePlcHandle.class).writeToCpcInPlacePlc(info);
            if (ret == 0) {
                log.info("[ShelvesInPlaceRequestHandle] 📤 调用CPC InPlace PLC上报 - Barcode:{}, Serial:{}, BCR:{}, Thread:{}",
                        info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), Thread.currentThread().getName());
            }

            return ret;

        } catch (Exception e) {
            // 记录处理过程中的异常
            log.error("[ShelvesInPlaceRequestHandle.handleCpcInPlaceScanRequest] Catch on Exception :" + e.toString());
            // Reached when the no-read check, the PLC write or the success log throws. ret stays
            // -1 unless the write had already returned.
            return ret;
        }
    }
}
