/*
 * MyBatis-Plus mapper providing inherited CRUD queries for RecordSlotPacketOperationEntity;
 * @Mapper lets MyBatis register it as a bean.
 */
package com.brameto.moiiom.wcs.business.database.RecordSlotPacketOperation.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.RecordSlotPacketOperation.entity.RecordSlotPacketOperationEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RecordSlotPacketOperationMapper extends BaseMapper<RecordSlotPacketOperationEntity> {
}
