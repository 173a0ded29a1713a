/*
 * Writes a sorted parcel into the packet-off history table and later stamps acknowledged box codes
 * onto its rows. The row is built the same way as in the packet-off manager, except that the
 * packet-off time is the moment of saving.
 */
package com.brameto.moiiom.wcs.business.database;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.bean.BeanUtils;
import com.brameto.moiiom.wcs.business.database.RecordPacketOffHistory.entity.RecordPacketOffHistoryEntity;
import com.brameto.moiiom.wcs.business.database.RecordPacketOffHistory.services.IRecordPacketOffHistoryService;
import com.brameto.moiiom.wcs.business.domain.SortInfo;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * PacketOff历史数据库管理类
 */
@Component("DatabaseManagerByPacketOffHistory")
public class DatabaseManagerByPacketOffHistory {

    @Resource
    private IRecordPacketOffHistoryService iRecordPacketOffHistoryService;

    /**
     * 插入一条完整分拣信息，落包时间取当前时间
     */
    public boolean saveRecord(SortInfo sortInfo) {
        RecordPacketOffHistoryEntity recordPacketOffHistoryEntity = new RecordPacketOffHistoryEntity();
        // Matching properties come first, so the explicit setters override them and fill renamed
        // fields such as obrNo and sorterId.
        BeanUtils.copyProperties(sortInfo, recordPacketOffHistoryEntity);
        recordPacketOffHistoryEntity.setObrNo(sortInfo.getObr());
        recordPacketOffHistoryEntity.setSorterId(sortInfo.getSorterCode());
        recordPacketOffHistoryEntity.setServerSlots(sortInfo.getSlotsList().toString());
        recordPacketOffHistoryEntity.setBarcodeList(sortInfo.getBarcodeList().toString());
        recordPacketOffHistoryEntity.setAckServerSlots(sortInfo.getChuteCodeList().toString());
        // Two or more platform scan barcodes replace the barcode list; with one or none the
        // barcode list is kept.
        if (sortInfo.getPlatScanBarcodeList().size() > 1) {
            recordPacketOffHistoryEntity.setBarcodeList(sortInfo.getPlatScanBarcodeList().toString());
        }

        recordPacketOffHistoryEntity.setPacketOnTime(sortInfo.getTimestampPacketOn());
        recordPacketOffHistoryEntity.setScannedTime(sortInfo.getTimestampScanned());
        // Current time, not the packet-off timestamp in sortInfo, so the row records when this
        // save ran.
        recordPacketOffHistoryEntity.setPacketOffTime(DateUtils.getNowDate());
        return iRecordPacketOffHistoryService.save(recordPacketOffHistoryEntity);
    }

    /**
     * 修改回执boxCode，任一参数为null时不更新
     */
    public boolean updateTaskACKBoxCode(String boxCode, String ackBoxCode) {
        // A null box code or acknowledged code returns false with no database call.
        if (boxCode == null || ackBoxCode == null) {
            return false;
        }
        LambdaUpdateWrapper<RecordPacketOffHistoryEntity> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(RecordPacketOffHistoryEntity::getBoxCode, boxCode);
        // Only the acknowledged code is set, and it is applied to every history row with the given
        // box code.
        RecordPacketOffHistoryEntity taskSortInfoUpdate = new RecordPacketOffHistoryEntity();
        taskSortInfoUpdate.setAckBoxCode(ackBoxCode);
        return iRecordPacketOffHistoryService.update(taskSortInfoUpdate, updateWrapper);
    }
}
