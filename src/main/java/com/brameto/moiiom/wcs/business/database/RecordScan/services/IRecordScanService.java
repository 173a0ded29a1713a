/*
 * Service contract for RecordScanEntity records, with only the CRUD operations inherited from
 * MyBatis-Plus IService.
 */
package com.brameto.moiiom.wcs.business.database.RecordScan.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.RecordScan.entity.RecordScanEntity;

public interface IRecordScanService extends IService<RecordScanEntity> {
}
