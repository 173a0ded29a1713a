/*
 * Spring service bean that fulfils IRecordPacketOffHistoryService by inheriting ServiceImpl, which
 * passes each call on to the injected RecordPacketOffHistoryMapper.
 */
package com.brameto.moiiom.wcs.business.database.RecordPacketOffHistory.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.RecordPacketOffHistory.entity.RecordPacketOffHistoryEntity;
import com.brameto.moiiom.wcs.business.database.RecordPacketOffHistory.mapper.RecordPacketOffHistoryMapper;
import com.brameto.moiiom.wcs.business.database.RecordPacketOffHistory.services.IRecordPacketOffHistoryService;

import org.springframework.stereotype.Service;

/**
 * The explicit bean name keeps the capital first letter, so lookups by name must use this exact
 * string rather than Spring's default lower-camel name.
 */
@Service("RecordPacketOffHistoryServiceImpl")
public class RecordPacketOffHistoryServiceImpl extends ServiceImpl<RecordPacketOffHistoryMapper, RecordPacketOffHistoryEntity>
        implements IRecordPacketOffHistoryService {
}
