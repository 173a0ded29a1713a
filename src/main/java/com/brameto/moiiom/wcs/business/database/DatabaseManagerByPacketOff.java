/*
 * Stores and queries completed sort records in the packet-off table. saveRecord flattens a
 * SortInfo into one row. The box-code queries count or list the readable parcels recorded against
 * a slot's current box, and updateTaskACKBoxCode stamps an acknowledged box code onto every row of
 * a box.
 */
package com.brameto.moiiom.wcs.business.database;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.brameto.moiiom.common.utils.bean.BeanUtils;
import com.brameto.moiiom.wcs.business.database.RecordPacketOff.entity.RecordPacketOffEntity;
import com.brameto.moiiom.wcs.business.database.RecordPacketOff.services.IRecordPacketOffService;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.business.domain.SortInfo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * PacketOff数据库管理类
 */
@Component("DatabaseManagerByPacketOff")
public class DatabaseManagerByPacketOff {

    @Resource
    private IRecordPacketOffService iRecordPacketOffService;

    /**
     * 插入一条完整分拣信息
     */
    public boolean saveRecord(SortInfo sortInfo) {
        RecordPacketOffEntity recordPacketOffEntity = new RecordPacketOffEntity();
        // Properties with matching names are copied first; the setters after it then map renamed
        // fields and store the slot, barcode and chute lists in their string form.
        BeanUtils.copyProperties(sortInfo, recordPacketOffEntity);
        recordPacketOffEntity.setObrNo(sortInfo.getObr());
        recordPacketOffEntity.setSorterId(sortInfo.getSorterCode());
        recordPacketOffEntity.setServerSlots(sortInfo.getSlotsList().toString());
        recordPacketOffEntity.setBarcodeList(sortInfo.getBarcodeList().toString());
        recordPacketOffEntity.setAckServerSlots(sortInfo.getChuteCodeList().toString());
        // With more than one platform scan barcode, that list is stored instead of the barcode
        // list; one or none keeps the barcode list.
        if (sortInfo.getPlatScanBarcodeList().size() > 1) {
            recordPacketOffEntity.setBarcodeList(sortInfo.getPlatScanBarcodeList().toString());
        }

        // All three timestamps come from sortInfo, unlike the history manager, which stamps the
        // packet-off time at save time.
        recordPacketOffEntity.setPacketOnTime(sortInfo.getTimestampPacketOn());
        recordPacketOffEntity.setScannedTime(sortInfo.getTimestampScanned());
        recordPacketOffEntity.setPacketOffTime(sortInfo.getTimestampPacketOff());
        return iRecordPacketOffService.save(recordPacketOffEntity);
    }


    /**
     * 查询PacketOff中boxCode为指定boxCode且条码不为NoRead的包裹总数，boxCode为null时返回-1
     */
    public long queryCountByBoxCode(SlotInfo slotInfo) {
        // slotInfo and its box info must be non-null; only a null box code is handled, by
        // returning -1, which cannot be confused with a real count of 0.
        String boxCode = slotInfo.getBoxInfo().getBoxCode();
        if (boxCode == null) {
            return -1;
        }
        LambdaQueryWrapper<RecordPacketOffEntity> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(RecordPacketOffEntity::getBoxCode, boxCode);
        // Rows whose barcode is the literal NoRead are excluded, so unread parcels do not count
        // toward the box.
        queryWrapper.ne(RecordPacketOffEntity::getBarcode, "NoRead");
        return iRecordPacketOffService.count(queryWrapper);
    }

    /**
     * 查询PacketOff中boxCode为指定boxCode且条码不为NoRead的包裹信息
     */
    public List<RecordPacketOffEntity> queryPacketInfoByBoxCode(SlotInfo slotInfo) {
        String boxCode = slotInfo.getBoxInfo().getBoxCode();
        // A null box code yields a new empty list, where the count method returns -1 instead.
        if (boxCode == null) {
            return new ArrayList<>();
        }
        LambdaQueryWrapper<RecordPacketOffEntity> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(RecordPacketOffEntity::getBoxCode, boxCode);
        queryWrapper.ne(RecordPacketOffEntity::getBarcode, "NoRead");
        return iRecordPacketOffService.list(queryWrapper);
    }

    /**
     * 更改回执boxCode，任一参数为null时不更新
     */
    public boolean updateTaskACKBoxCode(String boxCode, String ackBoxCode) {
        if (boxCode == null || ackBoxCode == null) {
            return false;
        }
        LambdaUpdateWrapper<RecordPacketOffEntity> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(RecordPacketOffEntity::getBoxCode, boxCode);
        // Every row with the box code gets the acknowledged code; the result is true only when at
        // least one row changed.
        RecordPacketOffEntity taskSortInfoUpdate = new RecordPacketOffEntity();
        taskSortInfoUpdate.setAckBoxCode(ackBoxCode);
        return iRecordPacketOffService.update(taskSortInfoUpdate, updateWrapper);
    }

}
