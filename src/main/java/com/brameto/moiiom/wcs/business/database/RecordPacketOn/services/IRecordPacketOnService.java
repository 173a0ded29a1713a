/*
 * Service contract for RecordPacketOnEntity records; all its operations are inherited from
 * MyBatis-Plus IService.
 */
package com.brameto.moiiom.wcs.business.database.RecordPacketOn.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.RecordPacketOn.entity.RecordPacketOnEntity;

public interface IRecordPacketOnService extends IService<RecordPacketOnEntity> {
}
