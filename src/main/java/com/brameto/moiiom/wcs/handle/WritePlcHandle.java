/*
 * Turns barcode-scan results and heartbeat values into PLC write objects and passes each one to
 * the SiemensManager bean's saveBySingle. Callers get that call's status back, or -1 when nothing
 * was written. Each scan method reads the point number from the read info and picks a write object
 * by area. It sets the serial on the fields of at most one BCR (or the CPH field); non-in-place
 * scans also set the slot as the destination. Most of them time the write and log the result, with
 * more detail when the write took over 100 ms. Heartbeats go through a keep-alive cache on the
 * non-G path, then a retry loop. The class holds no fields and fetches its beans from the Spring
 * context on every call, so calls share state only through those beans.
 */
package com.brameto.moiiom.wcs.handle;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.manager.KeepLivedManger;
import com.brameto.moiiom.wcs.plc.SiemensManager;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;
import com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineInPlaceWriteInfo;
import com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineInPlaceWriteInfoG;
import com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineWriteInfo;
import com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineWriteInfoG;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceWriteInfoCPA;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceWriteInfoCPB;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceWriteInfoCPC;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceWriteInfoCPD;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceWriteInfoCPE;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceWriteInfoCPF;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesWriteInfoCPA;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesWriteInfoCPB;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesWriteInfoCPC;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesWriteInfoCPD;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesWriteInfoCPE;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesWriteInfoCPF;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * 将Task信息保存至Plc
 */
@Component("WritePlcHandle")
@Slf4j
public class WritePlcHandle {

    // 线体扫码触发Plc
    public int writeToLoopLinePlc(LineBarcodeReadInfo barcodeReadInfo) {

        // -1 stays the result when the scan is skipped or an exception is thrown before
        // saveBySingle returns. Otherwise it becomes saveBySingle's return value, and the logs
        // below treat 0 as success.
        int ret = -1;
        // TotalCost is measured from here, so it covers building and logging writeInfo as well as
        // the PLC call itself.
        long startTime = System.currentTimeMillis();
        try {
            // The scan is skipped only when the barcode is "NoRead" and the serial is 0. A
            // "NoRead" barcode with serial 17 is still written, and so is a real barcode with
            // serial 0. Calling equals on the literal means a null barcode counts as read rather
            // than throwing.
            if (!"NoRead".equals(barcodeReadInfo.getBarcode()) || barcodeReadInfo.getSerialNumber() != 0) {
                // A new object on every call, so only the fields set by the matching case below
                // carry values from this scan.
                LoopLineWriteInfo writeInfo = new LoopLineWriteInfo();

                // 获取BCR点位编号
                int barcodePoint = barcodeReadInfo.getBarcodePoint();

                // Point numbers are the BCR numbers the parser sets (41, 51-62, 65); for example,
                // point 55 fills Bcr55. Serial and destination slot are always set together for the
                // same BCR.
                switch (barcodePoint)  {
                    case 41:
                        writeInfo.setBcr41CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr41CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 51:
                        writeInfo.setBcr51CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr51CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 52:
                        writeInfo.setBcr52CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr52CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 53:
                        writeInfo.setBcr53CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr53CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 54:
                        writeInfo.setBcr54CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr54CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 55:
                        writeInfo.setBcr55CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr55CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 56:
                        writeInfo.setBcr56CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr56CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 57:
                        writeInfo.setBcr57CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr57CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 58:
                        writeInfo.setBcr58CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr58CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 59:
                        writeInfo.setBcr59CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr59CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 60:
                        writeInfo.setBcr60CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr60CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 61:
                        writeInfo.setBcr61CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr61CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 62:
                        writeInfo.setBcr62CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr62CfmDest(barcodeReadInfo.getSlot());
                        break;
                    // 65 is the only point above 62 accepted here. Points 63 and 64 fall to
                    // default; the Bcr63 and Bcr64 fields are on LoopLineWriteInfoG and are
                    // reached through points 10 and 11 in writeToLoopLinePlcG.
                    case 65:
                        writeInfo.setBcr65CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr65CfmDest(barcodeReadInfo.getSlot());
                        break;

                    // 其他点
                    default:
                        // An unknown point only logs a warning. Execution carries on, and
                        // saveBySingle below still receives a writeInfo with no BCR fields set, so
                        // ret reflects that write.
                        log.warn("[WritePlcManager] 无效的BCR点位编号: {}, 有效范围: 41, 51-62, 65", barcodePoint);
                        break;
                }

                // Logged at info on every write that reaches this point, including writes for
                // unknown points.
                log.info("writeInfo {}", writeInfo);
                // PLC写入操作
                long plcWriteStartTime = System.currentTimeMillis();
                // The bean is looked up from the Spring context on each call rather than held in a
                // field. The returned int is what this method hands back.
                ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);
                long plcWriteEndTime = System.currentTimeMillis();
                // Only the saveBySingle call is timed here. For example, a call starting 5 ms
                // after startTime and ending at 130 ms gives PlcWriteCost 125 and TotalCost 130.
                long plcWriteCost = plcWriteEndTime - plcWriteStartTime;
                long totalCost = plcWriteEndTime - startTime;

                // Any non-zero return is logged as a failure. The value itself is returned
                // unchanged whether it signals success or failure.
                if (ret != 0) {
                    // Only more than 100 ms selects the long message with both costs. Exactly 100
                    // ms uses the short form without timings.
                    if (plcWriteCost > 100) {
                        log.error("[WritePlcManager] ❌ Write Loop Line slot to PLC failed - Point:{}, Barcode:{}, Slot:{}, Serial:{}, SlotCode:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), barcodeReadInfo.getSlotCode(), 
                                plcWriteCost, totalCost);
                    } else {
                        log.error("[WritePlcManager] Write Loop Line slot to PLC failed. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}],[slotCode:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), barcodeReadInfo.getSlotCode());
                    }
                } else {
                    // A slow success (over 100 ms) is logged at info with timings. A fast success
                    // goes to debug below, so it does not appear at info level.
                    if (plcWriteCost > 100) {
                        log.info("[WritePlcManager] ✅ Write Loop Line slot to PLC success - Point:{}, Barcode:{}, Slot:{}, Serial:{}, SlotCode:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), barcodeReadInfo.getSlotCode(), 
                                plcWriteCost, totalCost);
                    } else {
                        log.debug("[WritePlcManager] Write Loop Line slot to PLC. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}],[slotCode:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), barcodeReadInfo.getSlotCode());
                    }
                }
            } else {
                // Goes through printWriteToPLCLog, which logs at debug with the barcode and serial
                // in the two placeholders. Skipped scans are therefore silent at info level, and
                // ret stays -1.
                printWriteToPLCLog("[WritePlcManager] Do not save error data! [Barcode(){}][SerialNumber{}]", barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
            }
        } catch (Exception ex) {
            // 计算总耗时
            long totalCost = System.currentTimeMillis() - startTime;
            
            // ret keeps the value it had when the exception was thrown: -1 if saveBySingle had not
            // returned, its result if a later log call threw. Both branches log only
            // ex.toString(), with no stack trace.
            if (totalCost > 100) {
                log.error("[WritePlcManager.WriteToPlc] ❌ Catch Exception - TotalCost:{}ms, Error:{}", totalCost, ex.toString());
            } else {
                log.error("[WritePlcManager.WriteToPlc] Catch Exception : " + ex.toString());
            }
        }

        // Callers get -1 for skipped or failed-before-write cases, and otherwise the PLC status
        // from saveBySingle.
        return ret;
    }

    // 线体站内扫码触发Plc
    public int writeInPlaceToLoopLinePlc(BarcodeInPlaceReadInfo barcodeReadInfo) {

        // Same -1 default as the scan methods. This method records no timings.
        int ret = -1;
        try {
            // Uses && so either a "NoRead" barcode or a zero serial skips the write. For example,
            // a valid barcode with serial 0 is skipped here, while writeToLoopLinePlc would send
            // it.
            if (!"NoRead".equals(barcodeReadInfo.getBarcode()) && barcodeReadInfo.getSerialNumber() != 0) {
                LoopLineInPlaceWriteInfo writeInfo = new LoopLineInPlaceWriteInfo();

                // 获取BCR点位编号
                int barcodePoint = barcodeReadInfo.getBarcodePoint();
                // 获取报文序号
                int serialNumber = barcodeReadInfo.getSerialNumber();
                
                // The log shows getPoint() next to the barcode and serial. The switch below routes
                // on getBarcodePoint(), a separate getter, so the two numbers may differ in the
                // log.
                log.info("[writeInPlaceToLoopLinePlc] Write LoopLine InPlace data to PLC. [Barcode:{}][SerialNumber:{}][Point:{}]", 
                    barcodeReadInfo.getBarcode(), serialNumber, barcodeReadInfo.getPoint());

                // 根据不同的点位编号处理不同的逻辑
                switch (barcodePoint) {
                    // CPH相关点位
                    case 0:
                        // Point 0 sets only the CPH serial field. In-place writes carry the serial
                        // alone, with no slot or destination.
                        writeInfo.setCphAcrCfmSerial(serialNumber);
                        break;
                    // BCR点位
                    case 51:
                        // Points are the BCR numbers the parser sets, as in writeToLoopLinePlc.
                        writeInfo.setBcr51L38AcrCfmSerial(serialNumber);
                        break;
                    case 52:
                        writeInfo.setBcr52L37AcrCfmSerial(serialNumber);
                        break;
                    case 53:
                        writeInfo.setBcr53L36AcrCfmSerial(serialNumber);
                        break;
                    case 54:
                        writeInfo.setBcr54L35AcrCfmSerial(serialNumber);
                        break;
                    case 55:
                        writeInfo.setBcr55L34AcrCfmSerial(serialNumber);
                        break;
                    case 56:
                        writeInfo.setBcr56L33AcrCfmSerial(serialNumber);
                        break;
                    case 57:
                        writeInfo.setBcr57L32AcrCfmSerial(serialNumber);
                        break;
                    case 58:
                        writeInfo.setBcr58L31AcrCfmSerial(serialNumber);
                        break;
                    case 61:
                        // Each point sets one field that names its BCR plus a second code. Points
                        // 41, 59 and 60 are listed after 65; switch order does not affect which
                        // case matches.
                        writeInfo.setBcr61L317AcrCfmSerial(serialNumber);
                        break;
                    case 62:
                        writeInfo.setBcr62L318AcrCfmSerial(serialNumber);
                        break;
                    case 65:
                        writeInfo.setBcr65ES01AcrCfmSerial(serialNumber);
                        break;
                    case 41:
                        writeInfo.setBcr41L324AcrCfmSerial(serialNumber);
                        break;
                    case 59:
                        writeInfo.setBcr59L325AcrCfmSerial(serialNumber);
                        break;
                    case 60:
                        writeInfo.setBcr60L326AcrCfmSerial(serialNumber);
                        break;
                        
                    default:
                        // As in writeToLoopLinePlc, an unknown point only warns, and saveBySingle
                        // still runs with no serial field set.
                        log.warn("[WritePlcManager] 无效的BCR点位编号: {}, 有效范围: 0, 41, 51-62, 65", barcodePoint);
                        break;
                }

                // PLC写入操作
                ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);

                // Logged at debug whatever ret is, so a failed in-place write leaves no error
                // entry here. Callers must check the returned value themselves.
                log.debug("[WritePlcManager] Write LoopLine In Place to PLC. [point:{}],[barcode:{}],[stationNo:{}],[SerialNumber:{}]",
                        barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), serialNumber);
            } else {
                // Unlike the scan methods, a skipped in-place read is logged at error level rather
                // than through the debug helper.
                log.error("[writeInPlaceToLoopLinePlc] Do not save error LoopLine InPlace data! [Barcode(){}][SerialNumber{}]", 
                    barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
            }
        } catch (Exception ex) {
            // Only ex.toString() is logged, without a stack trace. ret is -1 unless saveBySingle
            // had already returned.
            log.error("[WritePlcManager.WriteToPlc] Catch Exception : " + ex.toString());
        }

        // Returns saveBySingle's status or -1. No retry happens here.
        return ret;
    }

    // G线体站内扫码触发Plc
    public int writeInPlaceToLoopLinePlcG(BarcodeInPlaceReadInfo barcodeReadInfo) {

        // Same flow as writeInPlaceToLoopLinePlc but writes a LoopLineInPlaceWriteInfoG and uses
        // small point numbers.
        int ret = -1;
        try {
            // The && rule again: a "NoRead" barcode or a zero serial alone is enough to skip.
            if (!"NoRead".equals(barcodeReadInfo.getBarcode()) && barcodeReadInfo.getSerialNumber() != 0) {
                LoopLineInPlaceWriteInfoG writeInfo = new LoopLineInPlaceWriteInfoG();

                // 获取BCR点位编号
                int barcodePoint = barcodeReadInfo.getBarcodePoint();
                // 获取报文序号
                int serialNumber = barcodeReadInfo.getSerialNumber();
                
                // As above, getPoint() is logged while routing uses getBarcodePoint().
                log.info("[writeInPlaceToLoopLinePlcG] Write G区LoopLine InPlace data to PLC. [Barcode:{}][SerialNumber:{}][Point:{}]", 
                    barcodeReadInfo.getBarcode(), serialNumber, barcodeReadInfo.getPoint());

                // 根据不同的点位编号处理不同的逻辑
                switch (barcodePoint) {
                    // CPH相关点位
                    case 0:
                        // Point 0 writes the CPH serial on the G object, which has its own field
                        // separate from the non-G CPH field.
                        writeInfo.setCphAcrCfmSerial(serialNumber);
                        break;
                    // BCR点位
                    case 1:
                        // Points 1-9 map to BCRs 42-50 in order. For example, point 4 sets the
                        // Bcr45 field.
                        writeInfo.setBcr42L316AcrCfmSerial(serialNumber);
                        break;
                    case 2:
                        writeInfo.setBcr43L315AcrCfmSerial(serialNumber);
                        break;
                    case 3:
                        writeInfo.setBcr44L314AcrCfmSerial(serialNumber);
                        break;
                    case 4:
                        writeInfo.setBcr45L313AcrCfmSerial(serialNumber);
                        break;
                    case 5:
                        writeInfo.setBcr46L312AcrCfmSerial(serialNumber);
                        break;
                    case 6:
                        writeInfo.setBcr47L311AcrCfmSerial(serialNumber);
                        break;
                    case 7:
                        writeInfo.setBcr48L310AcrCfmSerial(serialNumber);
                        break;
                    case 8:
                        writeInfo.setBcr49L39AcrCfmSerial(serialNumber);
                        break;
                    case 9:
                        writeInfo.setBcr50L320AcrCfmSerial(serialNumber);
                        break;
                    case 10:
                        // Points 10 and 11 map to BCR 63 and BCR 64, whose field names both carry
                        // L319.
                        writeInfo.setBcr63L319AcrCfmSerial(serialNumber);
                        break;
                    case 11:
                        writeInfo.setBcr64L319AcrCfmSerial(serialNumber);
                        break;
                        
                    default:
                        // Cases 0 through 11 are handled above. Any other point warns and still
                        // writes the object with no serial set.
                        log.warn("[WritePlcManager] 无效的G区BCR点位编号: {}, 有效范围: 0-10", barcodePoint);
                        break;
                }

                // PLC写入操作
                ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);

                // Result is logged at debug regardless of ret, as in the non-G in-place method.
                log.debug("[WritePlcManager] Write G区LoopLine In Place to PLC. [point:{}],[barcode:{}],[stationNo:{}],[SerialNumber:{}]",
                        barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), serialNumber);
            } else {
                // Skipped reads are logged at error level, with the same && rule as the non-G
                // in-place method.
                log.error("[writeInPlaceToLoopLinePlcG] Do not save error G区LoopLine InPlace data! [Barcode(){}][SerialNumber{}]", 
                    barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
            }
        } catch (Exception ex) {
            // Logs ex.toString() only; ret stays -1 if saveBySingle had not returned.
            log.error("[WritePlcManager.WriteToPlcG] Catch Exception : " + ex.toString());
        }

        // Returns the PLC status or -1, with no retry.
        return ret;
    }

