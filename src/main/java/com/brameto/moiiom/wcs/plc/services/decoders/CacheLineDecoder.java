/*
 * Decodes one cyclic PLC read for a cache line. The raw message becomes a CacheLineReadInfo, and
 * its heartbeat is written back through WritePlcHandle. Then five scanner positions and eight slot
 * statuses are compared with the last values BarcodeReadManger holds under keys built from
 * handleKey. A changed serial number sends the scan to CacheLineRequestHandle, and a changed slot
 * status goes to WaveInfoManger. Everything runs inside one try block, so any exception ends the
 * cycle with a single error log line.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.handle.CacheLineRequestHandle;
import com.brameto.moiiom.wcs.handle.WritePlcHandle;
import com.brameto.moiiom.wcs.manager.BarcodeReadManger;
import com.brameto.moiiom.wcs.manager.WaveInfoManger;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.CacheLineReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;
import com.sourceforge.snap7.moka7.S7Client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache Line Decoder (检测段，加载岛)
 */
public class CacheLineDecoder implements S7Decoder{
    private static final Logger log = LoggerFactory.getLogger(CacheLineDecoder.class);
    public static final String NAME = "CacheLineDecoder";

    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        try {
            // Jackson maps the message's properties onto CacheLineReadInfo by name; a type
            // mismatch or a property the class lacks throws here, so nothing below runs for that
            // message.
            CacheLineReadInfo readInfo=new ObjectMapper().convertValue(message,CacheLineReadInfo.class);
            // The heartbeat is written before the scan handling, so a failing heartbeat write also
            // skips the scan and slot checks for this cycle.
            handleHeartbeat(readInfo,handleKey);
            handleScanInfo(readInfo,handleKey);
        }catch (Exception ex){
            log.error("[CacheDecoder.doDecode] Catch Exception : "+ ex.toString());
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 处理扫码信息
     * @param readInfo
     * @param handleKey
     */
    private void handleScanInfo(CacheLineReadInfo readInfo ,String handleKey){
        //解析五个条码扫描
        for(int i=1;i<=5;i++){
            // Each scanner position has its own stored entry, e.g. handleKey "L1" gives the keys
            // "L1-1" through "L1-5".
            String barcodeKey=handleKey+"-"+i;
            //获取当前系统中存储的读码器读取到的值
            LineBarcodeReadInfo currentReadInfo=SpringUtils.getBean(BarcodeReadManger.class).getLineScanInfoByModule(barcodeKey);
            // The first read of a position only records a baseline and raises no request.
            if(currentReadInfo==null){
                LineBarcodeReadInfo info=SpringUtils.getBean(BarcodeReadManger.class).parseCacheLineReadInfo(readInfo,i);
                //存储到Map中
                SpringUtils.getBean(BarcodeReadManger.class).addLineScanInfo(barcodeKey,info);
            }else {
                LineBarcodeReadInfo info=SpringUtils.getBean(BarcodeReadManger.class).parseCacheLineReadInfo(readInfo,i);
                // A different serial number from the PLC marks a new scan. The entry is replaced
                // before the handler runs, so a handler exception is not retried on later cycles
                // and also stops the remaining positions and slots for this cycle.
                if(currentReadInfo.getSerialNumber()!=info.getSerialNumber()){
                    log.debug("Read Cache Line Scan Info:[{}]",info);
                    log.info("Read Cache Line Info:[{}]",info);
                    SpringUtils.getBean(BarcodeReadManger.class).addLineScanInfo(barcodeKey,info);
                    //处理请求
                    SpringUtils.getBean(CacheLineRequestHandle.class).handleCacheLineScanRequest(info);
                }
            }
        }
        //解析八个槽位状态
        for(int i=1;i<=8;i++){
            // Slot entries use their own key pattern, e.g. "L1-SlotStatus-1" to "L1-SlotStatus-8",
            // so they don't collide with the scanner keys in the same store.
            String barcodeKey=handleKey+"-SlotStatus-"+i;
            //获取当前系统中存储的读码器读取到的值
            LineBarcodeReadInfo currentReadInfo=SpringUtils.getBean(BarcodeReadManger.class).getLineScanInfoByModule(barcodeKey);
            // Unlike scanner positions, the first read of a slot is both stored and handed to
            // WaveInfoManger, so the current slot state is acted on right away.
            if(currentReadInfo==null){
                LineBarcodeReadInfo info=SpringUtils.getBean(BarcodeReadManger.class).parseCacheLineSlotStatusReadInfo(readInfo,i);
                //存储到Map中
                SpringUtils.getBean(BarcodeReadManger.class).addLineScanInfo(barcodeKey,info);
                //处理信息
                SpringUtils.getBean(WaveInfoManger.class).handleCacheLineSlotFlag(info);
            }else {
                LineBarcodeReadInfo info=SpringUtils.getBean(BarcodeReadManger.class).parseCacheLineSlotStatusReadInfo(readInfo,i);
                // After the first read, WaveInfoManger is called only when the slot status differs
                // from the stored one, not on every cycle.
                if(currentReadInfo.getSlotStatus()!=info.getSlotStatus()){
                    log.debug("Read Cache Line Slot Status Info:[{}]",info);
                    log.info("Read Cache Line Slot Status:[{}]",info);
                    SpringUtils.getBean(BarcodeReadManger.class).addLineScanInfo(barcodeKey,info);
                    //处理槽位状态
                    SpringUtils.getBean(WaveInfoManger.class).handleCacheLineSlotFlag(info);
                }
            }
        }
    }

    /**
     * 心跳监测
     * @param readInfo
     * @param handleKey
     */
    private void handleHeartbeat(CacheLineReadInfo readInfo ,String handleKey){
        // The heartbeat value read from the PLC is passed back unchanged under the same handleKey.
        Integer heartbeat =readInfo.getHeartbeat();
        SpringUtils.getBean(WritePlcHandle.class).WriteHeartbeatToPlc(handleKey,heartbeat);
    }
}
