/*
 * Service contract for RecordSlotPacketOperationEntity, with every operation inherited from
 * MyBatis-Plus IService and none added.
 */
package com.brameto.moiiom.wcs.business.database.RecordSlotPacketOperation.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.RecordSlotPacketOperation.entity.RecordSlotPacketOperationEntity;

public interface IRecordSlotPacketOperationService extends IService<RecordSlotPacketOperationEntity> {
}
