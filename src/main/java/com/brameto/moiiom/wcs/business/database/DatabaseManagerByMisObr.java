/*
 * Writes one mis-sort OBR record by merging a scanned parcel's sort info with cached unsorted
 * info. The scanned side supplies identifiers and barcodes, while the cached side supplies the
 * platform-bound car id, the slot and chute lists and the packet-on time.
 */
package com.brameto.moiiom.wcs.business.database;

import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.bean.BeanUtils;
import com.brameto.moiiom.wcs.business.database.RecordMisObr.entity.RecordMisObrEntity;
import com.brameto.moiiom.wcs.business.database.RecordMisObr.services.IRecordMisObrService;
import com.brameto.moiiom.wcs.business.domain.SortInfo;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * MisObr数据库管理类
 */
@Component
public class DatabaseManagerByMisObr {

    @Resource
    private IRecordMisObrService iRecordMisObrService;

    /**
     * 插入一条MisObr记录，格口和上包信息取自缓存中的未分拣信息
     */
    public boolean saveRecord(SortInfo sortInfo,SortInfo cacheUnSortInfo) {
        RecordMisObrEntity recordMisObrEntity = new RecordMisObrEntity();
        // copyProperties runs first, so the explicit setters after it win for any field both touch
        // and fill fields whose names differ, such as obr to obrNo and sorterCode to sorterId.
        BeanUtils.copyProperties(sortInfo, recordMisObrEntity);
        recordMisObrEntity.setObrNo(sortInfo.getObr());
        recordMisObrEntity.setCarId(sortInfo.getCarId());
        // cacheUnSortInfo must not be null, since its getters are called without a check.
        recordMisObrEntity.setPlatBindCarId(cacheUnSortInfo.getCarId());
        recordMisObrEntity.setServerSlots(cacheUnSortInfo.getSlotsList().toString());
        recordMisObrEntity.setAckServerSlots(cacheUnSortInfo.getChuteCodeList().toString());
        recordMisObrEntity.setSorterId(sortInfo.getSorterCode());
        recordMisObrEntity.setBarcodeList(sortInfo.getBarcodeList().toString());
        // The platform scan list replaces the barcode list only when it holds two or more entries;
        // with zero or one entry the earlier barcode list stays.
        if (sortInfo.getPlatScanBarcodeList().size() > 1) {
            recordMisObrEntity.setBarcodeList(sortInfo.getPlatScanBarcodeList().toString());
        }

        recordMisObrEntity.setPacketOnTime(cacheUnSortInfo.getTimestampPacketOn());
        // The scanned time is the moment of saving, not a timestamp carried in sortInfo.
        recordMisObrEntity.setScannedTime(DateUtils.getNowDate());

        return iRecordMisObrService.save(recordMisObrEntity);
    }


}
