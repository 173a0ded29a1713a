/*
 * Service contract for RecordPacketOffHistoryEntity that inherits the IService CRUD and batch
 * helpers without adding its own methods.
 */
package com.brameto.moiiom.wcs.business.database.RecordPacketOffHistory.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.RecordPacketOffHistory.entity.RecordPacketOffHistoryEntity;

public interface IRecordPacketOffHistoryService extends IService<RecordPacketOffHistoryEntity> {
}
