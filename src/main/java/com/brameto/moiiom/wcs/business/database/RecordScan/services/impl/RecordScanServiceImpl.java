/*
 * Spring bean named RecordScanServiceImpl that implements IRecordScanService by extending
 * ServiceImpl, which runs every operation through the injected RecordScanMapper against
 * tt_record_scanned_info.
 */
package com.brameto.moiiom.wcs.business.database.RecordScan.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.RecordScan.entity.RecordScanEntity;
import com.brameto.moiiom.wcs.business.database.RecordScan.mapper.RecordScanMapper;
import com.brameto.moiiom.wcs.business.database.RecordScan.services.IRecordScanService;

import org.springframework.stereotype.Service;

@Service("RecordScanServiceImpl")
public class RecordScanServiceImpl extends ServiceImpl<RecordScanMapper, RecordScanEntity> implements IRecordScanService {
}
