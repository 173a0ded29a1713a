/*
 * Service implementation that passes inherited IService operations, such as save, list or
 * updateById, on to RecordSlotPacketMapper.
 */
package com.brameto.moiiom.wcs.business.database.RecordSlotPacket.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.RecordSlotPacket.entity.RecordSlotPacketEntity;
import com.brameto.moiiom.wcs.business.database.RecordSlotPacket.mapper.RecordSlotPacketMapper;
import com.brameto.moiiom.wcs.business.database.RecordSlotPacket.services.IRecordSlotPacketService;

import org.springframework.stereotype.Service;

/**
 * Registered under this explicit bean name, so lookups by name must use this exact capitalized
 * string.
 */
@Service("RecordSlotPacketServiceImpl")
public class RecordSlotPacketServiceImpl extends ServiceImpl<RecordSlotPacketMapper, RecordSlotPacketEntity> implements IRecordSlotPacketService {
}
