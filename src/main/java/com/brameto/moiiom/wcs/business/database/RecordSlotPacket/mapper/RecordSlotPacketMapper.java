/*
 * MyBatis-Plus mapper for RecordSlotPacketEntity; @Mapper lets MyBatis register it, and all CRUD
 * queries come from BaseMapper.
 */
package com.brameto.moiiom.wcs.business.database.RecordSlotPacket.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.RecordSlotPacket.entity.RecordSlotPacketEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RecordSlotPacketMapper extends BaseMapper<RecordSlotPacketEntity> {
}