    // 心跳信号写入PLC
    public void WriteHeartbeatToPlc(String handleKey, Integer heartbeat) {

        // Looks up the last heartbeat cached under this key in the KeepLivedManger bean. Null
        // means nothing is stored yet for the key.
        Integer heartBeatValue = SpringUtils.getBean(KeepLivedManger.class).getHeartBeatValue(handleKey);
        if (heartBeatValue == null) {
            // The value is cached before the write is attempted. A later call with the same value
            // is then skipped even if this write failed, because the comparison below uses the
            // cache only.
            SpringUtils.getBean(KeepLivedManger.class).addHeartBeat(handleKey, heartbeat);
            WriteToPlc(handleKey, heartbeat);
        } else {
            // Integer.equals compares values, not identity. A cached 5 matches a newly boxed 5,
            // and an unchanged heartbeat causes no cache update and no write.
            boolean equals = heartBeatValue.equals(heartbeat);
            if (!equals) {
                // Only a changed value updates the cache and triggers a write. The heartbeat is
                // sent to the PLC on change rather than on every call.
                SpringUtils.getBean(KeepLivedManger.class).addHeartBeat(handleKey, heartbeat);
                WriteToPlc(handleKey, heartbeat);
            }
        }
    }

    /**
     * Fixes maxRetries at 3, which in the loop below means up to four attempts: one plus three
     * retries.
     */
    private void WriteToPlc(String handleKey, Integer heartbeat) {
        // 调用新的写入方法，设置最大重试次数
        writeToPlcWithRetry(handleKey, heartbeat, 3);
    }

