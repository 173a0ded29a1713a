/*
 * Takes barcode reads from four shelf-area entry points and forwards each one to a PLC write.
 * Every public handler runs the same sequence: cast the argument to LineBarcodeReadInfo, log it,
 * note a no-read, run getSlotByWms on that same object, then call the area's own WritePlcHandle
 * method, looked up through SpringUtils, and return its int result. The slot calculation and the
 * write share one info object, so whatever calculateSlot changes on it is what the writer
 * receives.
 */
package com.brameto.moiiom.wcs.handle;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * 货架区 CPE CPF CPC 区域请求处理
 */
@Component("ShelvesRequestHandle")
@Slf4j
public class ShelvesRequestHandle {
    /**
     * 货架区扫码请求处理
     */
    public int handleShelvesScanRequest(Object handleObj) {
        // -1 is the result unless the write call returns. The writer's own code is passed back
        // unchanged, and only 0 is logged as a success.
        int ret = -1;
        // The cast sits outside the try, so an argument of another type throws ClassCastException
        // to the caller instead of producing -1.
        LineBarcodeReadInfo info =(LineBarcodeReadInfo)handleObj;
        log.info("[ShelvesRequestHandle] handleShelvesScanRequest: " + info);
        try {
            // This tests whether the barcode is a substring of the literal, so it matches "NoRead"
            // itself and any shorter piece of it. A match only logs, and the request still goes on
            // to the slot calculation and the write. A null barcode makes contains throw, and the
            // catch turns that into a -1 result.
            if ("NoRead".contains(info.getBarcode())) {
                log.info("[ShelvesRequestHandle] BARCODE_NO_READ! ");
            }
            // 根据wms返回的目标库位 获取对应的sc 和 plc
            getSlotByWms(info);
            //进行实际的写入操作
            ret = SpringUtils.getBean(WritePlcHandle.class).writeToShelvesPlc(info);
            if (ret == 0) {
                log.info("[ShelvesRequestHandle] 📤 调用货架区PLC上报 - Barcode:{}, Serial:{}, BCR:{}, Thread:{}",
                         info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), Thread.currentThread().getName());
            }
            return ret;
        } catch (Exception e) {
            // Only the exception's toString is logged, with no stack trace, and the method then
            // falls through to return ret.
            log.error("[ShelvesRequestHandle.handleShelvesScanRequest] Catch on Exception :" + e.toString());
        }
        return ret;
    }

    /**
     * 根据wms返回的目标库位 获取对应的sc 和 plc
     */
    private void getSlotByWms(LineBarcodeReadInfo info) {
        // 使用公共工具类，通过扫描器ID判断类型
        com.brameto.moiiom.wcs.utils.SlotCalculationUtil.calculateSlot(
            info, 
            new com.brameto.moiiom.wcs.utils.SlotCalculationUtil.ShelvesScannerIdProvider(), 
            "ShelvesRequestHandle"
        );
    }

    /**
     * CPE区域扫码请求处理
     */
    public int handleCpeScanRequest(Object handleObj) {
        // Same flow as the shelves handler; only the writer method, writeToCpePlc, and the log
        // labels differ.
        int ret = -1;
        LineBarcodeReadInfo info =(LineBarcodeReadInfo)handleObj;
        log.info("[ShelvesRequestHandle] handleCpeScanRequest: " + info);
        try {
            if ("NoRead".contains(info.getBarcode())) {
                log.info("[ShelvesRequestHandle] BARCODE_NO_READ! ");
            }
            // 根据wms返回的目标库位 获取对应的sc 和 plc
            getSlotByWms(info);
            //进行实际的写入操作
            ret = SpringUtils.getBean(WritePlcHandle.class).writeToCpePlc(info);
            if (ret == 0) {
                log.info("[ShelvesRequestHandle] 📤 调用CPE区域PLC上报 - Barcode:{}, Serial:{}, CPE:{}, Thread:{}",
                         info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), Thread.currentThread().getName());
            }
            return ret;
        } catch (Exception e) {
            log.error("[ShelvesRequestHandle.handleCpeScanRequest] Catch on Exception :" + e.toString());
        }
        return ret;
    }

    /**
     * CPF区域扫码请求处理
     */
    public int handleCpfScanRequest(Object handleObj) {
        // Same flow as the shelves handler; only the writer method, writeToCpfPlc, and the log
        // labels differ.
        int ret = -1;
        LineBarcodeReadInfo info =(LineBarcodeReadInfo)handleObj;
        log.info("[ShelvesRequestHandle] handleCpfScanRequest: " + info);
        try {
            if ("NoRead".contains(info.getBarcode())) {
                log.info("[ShelvesRequestHandle] BARCODE_NO_READ! ");
            }
            // 根据wms返回的目标库位 获取对应的sc 和 plc
            getSlotByWms(info);
            //进行实际的写入操作
            ret = SpringUtils.getBean(WritePlcHandle.class).writeToCpfPlc(info);
            if (ret == 0) {
                log.info("[ShelvesRequestHandle] 📤 调用CPF区域PLC上报 - Barcode:{}, Serial:{}, CPF:{}, Thread:{}",
                         info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), Thread.currentThread().getName());
            }
            return ret;
        } catch (Exception e) {
            log.error("[ShelvesRequestHandle.handleCpfScanRequest] Catch on Exception :" + e.toString());
        }
        return ret;
    }

    /**
     * CPC区域扫码请求处理
     */
    public int handleCpcScanRequest(Object handleObj) {
        // Same flow as the shelves handler; only the writer method, writeToCpcPlc, and the log
        // labels differ.
        int ret = -1;
        LineBarcodeReadInfo info =(LineBarcodeReadInfo)handleObj;
        log.info("[ShelvesRequestHandle] handleCpcScanRequest: " + info);
        try {
            if ("NoRead".contains(info.getBarcode())) {
                log.info("[ShelvesRequestHandle] BARCODE_NO_READ! ");
            }
            // 根据wms返回的目标库位 获取对应的sc 和 plc
            getSlotByWms(info);
            //进行实际的写入操作
            ret = SpringUtils.getBean(WritePlcHandle.class).writeToCpcPlc(info);
            if (ret == 0) {
                log.info("[ShelvesRequestHandle] 📤 调用CPC区域PLC上报 - Barcode:{}, Serial:{}, CPC:{}, Thread:{}",
                         info.getBarcode(), info.getSerialNumber(), info.getBarcodePoint(), Thread.currentThread().getName());
            }
            return ret;
        } catch (Exception e) {
            log.error("[ShelvesRequestHandle.handleCpcScanRequest] Catch on Exception :" + e.toString());
        }
        return ret;
    }

}
