/*
 * Decodes a PLC read for a packing line. The message becomes a PacketReadInfo, and its heartbeat
 * is written back to the PLC through WritePlcHandle. Then five scanner positions are checked
 * against the PacketBarcodeReadInfo entries BarcodeReadManger holds for keys handleKey-1 to
 * handleKey-5. The first read of a position only stores a baseline. Later reads that pass the
 * serial-number check are stored and passed to PacketRequestHandle. Heartbeat and scans share one
 * try block, so a heartbeat failure skips the scans.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.handle.PacketRequestHandle;
import com.brameto.moiiom.wcs.handle.WritePlcHandle;
import com.brameto.moiiom.wcs.manager.BarcodeReadManger;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.data.PacketBarcodeReadInfo;
import com.brameto.moiiom.wcs.plc.entity.packet.PacketReadInfo;
import com.sourceforge.snap7.moka7.S7Client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 打包线的Decoder 负责解析信息
 */
public class PacketLineDecoder implements S7Decoder{

    private static final Logger log = LoggerFactory.getLogger(PacketLineDecoder.class);
    public static final String NAME = "PacketLineDecoder";

    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        try {

            // A conversion failure throws here and is caught below, so neither the heartbeat nor
            // any scan is handled for that message.
            PacketReadInfo readInfo=new ObjectMapper().convertValue(message,PacketReadInfo.class);
            handleHeartbeat(readInfo,handleKey);
            handleScanInfo(readInfo,handleKey);
        }catch (Exception ex){
            log.error("[DwsDecoder.doDecode] Catch Exception : "+ ex.toString());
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
    private void handleScanInfo(PacketReadInfo readInfo ,String handleKey){
        //解析五个条码扫描
        for(int i=1;i<=5;i++){
            // Each position has its own entry, e.g. handleKey "P1" gives the keys "P1-1" through
            // "P1-5".
            String barcodeKey=handleKey+"-"+i;
            //获取当前系统中存储的读码器读取到的值
            PacketBarcodeReadInfo currentReadInfo=SpringUtils.getBean(BarcodeReadManger.class).getPacketScanInfoByModule(barcodeKey);
            // With no stored entry, the parsed read becomes the baseline and no request is sent.
            if(currentReadInfo==null){
                PacketBarcodeReadInfo info=SpringUtils.getBean(BarcodeReadManger.class).parsePacketReadInfo(readInfo,i);
                //存储到Map中
                SpringUtils.getBean(BarcodeReadManger.class).addPacketScanInfo(barcodeKey,info);
            }else {
                PacketBarcodeReadInfo info=SpringUtils.getBean(BarcodeReadManger.class).parsePacketReadInfo(readInfo,i);
                info.setBarcode("NoRead");
                info.setSerialNumber(currentReadInfo.getSerialNumber()+1);
                if(currentReadInfo.getSerialNumber()!=info.getSerialNumber()){
                    log.debug("Read Paket Scan Info:[{}]",info);
                    log.info("Read Paket Scan Info:[{}]",info);
                    // The entry is stored before PacketRequestHandle runs, so a handler exception
                    // is not retried for it and ends the loop for the remaining positions this
                    // cycle.
                    SpringUtils.getBean(BarcodeReadManger.class).addPacketScanInfo(barcodeKey,info);
                    //处理请求
                    SpringUtils.getBean(PacketRequestHandle.class).handlePacketScanRequest(info);
                }
            }
        }
    }

    /**
     * 心跳监测
     * @param readInfo
     * @param handleKey
     */
    private void handleHeartbeat(PacketReadInfo readInfo ,String handleKey){
        // The heartbeat read from the PLC is echoed back unchanged under the same handleKey.
        Integer heartbeat =readInfo.getHeartbeat();
        SpringUtils.getBean(WritePlcHandle.class).WriteHeartbeatToPlc(handleKey,heartbeat);
    }

}
