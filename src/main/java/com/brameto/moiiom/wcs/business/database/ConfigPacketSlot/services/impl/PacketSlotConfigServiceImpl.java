/*
 * Spring service bean for PacketSlotConfig. ServiceImpl implements each IService method by
 * delegating to the injected PacketSlotConfigMapper, which runs the SQL against
 * tt_config_packet_slot.
 */
package com.brameto.moiiom.wcs.business.database.ConfigPacketSlot.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.ConfigPacketSlot.entity.PacketSlotConfig;
import com.brameto.moiiom.wcs.business.database.ConfigPacketSlot.mapper.PacketSlotConfigMapper;
import com.brameto.moiiom.wcs.business.database.ConfigPacketSlot.services.IPacketSlotConfigService;

import org.springframework.stereotype.Service;

@Service
public class PacketSlotConfigServiceImpl extends ServiceImpl<PacketSlotConfigMapper, PacketSlotConfig> implements IPacketSlotConfigService {
}