    // 带重试机制的PLC写入方法
    private void writeToPlcWithRetry(Object plcObject, String handleKey, Integer heartbeat, int maxRetries, 
                                    String successMessage, String failureMessage) {
        // Counts failed attempts. The loop runs while it is at most maxRetries, so with 3 it
        // allows attempts at counts 0, 1, 2 and 3.
        int retryCount = 0;
        int ret;

        // Trace with maxRetries 3 and every write failing. Count goes 0→1, sleep, 1→2, sleep, 2→3,
        // sleep, then 3→4; since 4 > 3, the final error is logged and the loop ends after four
        // attempts and three sleeps.
        while (retryCount <= maxRetries) {
            // saveBySingle receives the object as Object here, so the same retry loop serves every
            // write type the dispatcher builds.
            ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(plcObject);
            // The simple class name (for example ShelvesWriteInfoCPF) tags each attempt's log line
            // so the target object is visible.
            String objectType = plcObject.getClass().getSimpleName();
            // Every attempt, success or failure, is logged at info with its return code and the
            // retry count out of maxRetries.
            log.info("{} heartbeat {}, ret {}, retry {}/{}", objectType, heartbeat, ret, retryCount, maxRetries);

            // A 0 return ends the loop at once. The success message is logged at debug through
            // printWriteToPLCLog with the key and heartbeat filling its two placeholders.
            if (ret == 0) {
                printWriteToPLCLog(successMessage, handleKey, heartbeat);
                break;
            } else {
                retryCount++;
                // Reached only after the last allowed attempt fails. The failure message is logged
                // once here, not for each failed attempt.
                if (retryCount > maxRetries) {
                    // The "retrying..." suffix is replaced with a final wording. For example, with
                    // maxRetries 3 it becomes "Write Heartbeat to PLC Failed, Failed after 3
                    // retries".
                    log.error("{} [handleKey:{}],[Heartbeat:{}],[ret:{}]",
                            failureMessage.replace("retrying...", "Failed after " + maxRetries + " retries"),
                            handleKey, heartbeat, ret);
                } else {
                    // 短暂等待后重试
                    try {
                        // Waits 10 ms between attempts, so three failed retries add about 30 ms of
                        // sleep on top of the four write calls. This blocks the calling thread.
                        Thread.sleep(10); // 等待10ms后重试
                    } catch (InterruptedException e) {
                        // Restores the thread's interrupt flag before breaking. An interrupted
                        // retry therefore stops without logging the final failure message.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Chooses a write object by handleKey and runs the retry loop on it. WriteHeartbeatToPlcG
     * calls this overload directly, so G heartbeats skip the keep-alive cache and are written on
     * every call.
     */
    private void writeToPlcWithRetry(String handleKey, Integer heartbeat, int maxRetries) {
        try {
            // A heartbeat of 0 writes nothing and logs nothing. A null heartbeat fails the
            // unboxing here with a NullPointerException, which the catch below logs.
            if (heartbeat == 0) {
                return;
            }
            // Switching on a null handleKey also throws a NullPointerException, which ends up in
            // the same catch.
            switch (handleKey) {
                // A fresh LoopLineWriteInfo carries only the heartbeat. The same class also serves
                // the loop-line scan writes above.
                case "LoopLineReadInfo": {
                    LoopLineWriteInfo loopLineWriteInfo = new LoopLineWriteInfo();
                    loopLineWriteInfo.setHeartbeat(heartbeat);
                    writeToPlcWithRetry(loopLineWriteInfo, handleKey, heartbeat, maxRetries, 
                        "[WritePlcHandle] Write Heartbeat to PLC Success. [handleKey:{}],[Heartbeat:{}]",
                        "[WritePlcHandle] Write Heartbeat to PLC Failed, retrying..."
                    );
                    break;
                }
                // "CPFReadInfo" and "ShelvesReadInfoCPF" both build a ShelvesWriteInfoCPF with the
                // same messages, so either key sends a CPF heartbeat.
                case "CPFReadInfo": {
                    ShelvesWriteInfoCPF shelvesWriteInfoCPF = new ShelvesWriteInfoCPF();
                    shelvesWriteInfoCPF.setHeartbeat(heartbeat);
                    writeToPlcWithRetry(shelvesWriteInfoCPF, handleKey, heartbeat, maxRetries, 
                        "[WritePlcHandle] Write Heartbeat to CPF PLC Success. [handleKey:{}],[Heartbeat:{}]",
                        "[WritePlcHandle] Write Heartbeat to CPF PLC Failed, retrying..."
                    );
                    break;
                }
                // The G loop-line key writes a LoopLineWriteInfoG, the same class used by
                // writeToLoopLinePlcG.
                case "LoopLineReadInfoG": {
                    LoopLineWriteInfoG loopLineWriteInfoG = new LoopLineWriteInfoG();
                    loopLineWriteInfoG.setHeartbeat(heartbeat);
                    writeToPlcWithRetry(loopLineWriteInfoG, handleKey, heartbeat, maxRetries, 
                        "[WritePlcHandle] Write Heartbeat to PLC G Success. [handleKey:{}],[Heartbeat:{}]",
                        "[WritePlcHandle] Write Heartbeat to PLC G Failed, retrying..."
                    );
                    break;
                }
                // "ShelvesReadInfo" writes a ShelvesWriteInfoCPD, the same target as
                // "ShelvesReadInfoCPD" further down.
                case "ShelvesReadInfo": {
                    ShelvesWriteInfoCPD shelvesWriteInfoCPD = new ShelvesWriteInfoCPD();
                    shelvesWriteInfoCPD.setHeartbeat(heartbeat);
                    writeToPlcWithRetry(shelvesWriteInfoCPD, handleKey, heartbeat, maxRetries, 
                        "[WritePlcHandle] Write Heartbeat to Shelves PLC Success. [handleKey:{}],[Heartbeat:{}]",
                        "[WritePlcHandle] Write Heartbeat to Shelves PLC Failed, retrying..."
                    );
                    break;
                }
                // CPC相关的case
                case "ShelvesReadInfoCPC": {
                    // "ShelvesReadInfoCPC" and "CPCReadInfo" both write a ShelvesWriteInfoCPC
                    // heartbeat with identical messages.
                    ShelvesWriteInfoCPC shelvesWriteInfoCPC = new ShelvesWriteInfoCPC();
                    shelvesWriteInfoCPC.setHeartbeat(heartbeat);
                    writeToPlcWithRetry(shelvesWriteInfoCPC, handleKey, heartbeat, maxRetries, 
                        "[WritePlcHandle] Write Heartbeat to CPC PLC Success. [handleKey:{}],[Heartbeat:{}]",
                        "[WritePlcHandle] Write Heartbeat to CPC PLC Failed, retrying..."
                    );
                    break;
                }
                // CPA heartbeat goes through the same ShelvesWriteInfoCPA class that writeToCpaPlc
                // fills for scans.
                case "ShelvesReadInfoCPA": {
                    ShelvesWriteInfoCPA shelvesWriteInfoCPA = new ShelvesWriteInfoCPA();
                    shelvesWriteInfoCPA.setHeartbeat(heartbeat);
                    writeToPlcWithRetry(shelvesWriteInfoCPA, handleKey, heartbeat, maxRetries, 
                        "[WritePlcHandle] Write Heartbeat to CPA PLC Success. [handleKey:{}],[Heartbeat:{}]",
                        "[WritePlcHandle] Write Heartbeat to CPA PLC Failed, retrying..."
                    );
                    break;
                }
                // CPB heartbeat uses ShelvesWriteInfoCPB, the class writeToCpbPlc fills.
                case "ShelvesReadInfoCPB": {
                    ShelvesWriteInfoCPB shelvesWriteInfoCPB = new ShelvesWriteInfoCPB();
                    shelvesWriteInfoCPB.setHeartbeat(heartbeat);
                    writeToPlcWithRetry(shelvesWriteInfoCPB, handleKey, heartbeat, maxRetries, 
                        "[WritePlcHandle] Write Heartbeat to CPB PLC Success. [handleKey:{}],[Heartbeat:{}]",
                        "[WritePlcHandle] Write Heartbeat to CPB PLC Failed, retrying..."
                    );
                    break;
                }
                // Second CPD key, producing the same write as "ShelvesReadInfo".
                case "ShelvesReadInfoCPD": {
                    ShelvesWriteInfoCPD shelvesWriteInfoCPD2 = new ShelvesWriteInfoCPD();
                    shelvesWriteInfoCPD2.setHeartbeat(heartbeat);
                    writeToPlcWithRetry(shelvesWriteInfoCPD2, handleKey, heartbeat, maxRetries, 
                        "[WritePlcHandle] Write Heartbeat to Shelves PLC Success. [handleKey:{}],[Heartbeat:{}]",
                        "[WritePlcHandle] Write Heartbeat to Shelves PLC Failed, retrying..."
                    );
                    break;
                }
                // CPE heartbeat uses ShelvesWriteInfoCPE, the class writeToCpePlc fills.
                case "ShelvesReadInfoCPE": {
                    ShelvesWriteInfoCPE shelvesWriteInfoCPE = new ShelvesWriteInfoCPE();
                    shelvesWriteInfoCPE.setHeartbeat(heartbeat);
                    writeToPlcWithRetry(shelvesWriteInfoCPE, handleKey, heartbeat, maxRetries, 
                        "[WritePlcHandle] Write Heartbeat to CPE PLC Success. [handleKey:{}],[Heartbeat:{}]",
                        "[WritePlcHandle] Write Heartbeat to CPE PLC Failed, retrying..."
                    );
                    break;
                }
                // Second CPF key, producing the same write as "CPFReadInfo".
                case "ShelvesReadInfoCPF": {
                    ShelvesWriteInfoCPF shelvesWriteInfoCPF2 = new ShelvesWriteInfoCPF();
                    shelvesWriteInfoCPF2.setHeartbeat(heartbeat);
                    writeToPlcWithRetry(shelvesWriteInfoCPF2, handleKey, heartbeat, maxRetries, 
                        "[WritePlcHandle] Write Heartbeat to CPF PLC Success. [handleKey:{}],[Heartbeat:{}]",
                        "[WritePlcHandle] Write Heartbeat to CPF PLC Failed, retrying..."
                    );
                    break;
                }
                // Second CPC key, producing the same write as "ShelvesReadInfoCPC".
                case "CPCReadInfo": {
                    ShelvesWriteInfoCPC shelvesWriteInfoCPC2 = new ShelvesWriteInfoCPC();
                    shelvesWriteInfoCPC2.setHeartbeat(heartbeat);
                    writeToPlcWithRetry(shelvesWriteInfoCPC2, handleKey, heartbeat, maxRetries, 
                        "[WritePlcHandle] Write Heartbeat to CPC PLC Success. [handleKey:{}],[Heartbeat:{}]",
                        "[WritePlcHandle] Write Heartbeat to CPC PLC Failed, retrying..."
                    );
                    break;
                }
                // The in-place keys are matched only so they stop here with a debug line. Without
                // these cases they would reach default and log the not-found message instead.
                case "ShelvesInPlaceReadInfo": {
                    // 立库站内无需发送心跳
                    log.debug("[WritePlcHandle] ShelvesInPlaceReadInfo 不需要心跳写入，跳过处理");
                    break;
                }
                // "CPCInPlaceReadInfo" and "ShelvesInPlaceReadInfoCPC" both end here without any
                // write.
                case "CPCInPlaceReadInfo": {
                    // CPC站内无需发送心跳
                    log.debug("[WritePlcHandle] ShelvesInPlaceReadInfoCPC 不需要心跳写入，跳过处理");
                    break;
                }
                // Same skip as the case above, with the same debug text.
                case "ShelvesInPlaceReadInfoCPC": {
                    // CPC站内无需发送心跳
                    log.debug("[WritePlcHandle] ShelvesInPlaceReadInfoCPC 不需要心跳写入，跳过处理");
                    break;
                }
                // The CPD in-place key logs the text used for "ShelvesInPlaceReadInfo"; nothing is
                // written.
                case "ShelvesInPlaceReadInfoCPD": {
                    // CPD站内无需发送心跳
                    log.debug("[WritePlcHandle] ShelvesInPlaceReadInfo 不需要心跳写入，跳过处理");
                    break;
                }
                // CPE in-place key is likewise skipped. No CPF in-place key is listed, so one
                // would fall to default.
                case "ShelvesInPlaceReadInfoCPE": {
                    // CPE站内无需发送心跳
                    log.debug("[WritePlcHandle] ShelvesInPlaceReadInfoCPE 不需要心跳写入，跳过处理");
                    break;
                }
                // Unknown keys log at debug through printWriteToPLCLog and write nothing. The
                // cache entry set in WriteHeartbeatToPlc stays updated anyway.
                default: {
                    printWriteToPLCLog("[WritePlcHandle] Can Not Found handleKey. [handleKey:{}],[Heartbeat:{}]", handleKey, heartbeat);
                    break;
                }
            }
        } catch (Exception ex) {
            // 打印异常信息
            log.error("[WritePlcHandle.WriteToPlc] Catch Exception : " + ex.toString());
        }
    }

    // 打印写入PLC日志
    private void printWriteToPLCLog(String log_str, String handleKey, Integer heartbeat) {
        // Always logs at debug, using the caller's format with two arguments. Scan methods pass
        // barcode and serial into the handleKey and heartbeat parameters; the serial is boxed from
        // int.
        log.debug(log_str, handleKey, heartbeat);
    }

    // G区扫码触发Plc
    public int writeToLoopLinePlcG(LineBarcodeReadInfo barcodeReadInfo) {

        // Same flow as writeToLoopLinePlc, with timings and the "skip only when both" rule, but
        // writes LoopLineWriteInfoG.
        int ret = -1;
        // Start time for TotalCost, which includes building and logging writeInfo.
        long startTime = System.currentTimeMillis();
        try {
            // Skips only when the barcode is "NoRead" and the serial is 0. Either condition alone
            // still lets the write through.
            if (!"NoRead".equals(barcodeReadInfo.getBarcode()) || barcodeReadInfo.getSerialNumber() != 0) {
                LoopLineWriteInfoG writeInfo = new LoopLineWriteInfoG();

                // 获取BCR点位编号
                int barcodePoint = barcodeReadInfo.getBarcodePoint();

                // Points 1-9 map to BCRs 42-50 and points 10 and 11 map to BCRs 63 and 64. For
                // example, point 10 sets Bcr63CfmSerial and Bcr63CfmDest from the serial and slot.
                switch (barcodePoint) {
                    case 1:
                        writeInfo.setBcr42CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr42CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 2:
                        writeInfo.setBcr43CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr43CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 3:
                        writeInfo.setBcr44CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr44CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 4:
                        writeInfo.setBcr45CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr45CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 5:
                        writeInfo.setBcr46CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr46CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 6:
                        writeInfo.setBcr47CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr47CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 7:
                        writeInfo.setBcr48CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr48CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 8:
                        writeInfo.setBcr49CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr49CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 9:
                        writeInfo.setBcr50CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr50CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 10:
                        writeInfo.setBcr63CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr63CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 11:
                        writeInfo.setBcr64CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr64CfmDest(barcodeReadInfo.getSlot());
                        break;
                        
                    default:
                        // An unknown point only warns. The G object is still written below with no
                        // BCR fields set.
                        log.warn("[WritePlcManager] 无效的G区BCR点位编号: {}, 有效范围: 1-11", barcodePoint);
                        break;
                }

                // Logged at info on every write that reaches this point, like the non-G version.
                log.info("writeInfo G {}", writeInfo);
                // PLC写入操作
                long plcWriteStartTime = System.currentTimeMillis();
                // Fetches SiemensManager per call. Its return code becomes this method's result.
                ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);
                long plcWriteEndTime = System.currentTimeMillis();
                // PlcWriteCost covers only saveBySingle, while TotalCost runs from startTime. The
                // 100 ms tests below use PlcWriteCost only.
                long plcWriteCost = plcWriteEndTime - plcWriteStartTime;
                long totalCost = plcWriteEndTime - startTime;

                // Non-zero means failure for logging purposes. The code is returned as is.
                if (ret != 0) {
                    // More than 100 ms logs both costs; 100 ms or less logs the short form.
                    if (plcWriteCost > 100) {
                        log.error("[WritePlcManager] ❌ Write Loop Line G slot to PLC failed - Point:{}, Barcode:{}, Slot:{}, Serial:{}, SlotCode:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), barcodeReadInfo.getSlotCode(), 
                                plcWriteCost, totalCost);
                    } else {
                        log.error("[WritePlcManager] Write Loop Line G slot to PLC failed. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}],[slotCode:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), barcodeReadInfo.getSlotCode());
                    }
                } else {
                    // Slow successes show at info; fast ones go to debug.
                    if (plcWriteCost > 100) {
                        log.info("[WritePlcManager] ✅ Write Loop Line G slot to PLC success - Point:{}, Barcode:{}, Slot:{}, Serial:{}, SlotCode:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), barcodeReadInfo.getSlotCode(), 
                                plcWriteCost, totalCost);
                    } else {
                        log.debug("[WritePlcManager] Write Loop Line G slot to PLC. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}],[slotCode:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), barcodeReadInfo.getSlotCode());
                    }
                }
            } else {
                // Skipped scans are logged at debug through the helper, so they do not appear at
                // info level.
                printWriteToPLCLog("[WritePlcManager] Do not save error data! [Barcode(){}][SerialNumber{}]", barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
            }
        } catch (Exception ex) {
            // 计算总耗时
            long totalCost = System.currentTimeMillis() - startTime;
            
            // Elapsed time is added only past 100 ms. Neither branch logs a stack trace.
            if (totalCost > 100) {
                log.error("[WritePlcManager.WriteToPlcG] ❌ Catch Exception - TotalCost:{}ms, Error:{}", totalCost, ex.toString());
            } else {
                log.error("[WritePlcManager.WriteToPlcG] Catch Exception : " + ex.toString());
            }
        }

        // Returns -1 or the PLC status.
        return ret;
    }

    // 心跳信号写入PLC G区
    public void WriteHeartbeatToPlcG(String handleKey, Integer heartbeat) {
        // 不记录心跳状态，直接写入PLC
        writeToPlcWithRetry(handleKey, heartbeat, 3);
    }

    /**
     * 将立库任务保存至Plc
     */
    public int writeToShelvesPlc(LineBarcodeReadInfo barcodeReadInfo) {
        // -1 is returned when the scan is skipped, the point is unknown, or an exception occurs
        // before the write.
        int ret = -1;
        // Used for TotalCost and for the exception log. The CPA, CPB and CPC methods keep their
        // own start times.
        long startTime = System.currentTimeMillis();
        try {
            // Skips only when both "NoRead" and serial 0 hold. The area methods called below
            // repeat the same test, which passes again for the same input.
            if (!"NoRead".equals(barcodeReadInfo.getBarcode()) || barcodeReadInfo.getSerialNumber() != 0) {
                // Routing order: 41-48 goes to writeToCpaPlc, 9-14 to writeToCpbPlc, 49-54 to
                // writeToCpcPlc, each returning its own result. Exceptions inside them are caught
                // and logged there, not here. Every other point falls through to the CPD switch.
                int barcodePoint = barcodeReadInfo.getBarcodePoint();
                
                // 根据点位分类处理 - 各区域独立处理
                if (barcodePoint >= 41 && barcodePoint <= 48) {
                    // CPA区域 (41-48) 独立处理
                    return writeToCpaPlc(barcodeReadInfo);
                } else if (barcodePoint >= 9 && barcodePoint <= 14) {
                    // CPB区域 (9-14) 独立处理
                    return writeToCpbPlc(barcodeReadInfo);
                } else if (barcodePoint >= 49 && barcodePoint <= 54) {
                    // CPC区域 (49-54) 独立处理
                    return writeToCpcPlc(barcodeReadInfo);
                }
                
                // 其他点位写入ShelvesWriteInfoCPD
                ShelvesWriteInfoCPD writeInfo = new ShelvesWriteInfoCPD();

                // Only points 21-28, 66 and 99 remain valid here; 99 sets the Bcr2 fields. Points
                // such as 29-40 or 55-65 land in default. Point 66 is also handled by
                // writeToCpePlc, which writes a different object.
                switch (barcodePoint) {
                    case 21:
                        writeInfo.setBcr21CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr21CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 22:
                        writeInfo.setBcr22CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr22CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 23:
                        writeInfo.setBcr23CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr23CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 24:
                        writeInfo.setBcr24CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr24CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 25:
                        writeInfo.setBcr25CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr25CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 26:
                        writeInfo.setBcr26CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr26CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 27:
                        writeInfo.setBcr27CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr27CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 28:
                        writeInfo.setBcr28CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr28CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 66:
                        writeInfo.setBcr66CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr66CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 99:
                        writeInfo.setBcr2CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr2CfmDest(barcodeReadInfo.getSlot());
                        break;
                    default:
                        log.warn("[WritePlcManager] Unknown shelves barcode point: {}", barcodePoint);
                        // Unlike the loop-line methods, an unknown point returns -1 at once and
                        // nothing is sent to the PLC.
                        return ret;
                }

                // Logged at info for each CPD write before the PLC call.
                log.info("writeShelvesInfo {}", writeInfo);
                // PLC写入操作
                long plcWriteStartTime = System.currentTimeMillis();
                // The CPD object is passed to the Siemens manager bean fetched from the context,
                // and its status is returned.
                ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);
                long plcWriteEndTime = System.currentTimeMillis();
                // PlcWriteCost times the PLC call alone; TotalCost runs from startTime at the
                // method's entry.
                long plcWriteCost = plcWriteEndTime - plcWriteStartTime;
                long totalCost = plcWriteEndTime - startTime;

                // Non-zero is logged as failure. These messages omit SlotCode, unlike the
                // loop-line ones.
                if (ret != 0) {
                    if (plcWriteCost > 100) {
                        log.error("[WritePlcManager] ❌ Write Shelves slot to PLC failed - Point:{}, Barcode:{}, Slot:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                    } else {
                        log.error("[WritePlcManager] Write Shelves slot to PLC failed. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber());
                    }
                } else {
                    // Over 100 ms logs success at info with timings; otherwise at debug.
                    if (plcWriteCost > 100) {
                        log.info("[WritePlcManager] ✅ Write Shelves slot to PLC success - Point:{}, Barcode:{}, Slot:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                    } else {
                        log.debug("[WritePlcManager] Write Shelves slot to PLC. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber());
                    }
                }
            } else {
                // The skip is logged at debug, so it is invisible at info level.
                printWriteToPLCLog("[WritePlcManager] Do not save error shelves data! [Barcode(){}][SerialNumber{}]", barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
            }
        } catch (Exception ex) {
            // 计算总耗时
            long totalCost = System.currentTimeMillis() - startTime;
            
            // Six placeholders and seven arguments: SLF4J treats the trailing exception as the
            // throwable, so the full stack trace is logged after the message.
            log.error("[WritePlcManager.writeToShelvesPlc] ❌ Exception - Point:{}, Barcode:{}, Slot:{}, Serial:{}, TotalCost:{}ms, Error:{}", 
                    barcodeReadInfo.getBarcodePoint(), barcodeReadInfo.getBarcode(), 
                    barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber(), 
                    totalCost, ex.getMessage(), ex);
        }
        // Returns -1 or the CPD write's status.
        return ret;
    }

    /**
     * 专门处理CPE区域的PLC写入
     * 点位：29-34、66
     */
    public int writeToCpePlc(LineBarcodeReadInfo barcodeReadInfo) {
        
        // -1 covers skipped scans, unknown points and exceptions before the write.
        int ret = -1;
        long startTime = System.currentTimeMillis();
        try {
            // Skips only when the barcode is "NoRead" and the serial is 0.
            if (!"NoRead".equals(barcodeReadInfo.getBarcode()) || barcodeReadInfo.getSerialNumber() != 0) {
                ShelvesWriteInfoCPE writeInfo = new ShelvesWriteInfoCPE();

                int barcodePoint = barcodeReadInfo.getBarcodePoint();
                
                // Handles 29-34 and 66 with the same BCR number as the point. For example, point
                // 33 sets Bcr33CfmSerial and Bcr33CfmDest. writeToShelvesPlc does not route here,
                // so callers invoke this method directly.
                switch (barcodePoint) {
                    case 29:
                        writeInfo.setBcr29CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr29CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 30:
                        writeInfo.setBcr30CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr30CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 31:
                        writeInfo.setBcr31CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr31CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 32:
                        writeInfo.setBcr32CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr32CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 33:
                        writeInfo.setBcr33CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr33CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 34:
                        writeInfo.setBcr34CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr34CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 66:
                        writeInfo.setBcr66CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr66CfmDest(barcodeReadInfo.getSlot());
                        break;
                    default:
                        log.warn("[WritePlcManager] Unknown CPE barcode point: {}", barcodePoint);
                        // Any other point returns -1 without contacting the PLC.
                        return ret;
                }
                
                // The filled CPE object is logged at info before writing.
                log.info("writeCpeInfo {}", writeInfo);
                long plcWriteStartTime = System.currentTimeMillis();
                // saveBySingle's return code becomes the method's result.
                ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);
                long plcWriteEndTime = System.currentTimeMillis();
                // PlcWriteCost covers the call alone; TotalCost runs from entry, including the
                // switch and the info log.
                long plcWriteCost = plcWriteEndTime - plcWriteStartTime;
                long totalCost = plcWriteEndTime - startTime;

                // Non-zero is a failure. The slow branch adds timings once the PLC call exceeds
                // 100 ms.
                if (ret != 0) {
                    if (plcWriteCost > 100) {
                        log.error("[WritePlcManager] ❌ Write CPE slot to PLC failed - Point:{}, Barcode:{}, Slot:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                    } else {
                        log.error("[WritePlcManager] Write CPE slot to PLC failed. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber());
                    }
                } else {
                    // Slow successes go to info; fast ones to debug.
                    if (plcWriteCost > 100) {
                        log.info("[WritePlcManager] ✅ Write CPE slot to PLC success - Point:{}, Barcode:{}, Slot:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                    } else {
                        log.debug("[WritePlcManager] Write CPE slot to PLC. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber());
                    }
                }
            } else {
                // Skipped scans are logged at debug with barcode and serial.
                printWriteToPLCLog("[WritePlcManager] Do not save error CPE data! [Barcode(){}][SerialNumber{}]", 
                        barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
            }
        } catch (Exception ex) {
            long totalCost = System.currentTimeMillis() - startTime;
            // The trailing ex argument makes SLF4J log the stack trace, not just the message.
            log.error("[WritePlcManager.writeToCpePlc] ❌ Exception - Point:{}, Barcode:{}, Slot:{}, Serial:{}, TotalCost:{}ms, Error:{}", 
                    barcodeReadInfo.getBarcodePoint(), barcodeReadInfo.getBarcode(), 
                    barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber(), 
                    totalCost, ex.getMessage(), ex);
        }
        
        // Returns -1 or the CPE write status.
        return ret;
    }

    /**
     * 专门处理CPA区域的PLC写入
     */
    public int writeToCpaPlc(LineBarcodeReadInfo barcodeReadInfo) {
        
        // Reached from writeToShelvesPlc for points 41-48, or called directly. Either way, -1
        // covers skip, unknown point or exception.
        int ret = -1;
        long startTime = System.currentTimeMillis();
        try {
            // Repeats the "both NoRead and serial 0" skip test.
            if (!"NoRead".equals(barcodeReadInfo.getBarcode()) || barcodeReadInfo.getSerialNumber() != 0) {
                ShelvesWriteInfoCPA writeInfo = new ShelvesWriteInfoCPA();

                int barcodePoint = barcodeReadInfo.getBarcodePoint();
                
                // Points 41-48 map to BCRs 01-08 by subtracting 40. For example, point 45 sets
                // Bcr05CfmSerial and Bcr05CfmDest. The in-place CPA fields are reached by points
                // 1-8 in writeToAcrInPlacePlc.
                switch (barcodePoint) {
                    case 41:
                        writeInfo.setBcr01CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr01CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 42:
                        writeInfo.setBcr02CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr02CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 43:
                        writeInfo.setBcr03CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr03CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 44:
                        writeInfo.setBcr04CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr04CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 45:
                        writeInfo.setBcr05CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr05CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 46:
                        writeInfo.setBcr06CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr06CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 47:
                        writeInfo.setBcr07CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr07CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 48:
                        writeInfo.setBcr08CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr08CfmDest(barcodeReadInfo.getSlot());
                        break;
                    default:
                        log.warn("[WritePlcManager] Unknown CPA barcode point: {}", barcodePoint);
                        // Other points return -1 with nothing written. Through writeToShelvesPlc
                        // only 41-48 arrive, so this matters only for direct callers.
                        return ret;
                }
                
                // Logs the CPA object at info before the write.
                log.info("writeCpaInfo {}", writeInfo);
                long plcWriteStartTime = System.currentTimeMillis();
                // The CPA object is written through the Siemens manager; its status is returned.
                ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);
                long plcWriteEndTime = System.currentTimeMillis();
                // PlcWriteCost is the PLC call only; TotalCost starts at this method's entry, not
                // at writeToShelvesPlc's.
                long plcWriteCost = plcWriteEndTime - plcWriteStartTime;
                long totalCost = plcWriteEndTime - startTime;
                
                // Failures log at error, with timings once the call takes over 100 ms.
                if (ret != 0) {
                    if (plcWriteCost > 100) {
                        log.error("[WritePlcManager] ❌ Write CPA slot to PLC failed - Point:{}, Barcode:{}, Slot:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                    } else {
                        log.error("[WritePlcManager] Write CPA slot to PLC failed. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber());
                    }
                } else {
                    // Slow successes at info, fast ones at debug.
                    if (plcWriteCost > 100) {
                        log.info("[WritePlcManager] ✅ Write CPA slot to PLC success - Point:{}, Barcode:{}, Slot:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                    } else {
                        log.debug("[WritePlcManager] Write CPA slot to PLC. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber());
                    }
                }
            } else {
                // Skipped scans log at debug.
                printWriteToPLCLog("[WritePlcManager] Do not save error CPA data! [Barcode(){}][SerialNumber{}]", 
                        barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
            }
        } catch (Exception ex) {
            long totalCost = System.currentTimeMillis() - startTime;
            // The stack trace is logged through the trailing throwable argument.
            log.error("[WritePlcManager.writeToCpaPlc] ❌ Exception - Point:{}, Barcode:{}, Slot:{}, Serial:{}, TotalCost:{}ms, Error:{}", 
                    barcodeReadInfo.getBarcodePoint(), barcodeReadInfo.getBarcode(), 
                    barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber(), 
                    totalCost, ex.getMessage(), ex);
        }
        
        // Returns -1 or the CPA status.
        return ret;
    }

    /**
     * 专门处理CPB区域的PLC写入
     */
    public int writeToCpbPlc(LineBarcodeReadInfo barcodeReadInfo) {
        
        // Reached from writeToShelvesPlc for points 9-14, or called directly.
        int ret = -1;
        long startTime = System.currentTimeMillis();
        try {
            // Same skip rule: both "NoRead" and serial 0.
            if (!"NoRead".equals(barcodeReadInfo.getBarcode()) || barcodeReadInfo.getSerialNumber() != 0) {
                ShelvesWriteInfoCPB writeInfo = new ShelvesWriteInfoCPB();

                int barcodePoint = barcodeReadInfo.getBarcodePoint();
                
                // Points 9-14 map to the BCR fields of the same number. For example, point 12 sets
                // Bcr12CfmSerial and Bcr12CfmDest.
                switch (barcodePoint) {
                    case 9:
                        writeInfo.setBcr09CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr09CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 10:
                        writeInfo.setBcr10CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr10CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 11:
                        writeInfo.setBcr11CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr11CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 12:
                        writeInfo.setBcr12CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr12CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 13:
                        writeInfo.setBcr13CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr13CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 14:
                        writeInfo.setBcr14CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr14CfmDest(barcodeReadInfo.getSlot());
                        break;
                    default:
                        log.warn("[WritePlcManager] Unknown CPB barcode point: {}", barcodePoint);
                        // Unknown points return -1 without a PLC write.
                        return ret;
                }
                
                // The CPB object is logged at info before writing.
                log.info("writeCpbInfo {}", writeInfo);
                long plcWriteStartTime = System.currentTimeMillis();
                // Writes the CPB object and keeps the status as the result.
                ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);
                long plcWriteEndTime = System.currentTimeMillis();
                // PlcWriteCost is the PLC call alone; TotalCost runs from this method's entry.
                long plcWriteCost = plcWriteEndTime - plcWriteStartTime;
                long totalCost = plcWriteEndTime - startTime;
                
                // Non-zero is a failure; timings are added past 100 ms.
                if (ret != 0) {
                    if (plcWriteCost > 100) {
                        log.error("[WritePlcManager] ❌ Write CPB slot to PLC failed - Point:{}, Barcode:{}, Slot:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                    } else {
                        log.error("[WritePlcManager] Write CPB slot to PLC failed. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber());
                    }
                } else {
                    // Success goes to info when slow and to debug when fast.
                    if (plcWriteCost > 100) {
                        log.info("[WritePlcManager] ✅ Write CPB slot to PLC success - Point:{}, Barcode:{}, Slot:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                    } else {
                        log.debug("[WritePlcManager] Write CPB slot to PLC. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber());
                    }
                }
            } else {
                // Skipped scans log at debug.
                printWriteToPLCLog("[WritePlcManager] Do not save error CPB data! [Barcode(){}][SerialNumber{}]", 
                        barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
            }
        } catch (Exception ex) {
            long totalCost = System.currentTimeMillis() - startTime;
            // The trailing ex yields a stack trace in the log.
            log.error("[WritePlcManager.writeToCpbPlc] ❌ Exception - Point:{}, Barcode:{}, Slot:{}, Serial:{}, TotalCost:{}ms, Error:{}", 
                    barcodeReadInfo.getBarcodePoint(), barcodeReadInfo.getBarcode(), 
                    barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber(), 
                    totalCost, ex.getMessage(), ex);
        }
        
        // Returns -1 or the CPB status.
        return ret;
    }

    /**
     * Confirms in-place scans for CPD points 21-28, 66 and 99 (BCR-2) by serial only. It uses the scan methods' skip
     * rule, in which both "NoRead" and a serial of 0 are needed to skip.
     */
    public int writeToShelvesInPlacePlc(BarcodeInPlaceReadInfo barcodeReadInfo) {
        
        // -1 covers skip, unknown point and exception before the write.
        int ret = -1;
        long startTime = System.currentTimeMillis();
        try {
            // Skipped only when the barcode is "NoRead" and the serial is 0 together.
            if (!"NoRead".equals(barcodeReadInfo.getBarcode()) || barcodeReadInfo.getSerialNumber() != 0) {
                // 处理21-28点位（CPD区域）
                ShelvesInPlaceWriteInfoCPD writeInfo = new ShelvesInPlaceWriteInfoCPD();
                int barcodePoint = barcodeReadInfo.getBarcodePoint();
            
                // Only the serial is set; in-place writes carry no destination. Points map to the
                // same BCR number, except 99, which sets Bcr2AcrCfmSerial.
                switch (barcodePoint) {
                    case 21:
                        writeInfo.setBcr21AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                        break;
                    case 22:
                        writeInfo.setBcr22AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                        break;
                    case 23:
                        writeInfo.setBcr23AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                        break;
                    case 24:
                        writeInfo.setBcr24AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                        break;
                    case 25:
                        writeInfo.setBcr25AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                        break;
                    case 26:
                        writeInfo.setBcr26AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                        break;
                    case 27:
                        writeInfo.setBcr27AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                        break;
                    case 28:
                        writeInfo.setBcr28AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                        break;
                    case 66:
                        writeInfo.setBcr66AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                        break;
                    case 99:
                        writeInfo.setBcr2AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                        break;
                    default:
                        log.warn("[WritePlcManager] Unknown shelves inplace barcode point: {}", barcodePoint);
                        // Unknown points return -1 and nothing is written.
                        return ret;
                }
                
                // Logs the CPD in-place object at info before writing.
                log.info("writeShelvesInPlaceInfo {}", writeInfo);
                long plcWriteStartTime = System.currentTimeMillis();
                // Writes the CPD in-place object; its status is the result.
                ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);
                long plcWriteEndTime = System.currentTimeMillis();
                // PlcWriteCost times saveBySingle only; TotalCost runs from entry.
                long plcWriteCost = plcWriteEndTime - plcWriteStartTime;
                long totalCost = plcWriteEndTime - startTime;

                // Failures log at error; timings are added once the call exceeds 100 ms. There is
                // no slot in these messages.
                if (ret != 0) {
                    if (plcWriteCost > 100) {
                        log.error("[WritePlcManager] ❌ Write Shelves InPlace slot to PLC failed - Point:{}, Barcode:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                    } else {
                        log.error("[WritePlcManager] Write Shelves InPlace slot to PLC failed. [point:{}],[barcode:{}],[SerialNumber:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
                    }
                } else {
                    // Success goes to info when slow and to debug otherwise.
                    if (plcWriteCost > 100) {
                        log.info("[WritePlcManager] ✅ Write Shelves InPlace slot to PLC success - Point:{}, Barcode:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                    } else {
                        log.debug("[WritePlcManager] Write Shelves InPlace slot to PLC. [point:{}],[barcode:{}],[SerialNumber:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
                    }
                }
            } else {
                // Skipped reads log at debug.
                printWriteToPLCLog("[WritePlcManager] Do not save error shelves inplace data! [Barcode(){}][SerialNumber{}]", 
                        barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
            }
        } catch (Exception ex) {
            long totalCost = System.currentTimeMillis() - startTime;
            // Five placeholders plus the trailing ex, so the stack trace is included.
            log.error("[WritePlcManager.writeToShelvesInPlacePlc] ❌ Exception - Point:{}, Barcode:{}, Serial:{}, TotalCost:{}ms, Error:{}", 
                    barcodeReadInfo.getBarcodePoint(), barcodeReadInfo.getBarcode(), 
                    barcodeReadInfo.getSerialNumber(), totalCost, ex.getMessage(), ex);
        }
        
        // Returns -1 or the PLC status.
        return ret;
    }

    /**
     * 处理ACR站内扫码触发Plc
     * 支持点位：1-8（CPA）、9-14（CPB）、29-34及66（CPE）
     */
    public int writeToAcrInPlacePlc(BarcodeInPlaceReadInfo barcodeReadInfo) {
        
        // -1 remains for skip, unknown CPE point or exception before a write.
        int ret = -1;
        long startTime = System.currentTimeMillis();
        try {
            // Skips only when both "NoRead" and serial 0 hold.
            if (!"NoRead".equals(barcodeReadInfo.getBarcode()) || barcodeReadInfo.getSerialNumber() != 0) {
                // Routing is by range: 1-8 go to the CPA object and 9-14 to the CPB object.
                // Everything else, including 21-28 and 35-40, reaches the CPE switch, where only
                // 29-34 and 66 are accepted.
                int barcodePoint = barcodeReadInfo.getBarcodePoint();
                
                // 根据点位分类处理
                if (barcodePoint >= 1 && barcodePoint <= 8) {
                    // CPA区域独立处理（使用ShelvesInPlaceWriteInfoCPA）
                    ShelvesInPlaceWriteInfoCPA writeInfo = new ShelvesInPlaceWriteInfoCPA();
                    
                    // The range test means only 1-8 reach this switch, so one CPA serial field is
                    // set on every pass. Point 1 sets Bcr01AcrCfmSerial.
                    switch (barcodePoint) {
                        case 1:
                            writeInfo.setBcr01AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 2:
                            writeInfo.setBcr02AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 3:
                            writeInfo.setBcr03AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 4:
                            writeInfo.setBcr04AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 5:
                            writeInfo.setBcr05AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 6:
                            writeInfo.setBcr06AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 7:
                            writeInfo.setBcr07AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 8:
                            writeInfo.setBcr08AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        default:
                            break;
                    }
                    
                    // Logs the CPA in-place object at info before writing.
                    log.info("writeAcrInPlaceInfo(CPA) {}", writeInfo);
                    long plcWriteStartTime = System.currentTimeMillis();
                    // Writes the CPA in-place object; its status becomes the result.
                    ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);
                    long plcWriteEndTime = System.currentTimeMillis();
                    // PlcWriteCost covers the PLC call; TotalCost runs from entry.
                    long plcWriteCost = plcWriteEndTime - plcWriteStartTime;
                    long totalCost = plcWriteEndTime - startTime;

                    // Failures log at error, with timings past 100 ms.
                    if (ret != 0) {
                        if (plcWriteCost > 100) {
                            log.error("[WritePlcManager] ❌ Write ACR InPlace CPA to PLC failed - Point:{}, Barcode:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                    barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                        } else {
                            log.error("[WritePlcManager] Write ACR InPlace CPA to PLC failed. [point:{}],[barcode:{}],[SerialNumber:{}]",
                                    barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
                        }
                    } else {
                        if (plcWriteCost > 100) {
                            log.info("[WritePlcManager] ✅ Write ACR InPlace CPA to PLC success - Point:{}, Barcode:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                    barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                        } else {
                            // Unlike the other scan methods, fast successes here log at info, not
                            // debug, so every ACR in-place success is visible at info level.
                            log.info("[WritePlcManager] Write ACR InPlace CPA to PLC success. [point:{}],[barcode:{}],[SerialNumber:{}]",
                                    barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
                        }
                    }
                    
                } else if (barcodePoint >= 9 && barcodePoint <= 14) {
                    // CPB区域独立处理（使用ShelvesInPlaceWriteInfoCPB）
                    ShelvesInPlaceWriteInfoCPB writeInfo = new ShelvesInPlaceWriteInfoCPB();
                    
                    // Only 9-14 reach this switch, given the range test, and each sets the serial
                    // field of the same number.
                    switch (barcodePoint) {
                        case 9:
                            writeInfo.setBcr09AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 10:
                            writeInfo.setBcr10AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 11:
                            writeInfo.setBcr11AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 12:
                            writeInfo.setBcr12AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 13:
                            writeInfo.setBcr13AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 14:
                            writeInfo.setBcr14AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        default:
                            break;
                    }
                    
                    // Logs the CPB in-place object at info before writing.
                    log.info("writeAcrInPlaceInfo(CPB) {}", writeInfo);
                    long plcWriteStartTime = System.currentTimeMillis();
                    // Writes the CPB in-place object and keeps its status.
                    ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);
                    long plcWriteEndTime = System.currentTimeMillis();
                    // Same timing split: PLC call only versus time since entry.
                    long plcWriteCost = plcWriteEndTime - plcWriteStartTime;
                    long totalCost = plcWriteEndTime - startTime;

                    // Failures log at error; slow ones include timings.
                    if (ret != 0) {
                        if (plcWriteCost > 100) {
                            log.error("[WritePlcManager] ❌ Write ACR InPlace CPB to PLC failed - Point:{}, Barcode:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                    barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                        } else {
                            log.error("[WritePlcManager] Write ACR InPlace CPB to PLC failed. [point:{}],[barcode:{}],[SerialNumber:{}]",
                                    barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
                        }
                    } else {
                        if (plcWriteCost > 100) {
                            log.info("[WritePlcManager] ✅ Write ACR InPlace CPB to PLC success - Point:{}, Barcode:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                    barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                        } else {
                            // Fast successes also log at info in this branch.
                            log.info("[WritePlcManager] Write ACR InPlace CPB to PLC success. [point:{}],[barcode:{}],[SerialNumber:{}]",
                                    barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
                        }
                    }
                    
                } else {
                    // 处理CPE区域点位（29-34、66），写入ShelvesInPlaceWriteInfoCPE
                    // 注意：21-28点位使用ShelvesInPlaceWriteInfoCPD，在writeToShelvesInPlacePlc方法中处理
                    ShelvesInPlaceWriteInfoCPE writeInfo = new ShelvesInPlaceWriteInfoCPE();
                    
                    // Points 29-34 and 66 set the serial field of the same number on the CPE
                    // in-place object.
                    switch (barcodePoint) {
                        case 29:
                            writeInfo.setBcr29AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 30:
                            writeInfo.setBcr30AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 31:
                            writeInfo.setBcr31AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 32:
                            writeInfo.setBcr32AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 33:
                            writeInfo.setBcr33AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 34:
                            writeInfo.setBcr34AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        case 66:
                            writeInfo.setBcr66AcrCfmSerial(barcodeReadInfo.getSerialNumber());
                            break;
                        default:
                            log.warn("[WritePlcManager] Unknown ACR inplace barcode point: {}", barcodePoint);
                            // Any point outside 1-14, 29-34 and 66 returns -1 here without a PLC
                            // write.
                            return ret;

                    }
                    
                    // Logs the CPE in-place object at info before writing.
                    log.info("writeAcrInPlaceInfo {}", writeInfo);
                    long plcWriteStartTime = System.currentTimeMillis();
                    // Writes the CPE in-place object; its status is returned.
                    ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);
                    long plcWriteEndTime = System.currentTimeMillis();
                    // PlcWriteCost is the PLC call; TotalCost runs from entry.
                    long plcWriteCost = plcWriteEndTime - plcWriteStartTime;
                    long totalCost = plcWriteEndTime - startTime;

                    // Failures log at error, with timings past 100 ms.
                    if (ret != 0) {
                        if (plcWriteCost > 100) {
                            log.error("[WritePlcManager] ❌ Write ACR InPlace slot to PLC failed - Point:{}, Barcode:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                    barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                        } else {
                            log.error("[WritePlcManager] Write ACR InPlace slot to PLC failed. [point:{}],[barcode:{}],[SerialNumber:{}]",
                                    barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
                        }
                    } else {
                        if (plcWriteCost > 100) {
                            log.info("[WritePlcManager] ✅ Write ACR InPlace slot to PLC success - Point:{}, Barcode:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                    barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                        } else {
                            // Fast CPE successes log at info, as in the CPA and CPB branches.
                            log.info("[WritePlcManager] Write ACR InPlace slot to PLC success. [point:{}],[barcode:{}],[SerialNumber:{}]",
                                    barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
                        }
                    }
                }
            } else {
                // Skipped reads log at debug through the helper.
                printWriteToPLCLog("[WritePlcManager] Do not save error ACR inplace data! [Barcode(){}][SerialNumber{}]", 
                        barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
            }
        } catch (Exception ex) {
            long totalCost = System.currentTimeMillis() - startTime;
            // The trailing ex produces the stack trace.
            log.error("[WritePlcManager.writeToAcrInPlacePlc] ❌ Exception - Point:{}, Barcode:{}, Serial:{}, TotalCost:{}ms, Error:{}", 
                    barcodeReadInfo.getBarcodePoint(), barcodeReadInfo.getBarcode(), 
                    barcodeReadInfo.getSerialNumber(), totalCost, ex.getMessage(), ex);
        }
        
        // Returns -1 or the status of whichever area write ran.
        return ret;
    }

    /**
     * 专门处理CPF区域的PLC写入
     * 点位：35、36、37、38、39、40
     * 
     * @param barcodeReadInfo CPF区域的条码读取信息
     * @return 写入结果
     */
    public int writeToCpfPlc(LineBarcodeReadInfo barcodeReadInfo) {
        
        // -1 covers skip, unknown point and exception before the write.
        int ret = -1;
        long startTime = System.currentTimeMillis();
        try {
            // Skips only when the barcode is "NoRead" and the serial is 0.
            if (!"NoRead".equals(barcodeReadInfo.getBarcode()) || barcodeReadInfo.getSerialNumber() != 0) {
                ShelvesWriteInfoCPF writeInfo = new ShelvesWriteInfoCPF();
                int barcodePoint = barcodeReadInfo.getBarcodePoint();
                
                // Points 35-40 set the serial and destination fields of the same BCR number. For
                // example, point 38 writes the slot into Bcr38CfmDest.
                switch (barcodePoint) {
                    case 35:
                        writeInfo.setBcr35CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr35CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 36:
                        writeInfo.setBcr36CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr36CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 37:
                        writeInfo.setBcr37CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr37CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 38:
                        writeInfo.setBcr38CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr38CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 39:
                        writeInfo.setBcr39CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr39CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 40:
                        writeInfo.setBcr40CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr40CfmDest(barcodeReadInfo.getSlot());
                        break;
                    default:
                        log.warn("[WritePlcManager] Unknown CPF barcode point: {}", barcodePoint);
                        // Unknown points return -1 and nothing is sent.
                        return ret;
                }
                
                // Logs the CPF object at info before writing.
                log.info("writeCpfInfo {}", writeInfo);
                long plcWriteStartTime = System.currentTimeMillis();
                // Writes the CPF object; its status is the result.
                ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);
                long plcWriteEndTime = System.currentTimeMillis();
                // PlcWriteCost is the PLC call only; TotalCost runs from entry.
                long plcWriteCost = plcWriteEndTime - plcWriteStartTime;
                long totalCost = plcWriteEndTime - startTime;

                // Failures log at error; timings are added past 100 ms.
                if (ret != 0) {
                    if (plcWriteCost > 100) {
                        log.error("[WritePlcManager] ❌ Write CPF slot to PLC failed - Point:{}, Barcode:{}, Slot:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                    } else {
                        log.error("[WritePlcManager] Write CPF slot to PLC failed. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber());
                    }
                } else {
                    // Slow successes at info, fast ones at debug.
                    if (plcWriteCost > 100) {
                        log.info("[WritePlcManager] ✅ Write CPF slot to PLC success - Point:{}, Barcode:{}, Slot:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                    } else {
                        log.debug("[WritePlcManager] Write CPF slot to PLC. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber());
                    }
                }
            } else {
                // Skipped scans log at debug.
                printWriteToPLCLog("[WritePlcManager] Do not save error CPF data! [Barcode(){}][SerialNumber{}]", 
                        barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
            }
        } catch (Exception ex) {
            long totalCost = System.currentTimeMillis() - startTime;
            // The trailing ex argument logs the stack trace.
            log.error("[WritePlcManager.writeToCpfPlc] ❌ Exception - Point:{}, Barcode:{}, Slot:{}, Serial:{}, TotalCost:{}ms, Error:{}", 
                    barcodeReadInfo.getBarcodePoint(), barcodeReadInfo.getBarcode(), 
                    barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber(), 
                    totalCost, ex.getMessage(), ex);
        }
        
        // Returns -1 or the CPF status.
        return ret;
    }

    /**
     * 处理CPF区域站内扫码触发Plc
     * 专门处理ACR点位：35-40
     * 这些点位数据会写入到ShelvesInPlaceWriteInfoCPF中
     */
    public int writeToCpfInPlacePlc(BarcodeInPlaceReadInfo barcodeReadInfo) {
        // No timing or result logging here. The caller learns the outcome only from the return
        // value: -1 or saveBySingle's status.
        int ret = -1;
        try {
            // Uses the "both NoRead and serial 0" skip rule, unlike the loop-line in-place
            // methods, which skip on either.
            if (!"NoRead".equals(barcodeReadInfo.getBarcode()) || barcodeReadInfo.getSerialNumber() != 0) {
                // 创建CPF专用的立库站内写入信息
                ShelvesInPlaceWriteInfoCPF writeInfo = new ShelvesInPlaceWriteInfoCPF();

                // 获取BCR点位编号
                int barcodePoint = barcodeReadInfo.getBarcodePoint();
                
                // 获取报文序号
                int serialNumber = barcodeReadInfo.getSerialNumber();
                // 处理CPF点位
                switch (barcodePoint) {
                    // Points 35-40 set only the serial field of the same BCR number on the CPF
                    // in-place object.
                    case 35:
                        writeInfo.setBcr35AcrCfmSerial(serialNumber);
                        break;
                    case 36:
                        writeInfo.setBcr36AcrCfmSerial(serialNumber);
                        break;
                    case 37:
                        writeInfo.setBcr37AcrCfmSerial(serialNumber);
                        break;
                    case 38:
                        writeInfo.setBcr38AcrCfmSerial(serialNumber);
                        break;
                    case 39:
                        writeInfo.setBcr39AcrCfmSerial(serialNumber);
                        break;
                    case 40:
                        writeInfo.setBcr40AcrCfmSerial(serialNumber);
                        break;
                    default:
                        log.warn("[WritePlcManager] Unknown CPF inplace barcode point: {}", barcodePoint);
                        // Unknown points return -1 with nothing written.
                        return ret;
                }

                // PLC写入操作
                ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);
            } else {
                // Skipped reads log at error here, while most scan methods log their skips at
                // debug.
                log.error("[writeToCpfInPlacePlc] Do not save error CPF inplace data! [Barcode(){}][SerialNumber{}]", 
                    barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
            }
        } catch (Exception ex) {
            // Logs ex.toString() only; ret is -1 unless saveBySingle had returned.
            log.error("[WritePlcManager.writeToCpfInPlacePlc] Catch Exception : " + ex.toString());
        }

        // Returns -1 or the PLC status.
        return ret;
    }

    /**
     * Writes CPC scan confirmations with serial and destination. writeToShelvesPlc forwards points
     * 49-54 here; it returns -1 on skip, unknown point or an exception before the write, and
     * otherwise returns saveBySingle's status.
     */
    public int writeToCpcPlc(LineBarcodeReadInfo barcodeReadInfo) {
        
        // Stays -1 unless saveBySingle returns.
        int ret = -1;
        long startTime = System.currentTimeMillis(); // 记录开始时间
        try {
            // Skips only when both "NoRead" and serial 0 hold.
            if (!"NoRead".equals(barcodeReadInfo.getBarcode()) || barcodeReadInfo.getSerialNumber() != 0) {
                ShelvesWriteInfoCPC writeInfo = new ShelvesWriteInfoCPC();

                // 获取BCR点位编号
                int barcodePoint = barcodeReadInfo.getBarcodePoint();
                
                // Points 49-54 map to BCRs 15-20 by subtracting 34. For example, point 51 sets
                // Bcr17CfmSerial and Bcr17CfmDest. writeToLoopLinePlc maps the same number to
                // BCR51 on a different object.
                switch (barcodePoint) {
                    case 49:
                        writeInfo.setBcr15CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr15CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 50:
                        writeInfo.setBcr16CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr16CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 51:
                        writeInfo.setBcr17CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr17CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 52:
                        writeInfo.setBcr18CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr18CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 53:
                        writeInfo.setBcr19CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr19CfmDest(barcodeReadInfo.getSlot());
                        break;
                    case 54:
                        writeInfo.setBcr20CfmSerial(barcodeReadInfo.getSerialNumber());
                        writeInfo.setBcr20CfmDest(barcodeReadInfo.getSlot());
                        break;
                    default:
                        log.warn("[WritePlcManager] Unknown CPC barcode point: {}", barcodePoint);
                        // Unknown points return -1 without a PLC write.
                        return ret; // 提前返回
                }
                
                // Logs the CPC object at info before writing.
                log.info("writeCpcInfo {}", writeInfo);
                // PLC写入操作 - 精确计时
                long plcWriteStartTime = System.currentTimeMillis();
                // Writes the CPC object; its status becomes the result.
                ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);
                long plcWriteEndTime = System.currentTimeMillis();
                // PlcWriteCost is the PLC call; TotalCost includes everything since entry.
                long plcWriteCost = plcWriteEndTime - plcWriteStartTime;
                long totalCost = plcWriteEndTime - startTime;
                
                // 详细的结果日志
                if (ret != 0) {
                    // Failures with a PLC call over 100 ms include both timings.
                    if (plcWriteCost > 100) {
                        log.error("[WritePlcManager] ❌ Write CPC slot to PLC failed - Point:{}, Barcode:{}, Slot:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                    } else {
                        log.error("[WritePlcManager] Write CPC slot to PLC failed. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber());
                    }
                } else {
                    // Slow successes log at info, fast ones at debug.
                    if (plcWriteCost > 100) {
                        log.info("[WritePlcManager] ✅ Write CPC slot to PLC success - Point:{}, Barcode:{}, Slot:{}, Serial:{}, PlcWriteCost:{}ms, TotalCost:{}ms",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), 
                                barcodeReadInfo.getSerialNumber(), plcWriteCost, totalCost);
                    } else {
                        log.debug("[WritePlcManager] Write CPC slot to PLC. [point:{}],[barcode:{}],[slot:{}],[SerialNumber:{}]",
                                barcodePoint, barcodeReadInfo.getBarcode(), barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber());
                    }
                }
            } else {
                // Skipped scans log at debug.
                printWriteToPLCLog("[WritePlcManager] Do not save error CPC data! [Barcode(){}][SerialNumber{}]", 
                        barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
            }
        } catch (Exception ex) {
            long totalCost = System.currentTimeMillis() - startTime;
            // The trailing ex logs the stack trace.
            log.error("[WritePlcManager.writeToCpcPlc] ❌ Exception - Point:{}, Barcode:{}, Slot:{}, Serial:{}, TotalCost:{}ms, Error:{}", 
                    barcodeReadInfo.getBarcodePoint(), barcodeReadInfo.getBarcode(), 
                    barcodeReadInfo.getSlot(), barcodeReadInfo.getSerialNumber(), 
                    totalCost, ex.getMessage(), ex);
        }
        
        // Returns -1 or the CPC status.
        return ret;
    }

    /**
     * 处理CPC区域站内扫码触发Plc
     * 专门处理CPC区域的站内BCR点位 49-54
     */
    public int writeToCpcInPlacePlc(BarcodeInPlaceReadInfo barcodeReadInfo) {
        // Same shape as writeToCpfInPlacePlc: no timing, and no result logging.
        int ret = -1;
        try {
            // Skips only when the barcode is "NoRead" and the serial is 0.
            if (!"NoRead".equals(barcodeReadInfo.getBarcode()) || barcodeReadInfo.getSerialNumber() != 0) {
                // 创建CPC专用的立库站内写入信息
                ShelvesInPlaceWriteInfoCPC writeInfo = new ShelvesInPlaceWriteInfoCPC();

                // 获取BCR点位编号
                int barcodePoint = barcodeReadInfo.getBarcodePoint();
                // 获取报文序号
                int serialNumber = barcodeReadInfo.getSerialNumber();

                // 处理CPC区域的各个BCR点位
                switch (barcodePoint) {
                    // Points 49-54 set the serial fields of BCRs 15-20, offset 34 as in
                    // writeToCpcPlc. For example, point 54 sets Bcr20AcrCfmSerial.
                    case 49:
                        writeInfo.setBcr15AcrCfmSerial(serialNumber);
                        break;
                    case 50:
                        writeInfo.setBcr16AcrCfmSerial(serialNumber);
                        break;
                    case 51:
                        writeInfo.setBcr17AcrCfmSerial(serialNumber);
                        break;
                    case 52:
                        writeInfo.setBcr18AcrCfmSerial(serialNumber);
                        break;
                    case 53:
                        writeInfo.setBcr19AcrCfmSerial(serialNumber);
                        break;
                    case 54:
                        writeInfo.setBcr20AcrCfmSerial(serialNumber);
                        break;
                    default:
                        log.warn("[WritePlcManager] Unknown CPC inplace barcode point: {}", barcodePoint);
                        // Unknown points return -1 and nothing is written.
                        return ret; // 提前返回
                }

                // PLC写入操作
                ret = SpringUtils.getBean(SiemensManager.class).saveBySingle(writeInfo);
            } else {
                // Skipped reads log at error.
                log.error("[writeToCpcInPlacePlc] Do not save error CPC inplace data! [Barcode(){}][SerialNumber{}]", 
                    barcodeReadInfo.getBarcode(), barcodeReadInfo.getSerialNumber());
            }
        } catch (Exception ex) {
            // Only ex.toString() is logged, with no stack trace.
            log.error("[WritePlcManager.writeToCpcInPlacePlc] Catch Exception : " + ex.toString());
        }

        // Returns -1 or the PLC status for the CPC in-place write.
        return ret;
    }
}
