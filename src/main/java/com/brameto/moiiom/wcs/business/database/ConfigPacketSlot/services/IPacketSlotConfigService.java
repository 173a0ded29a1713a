/*
 * Service contract for PacketSlotConfig that inherits IService operations and declares none of its
 * own.
 */
package com.brameto.moiiom.wcs.business.database.ConfigPacketSlot.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.ConfigPacketSlot.entity.PacketSlotConfig;

public interface IPacketSlotConfigService extends IService<PacketSlotConfig> {
}
