/*
 * Implements the record service by inheriting MyBatis-Plus ServiceImpl, which carries out each
 * inherited operation through the injected RecordPacketOffMapper.
 */
package com.brameto.moiiom.wcs.business.database.RecordPacketOff.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.RecordPacketOff.entity.RecordPacketOffEntity;
import com.brameto.moiiom.wcs.business.database.RecordPacketOff.mapper.RecordPacketOffMapper;
import com.brameto.moiiom.wcs.business.database.RecordPacketOff.services.IRecordPacketOffService;

import org.springframework.stereotype.Service;

/**
 * The explicit bean name lets callers inject this by qualifier, and a second bean with the same
 * name would clash with it.
 */
@Service("RecordPacketOffServiceImpl")
public class RecordPacketOffServiceImpl extends ServiceImpl<RecordPacketOffMapper, RecordPacketOffEntity>
        implements IRecordPacketOffService {

}
