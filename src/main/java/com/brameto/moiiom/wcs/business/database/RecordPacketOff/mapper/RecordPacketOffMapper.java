/*
 * Gives MyBatis-Plus generic CRUD access to RecordPacketOffEntity rows, and @Mapper lets MyBatis
 * register it as a mapper.
 */
package com.brameto.moiiom.wcs.business.database.RecordPacketOff.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.RecordPacketOff.entity.RecordPacketOffEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RecordPacketOffMapper extends BaseMapper<RecordPacketOffEntity> {

}
