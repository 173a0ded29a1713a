/*
 * Gives BaseMapper CRUD access to tt_record_packet_on_info through RecordPacketOnEntity, with no
 * hand-written SQL.
 */
package com.brameto.moiiom.wcs.business.database.RecordPacketOn.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.RecordPacketOn.entity.RecordPacketOnEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RecordPacketOnMapper extends BaseMapper<RecordPacketOnEntity> {

}
