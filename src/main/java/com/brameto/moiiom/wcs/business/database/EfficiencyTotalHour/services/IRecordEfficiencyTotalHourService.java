/*
 * Service contract for hourly efficiency records. It inherits IService's save, update, remove and
 * query operations and adds none.
 */
package com.brameto.moiiom.wcs.business.database.EfficiencyTotalHour.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHour.entity.RecordEfficiencyTotalHourEntity;

public interface IRecordEfficiencyTotalHourService extends IService<RecordEfficiencyTotalHourEntity> {

}
