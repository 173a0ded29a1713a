/*
 * Service contract for RecordPacketOffEntity that adds nothing to the save, batch and query
 * methods of MyBatis-Plus IService.
 */
package com.brameto.moiiom.wcs.business.database.RecordPacketOff.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.RecordPacketOff.entity.RecordPacketOffEntity;

public interface IRecordPacketOffService extends IService<RecordPacketOffEntity> {

}
