/*
 * Sends a barcode "arrived at slot" event on to WMS, either by queueing it or by calling WMS and
 * waiting for the answer. Both paths first check the record's slot against the valid-destination
 * map in MappingConfigUtil. They then resolve a slot code through the SlotInfoManger bean and
 * write the outcome back into the record's upload status: 2 means queued, 1 means confirmed
 * synchronously, and 0 means skipped or failed. The one-argument wrappers pass an area label that
 * only changes log prefixes.
 */
package com.brameto.moiiom.wcs.utils;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.SlotInfoManger;
import com.brameto.moiiom.wcs.manager.HttpRequestManagerWb;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;
import com.brameto.moiiom.wcs.service.AsyncTareNotifyService;

import lombok.extern.slf4j.Slf4j;

/**
 * BCR条码扫描入位通知WMS工具类
 * 统一处理各扫描器条码获取后向WMS推送入位通知的逻辑
 */
@Slf4j
public class InPlaceWmsUploadUtil {
    
    /**
     * 异步添加托盘到达通知任务到队列
     * 不阻塞主线程，由异步队列处理WMS通知
     * 
     * @param info 条码到位读取信息
     * @return 是否成功添加到队列
     */
    public static boolean uploadInPlaceToWmsAsync(BarcodeInPlaceReadInfo info,String areaName) {
        try {
            // The int slot is both the validity key here and, as a decimal string, the lookup key
            // for SlotInfoManger.
            int stationNo = info.getSlot();

            log.info("[{}uploadInPlaceToWmsAsync] stationNo:{} [info:{}]",  areaName, stationNo, info);

            // 校验目标地slot是否有效
            if (MappingConfigUtil.isValidDestinationSlot(stationNo)) {
                // Reached only when the slot is a key of the configured valid-destination map. An
                // empty map, or an exception inside that check, sends every slot to the else
                // branch.
                String barcode = info.getBarcode();
                log.info("[{}uploadInPlaceToWmsAsync] ValidDestinationSlot barcode{} stationNo:{} ", areaName, barcode, stationNo);

                // 查询出库的目标地
                SlotInfoManger slotInfoManger = SpringUtils.getBean(SlotInfoManger.class);
                // Beans are fetched from the Spring context on every call. If a bean is missing,
                // the exception lands in the catch below and the status becomes 0.
                String slotCode = slotInfoManger.getDestinationBySlot(String.valueOf(stationNo));
                log.info("[{}uploadInPlaceToWmsAsync] barcode {} stationNo{} slotCode {}", areaName, barcode,stationNo,slotCode);

                // 异步添加任务到队列（不阻塞主线程！）
                AsyncTareNotifyService asyncService = SpringUtils.getBean(AsyncTareNotifyService.class);
                // This only enqueues a task, so returning true means queued, not delivered. The
                // read point travels with the task, unlike the synchronous path, which sends only
                // the slot code and barcode.
                asyncService.addTareNotifyTaskAsync(slotCode, barcode, info.getPoint());

                log.info("[{}uploadInPlaceToWmsAsync] ✅ 异步任务已添加 - barcode:{} stationNo:{} slotCode:{} point:{}",
                        areaName, barcode, stationNo, slotCode, info.getPoint());

                // 标记为已提交到队列（uploadStatus=2）
                info.setIsUpload(2);
                return true;
            } else {
                log.warn("[{}uploadInPlaceToWmsAsync] stationNo {} 不在配置的目的地中，跳过WMS通知. info: {}", areaName, stationNo, info);
                // A slot outside the configured destinations is marked 0, the same as a failure,
                // and WMS is never contacted.
                info.setIsUpload(0);
                return false;
            }
        } catch (Exception e) {
            log.error("[InPlaceWmsUploadUtil] {}uploadInPlaceToWmsAsync fail! Exception: {}", areaName, e.getMessage(), e);
            // Any exception from bean lookup, slot-code lookup or queueing is swallowed here. The
            // status is set to 0 and false is returned, so callers never see the exception.
            info.setIsUpload(0);
            return false;
        }
    }

    /**
     * 上传入位信息到WMS（同步方式）
     * 此方法同步等待WMS响应结果
     *
     * @param info 条码到位读取信息
     * @return 是否通知成功
     */
    public static Boolean uploadInPlaceToWms(BarcodeInPlaceReadInfo info,String areaName) {
        // Starts false, so a skipped slot and a caught exception both reach the status write below
        // as 0.
        Boolean notified = false;
        try {

            //调用LoopLine接口，通知货物到达
            int stationNo = info.getSlot();

            log.info("[{}uploadInPlaceToWMS] stationNo:{} [info:{}]", areaName, stationNo, info);

            // 校验目标地slot是否有效
            if (MappingConfigUtil.isValidDestinationSlot(stationNo)) {
                String barcode = info.getBarcode();
                log.info("[{}ValidDestinationSlot] barcode{} stationNo:{} ", areaName, barcode, stationNo);

                //查询出库的目标地
                SlotInfoManger slotInfoManger = SpringUtils.getBean(SlotInfoManger.class);
                String slotCode = slotInfoManger.getDestinationBySlot(String.valueOf(stationNo));
                log.info("[{}barcode] {} stationNo{} slotCode {}", areaName, barcode,stationNo,slotCode);

                //通知LoopLine，货物已到达
                log.info("[{}notifyTareArrived] LoopLine request barcode {} stationNo:{} [slotCode:{}]", areaName, barcode, stationNo, slotCode);
                // Blocks until HttpRequestManagerWb answers. The answer alone decides the return
                // value and whether the status becomes 1 or 0.
                notified = SpringUtils.getBean(HttpRequestManagerWb.class).notifyTareArrived(slotCode,barcode);

            }else{
                log.warn("[{}stationNo] {} 不在配置的目的地中，跳过WMS通知. info: {}", areaName, stationNo, info);
            }

        } catch (Exception e) {
            log.error("[InPlaceWmsUploadUtil] {}LoopLine request fail! Exception: {}", areaName, e.getMessage());
            notified = false;
        }

        // 标记上传状态（同步方式：立即标记，依赖WMS响应结果）
        info.setIsUpload(notified ? 1 : 0);
        return notified;
    }

    /**
     * 异步上传入位信息到WMS
     * 委托给 uploadInPlaceToWmsAsync 方法实现
     * 
     * @param info 条码到位读取信息
     */
    public static void uploadInPlaceToWmsAsync(BarcodeInPlaceReadInfo info) {
        // The empty label leaves log prefixes bare. The boolean result is dropped, so callers of
        // the void wrappers must read the outcome from the record's upload status.
        uploadInPlaceToWmsAsync(info, "");
    }

    public static void uploadInPlaceToWmsGAsync(BarcodeInPlaceReadInfo info) {
        // The "G区" label only changes log prefixes; the slot check, lookup and queueing are the
        // same as in the unlabelled call.
        uploadInPlaceToWmsAsync(info, "G区");
    }
    
    /**
     * 上传入位信息到WMS
     * 委托给 uploadInPlaceToWms 方法实现
     * 
     * @param info 条码到位读取信息
     */
    public static void uploadInPlaceToWms(BarcodeInPlaceReadInfo info) {
        uploadInPlaceToWms(info, "");
    }

    public static void uploadInPlaceToWmsG(BarcodeInPlaceReadInfo info) {
        // Same synchronous path as the unlabelled wrapper, with "G区" only in the log prefixes.
        uploadInPlaceToWms(info, "G区");
    }
}
