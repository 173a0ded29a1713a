/*
 * Saves one packet-on event as a row in the packet-on table, copying the input and renaming the
 * sorter and worker fields.
 */
package com.brameto.moiiom.wcs.business.database;

import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.bean.BeanUtils;
import com.brameto.moiiom.wcs.business.database.RecordPacketOn.entity.RecordPacketOnEntity;
import com.brameto.moiiom.wcs.business.database.RecordPacketOn.services.IRecordPacketOnService;
import com.brameto.moiiom.wcs.business.domain.PacketOnInfo;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * PacketOn数据库管理类
 */
@Component("DatabaseManagerByPacketOn")
public class DatabaseManagerByPacketOn {

    @Resource
    private IRecordPacketOnService iRecordPacketOnService;

    /**
     * 插入一条上包信息，未带上包时间时取当前时间
     */
    public boolean saveRecord(PacketOnInfo packetOnInfo) {
        RecordPacketOnEntity recordPacketOnEntity = new RecordPacketOnEntity();
        BeanUtils.copyProperties(packetOnInfo, recordPacketOnEntity);
        recordPacketOnEntity.setSorterId(packetOnInfo.getSorterCode());
        recordPacketOnEntity.setWorkerNo(packetOnInfo.getWorkUser());
        // A missing packet-on time is filled with the current time; when one is present, the
        // entity keeps whatever copyProperties put there.
        if (packetOnInfo.getPacketOnTime() == null) {
            recordPacketOnEntity.setPacketOnTime(DateUtils.getNowDate());
        }
        // The record time is always the time of saving, so it can differ from a packet-on time
        // supplied by the caller.
        recordPacketOnEntity.setRecordTime(DateUtils.getNowDate());
        return iRecordPacketOnService.save(recordPacketOnEntity);
    }


}
