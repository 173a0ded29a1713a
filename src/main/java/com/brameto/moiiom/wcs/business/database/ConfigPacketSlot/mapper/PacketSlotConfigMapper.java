/*
 * MyBatis-Plus mapper for PacketSlotConfig rows in tt_config_packet_slot, with all CRUD inherited
 * from BaseMapper.
 */
package com.brameto.moiiom.wcs.business.database.ConfigPacketSlot.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.ConfigPacketSlot.entity.PacketSlotConfig;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PacketSlotConfigMapper extends BaseMapper<PacketSlotConfig> {
}
