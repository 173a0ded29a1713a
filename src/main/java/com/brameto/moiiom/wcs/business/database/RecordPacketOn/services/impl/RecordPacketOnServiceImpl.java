/*
 * Spring bean that implements IRecordPacketOnService by extending MyBatis-Plus ServiceImpl, which
 * runs every operation through the injected RecordPacketOnMapper.
 */
package com.brameto.moiiom.wcs.business.database.RecordPacketOn.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.RecordPacketOn.entity.RecordPacketOnEntity;
import com.brameto.moiiom.wcs.business.database.RecordPacketOn.mapper.RecordPacketOnMapper;
import com.brameto.moiiom.wcs.business.database.RecordPacketOn.services.IRecordPacketOnService;

import org.springframework.stereotype.Service;

/**
 * The explicit bean name registers this implementation under that exact name, so it can be
 * injected by name.
 */
@Service("RecordPacketOnServiceImpl")
public class RecordPacketOnServiceImpl extends ServiceImpl<RecordPacketOnMapper, RecordPacketOnEntity> implements IRecordPacketOnService {
}
