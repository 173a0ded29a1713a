/*
 * Service contract for RecordMisObrEntity, adding nothing to the save, query, update and remove
 * operations IService declares.
 */
package com.brameto.moiiom.wcs.business.database.RecordMisObr.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.RecordMisObr.entity.RecordMisObrEntity;

public interface IRecordMisObrService extends IService<RecordMisObrEntity> {
}
