/*
 * Saves one scan record per call into the scan table through the injected MyBatis-Plus service.
 */
package com.brameto.moiiom.wcs.business.database;

import com.brameto.moiiom.common.utils.bean.BeanUtils;
import com.brameto.moiiom.wcs.business.database.RecordScan.entity.RecordScanEntity;
import com.brameto.moiiom.wcs.business.database.RecordScan.services.IRecordScanService;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * RecordScan数据库管理类
 */
@Component("DatabaseManagerByPlatScanned")
public class DatabaseManagerByPlatScanned {

    @Resource
    private IRecordScanService iRecordScanService;

    /**
     * 插入一条扫描信息（保存传入对象的副本）
     */
    public boolean saveRecord(RecordScanEntity recordScanEntityInput) {
        RecordScanEntity recordScanEntity = new RecordScanEntity();
        // Saving a copy keeps anything save writes back into the entity, such as a generated key,
        // off the caller's object.
        BeanUtils.copyProperties(recordScanEntityInput, recordScanEntity);
        return iRecordScanService.save(recordScanEntity);
    }


}
