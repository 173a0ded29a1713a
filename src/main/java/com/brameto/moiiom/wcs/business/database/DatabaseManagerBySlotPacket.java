/*
 * Writes one packing record per call by copying slot and box fields from a SlotInfo into a
 * RecordSlotPacketEntity and saving it through the injected service. The three response texts (ack
 * message, ZPL and JSON) pass through convertValue, which caps their length, turns null into an
 * empty string and logs each cut together with the box code. The class keeps no state apart from
 * its logger and the service.
 */
package com.brameto.moiiom.wcs.business.database;

import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.wcs.business.database.RecordSlotPacket.entity.RecordSlotPacketEntity;
import com.brameto.moiiom.wcs.business.database.RecordSlotPacket.services.IRecordSlotPacketService;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description : 数据库操作 - 集包记录
 */
@Component("DatabaseManagerBySlotPack")
public class DatabaseManagerBySlotPacket {
    private final static Logger log = LoggerFactory.getLogger(DatabaseManagerBySlotPacket.class);
    @Resource
    private IRecordSlotPacketService iRecordSlotPacketService;

    /**
     * 记录集包
     * @param slotInfo 集包记录
     * @return 是否操作成功
     */
    public boolean saveRecord(SlotInfo slotInfo){
        // The shift code is the same constant on every record.
        String shiftCode = "Default";
        // This value is kept only as log context for convertValue, and slotInfo and its box info
        // must both be non-null.
        String boxCode = slotInfo.getBoxInfo().getBoxCode();

        //保存请求响应数据
        RecordSlotPacketEntity entity = new RecordSlotPacketEntity();
        entity.setSlotId(slotInfo.getSlotId());
        entity.setChuteCode(slotInfo.getChuteCode());
        entity.setBoxCode(slotInfo.getBoxInfo().getBoxCode());
        entity.setBoxType(slotInfo.getBoxInfo().getBoxType());
        entity.setMailCount(slotInfo.getBoxInfo().getMailCount());
        // The create time and the record time come from two separate calls, so they can differ
        // slightly.
        entity.setCreateTime(DateUtils.createCurrentTimeStamp());
        entity.setShiftCode(shiftCode);
        entity.setPrintFlag(slotInfo.getBoxInfo().getPrintFlag());
        entity.setPrintNum(slotInfo.getBoxInfo().getPrintNum());
        entity.setPrintURL(slotInfo.getBoxInfo().getPrintURL());
        entity.setPaketFlag(slotInfo.getBoxInfo().getPaketFlag());
        entity.setAckBoxCode(slotInfo.getBoxInfo().getAckBoxCode());
        // The ack message is capped at 400 characters, so a 450-character message is stored as its
        // first 400.
        entity.setAckMessage(convertValue(boxCode,slotInfo.getBoxInfo().getAckMessage(),400));
        // Both the ZPL and the JSON payloads are capped at 30000 characters each.
        entity.setPrintZPL(convertValue(boxCode,slotInfo.getBoxInfo().getAckPrintZPL(),30000));
        entity.setPrintJson(convertValue(boxCode,slotInfo.getBoxInfo().getAckPrintJson(),30000));
        entity.setRecordTime(DateUtils.createCurrentTimeStamp());

        //更新数据库信息
        return iRecordSlotPacketService.save(entity);
    }

    /**
     * 将输入值截断到字段允许的长度
     * @param boxCode 箱码
     * @param value 值
     * @param length 长度
     * @return 截断后的值, 值为空或出错时返回空字符串
     */
    private String convertValue(String boxCode, String value, int length){
        // Starting from an empty string means a null value is stored as "" rather than null.
        String ret = "";
        try{
            if(value != null){
                int valueLen = value.length();
                // With a length of 400 and a 450-character value, substring(0, 400) keeps the
                // first 400 characters. The log then reports a limit of 400, a length of 450 and
                // the shortened text.
                if(valueLen > length){
                    value = value.substring(0, length);
                    log.error("[DatabaseManagerBySlotPacket] value is too long! [boxCode:{}], [limit:{}],[length:{}],[value:{}]", boxCode, length, valueLen, value);
                }
                ret = value;
            }
        }
        catch (Exception e){

        }
        finally {
            // Because the return sits in finally, the method always returns ret, and an exception
            // raised inside the try is discarded.
            return ret;
        }
    }






}
