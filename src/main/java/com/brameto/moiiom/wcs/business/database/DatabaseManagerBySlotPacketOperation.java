/*
 * Stores how long one automatic packing took at a slot. It copies the slot id, the chute code and
 * the lock begin and end times from SlotInfo, and it adds the duration measured by the caller. The
 * box type is always "Default" and the packet type is always "Auto", so the record cannot
 * represent other kinds of packing.
 */
package com.brameto.moiiom.wcs.business.database;

import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.wcs.business.database.RecordSlotPacketOperation.entity.RecordSlotPacketOperationEntity;
import com.brameto.moiiom.wcs.business.database.RecordSlotPacketOperation.services.IRecordSlotPacketOperationService;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * @Description : 数据库操作 - 集包时间
 */
@Component("DatabaseManagerBySlotPacketOperation")
public class DatabaseManagerBySlotPacketOperation {
    @Resource
    private IRecordSlotPacketOperationService iRecordSlotPacketOperationService;

    /**
     * 保存集包时间
     * @param slotInfo 集包信息
     * @param spanTime 集包时间(ms)
     * @return 是否操作成功
     */
    public boolean saveRecord(SlotInfo slotInfo,long spanTime){
        String strDefault = "Default";

        //保存请求响应数据
        RecordSlotPacketOperationEntity entity = new RecordSlotPacketOperationEntity();
        entity.setSlotId(slotInfo.getSlotId());
        entity.setChuteCode(slotInfo.getChuteCode());
        entity.setBoxType(strDefault);
        entity.setBeginTime(slotInfo.getBeginLockTime());
        entity.setEndTime(slotInfo.getEndLockTime());
        // The cast keeps only the low 32 bits, so a span above Integer.MAX_VALUE ms (about 24.8
        // days) would wrap.
        entity.setDuration((int)spanTime);
        entity.setPacketType("Auto");
        // Create time and record time come from separate calls and may differ by a few
        // milliseconds.
        entity.setCreateTime(DateUtils.createCurrentTimeStamp());
        entity.setRecordTime(DateUtils.createCurrentTimeStamp());

        //更新数据库信息
        return iRecordSlotPacketOperationService.save(entity);
    }
}
