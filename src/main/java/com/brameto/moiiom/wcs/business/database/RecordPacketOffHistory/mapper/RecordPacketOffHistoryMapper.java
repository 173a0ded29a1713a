/*
 * Provides the generic MyBatis-Plus CRUD operations for RecordPacketOffHistoryEntity; no custom
 * SQL is declared, so every query comes from BaseMapper.
 */
package com.brameto.moiiom.wcs.business.database.RecordPacketOffHistory.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.RecordPacketOffHistory.entity.RecordPacketOffHistoryEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RecordPacketOffHistoryMapper extends BaseMapper<RecordPacketOffHistoryEntity> {

}
