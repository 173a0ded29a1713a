/*
 * Service contract for RecordSlotPacketEntity; every operation is inherited from MyBatis-Plus
 * IService.
 */
package com.brameto.moiiom.wcs.business.database.RecordSlotPacket.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.RecordSlotPacket.entity.RecordSlotPacketEntity;

public interface IRecordSlotPacketService extends IService<RecordSlotPacketEntity> {
}
