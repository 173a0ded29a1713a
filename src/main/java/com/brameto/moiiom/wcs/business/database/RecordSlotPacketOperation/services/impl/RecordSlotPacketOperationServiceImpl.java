/*
 * Service implementation that routes inherited IService operations for
 * RecordSlotPacketOperationEntity, such as save, list and updateById, through
 * RecordSlotPacketOperationMapper.
 */
package com.brameto.moiiom.wcs.business.database.RecordSlotPacketOperation.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.RecordSlotPacketOperation.entity.RecordSlotPacketOperationEntity;
import com.brameto.moiiom.wcs.business.database.RecordSlotPacketOperation.mapper.RecordSlotPacketOperationMapper;
import com.brameto.moiiom.wcs.business.database.RecordSlotPacketOperation.services.IRecordSlotPacketOperationService;

import org.springframework.stereotype.Service;

/**
 * Explicit bean name; injection or lookup by name must match this string exactly, capital letter
 * included.
 */
@Service("RecordSlotPacketOperationServiceImpl")
public class RecordSlotPacketOperationServiceImpl extends ServiceImpl<RecordSlotPacketOperationMapper, RecordSlotPacketOperationEntity> implements IRecordSlotPacketOperationService {
}
