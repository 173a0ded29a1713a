/*
 * Decodes a PLC read for the two in-place scan points of a cache line. The message becomes a
 * CacheLineInPlaceReadInfo, and each point's parsed scan is compared with the last one stored in
 * BarcodeReadManger. A point whose serial number changes is stored and sent to
 * CacheLineInPlaceRequestHandle. No heartbeat is written back here, and any exception is logged
 * once and drops the rest of that cycle.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.handle.CacheLineInPlaceRequestHandle;
import com.brameto.moiiom.wcs.manager.BarcodeReadManger;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.CacheLineInPlaceReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;
import com.sourceforge.snap7.moka7.S7Client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache Line InPlace 点位扫码逻辑
 */
public class CacheLineInPlaceDecoder implements S7Decoder{
    private static final Logger log = LoggerFactory.getLogger(CacheLineInPlaceDecoder.class);
    public static final String NAME = "CacheLineInPlaceDecoder";

    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        try {
            // A conversion failure throws here and is caught below, so neither point is checked
            // for that message.
            CacheLineInPlaceReadInfo readInfo=new ObjectMapper().convertValue(message,CacheLineInPlaceReadInfo.class);
            handleScanInfo(readInfo,handleKey);
        }catch (Exception ex){
            log.error("[CacheLineInPlaceDecoder.doDecode] Catch Exception : "+ ex.toString());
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
    private void handleScanInfo(CacheLineInPlaceReadInfo readInfo ,String handleKey){
        //解析1 2两个点位的读码信息
        for(int i=1;i<=2;i++){
            // Points are keyed as handleKey plus "-1" or "-2", e.g. "C1-1" and "C1-2", and are
            // kept through the in-place methods of BarcodeReadManger.
            String barcodeKey=handleKey+"-"+i;
            //获取当前系统中存储的读码器读取到的值
            BarcodeInPlaceReadInfo currentReadInfo=SpringUtils.getBean(BarcodeReadManger.class).getInPlaceScanInfoByModule(barcodeKey);
            // The first read of a point only records a baseline; no request is raised for it.
            if(currentReadInfo==null){
                BarcodeInPlaceReadInfo info=SpringUtils.getBean(BarcodeReadManger.class).parseCacheLineInPlaceReadInfo(readInfo,i);
                //存储到Map中
                SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey,info);
            }else {
                BarcodeInPlaceReadInfo info=SpringUtils.getBean(BarcodeReadManger.class).parseCacheLineInPlaceReadInfo(readInfo,i);
                // The stored entry is replaced before the handler runs, so if the handler throws,
                // the same scan is not retried on the next cycle and point 2 is skipped for this
                // one.
                if(currentReadInfo.getSerialNumber()!=info.getSerialNumber()){
                    log.debug("Read Cache Line InPlace Scan Info:[{}]",info);
                    log.info("Read Cache Line InPlace Scan Info:[{}]",info);
                    SpringUtils.getBean(BarcodeReadManger.class).addInPlaceScanInfo(barcodeKey,info);
                    //处理请求
                    SpringUtils.getBean(CacheLineInPlaceRequestHandle.class).handleCacheLineInPlaceScanRequest(info);
                }
            }
        }
    }
}
