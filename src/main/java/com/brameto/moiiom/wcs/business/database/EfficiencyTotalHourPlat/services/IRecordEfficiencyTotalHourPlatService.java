/*
 * Service contract for the hour entity, adding nothing to IService's generic save, query, update
 * and remove operations.
 */
package com.brameto.moiiom.wcs.business.database.EfficiencyTotalHourPlat.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHourPlat.entity.RecordEfficiencyTotalHourPlatEntity;

public interface IRecordEfficiencyTotalHourPlatService extends IService<RecordEfficiencyTotalHourPlatEntity> {
}
