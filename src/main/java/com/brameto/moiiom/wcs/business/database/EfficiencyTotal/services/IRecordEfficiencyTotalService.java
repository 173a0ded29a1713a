/*
 * Service contract for RecordEfficiencyTotalEntity that only inherits IService's save, update,
 * remove and query methods.
 */
package com.brameto.moiiom.wcs.business.database.EfficiencyTotal.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotal.entity.RecordEfficiencyTotalEntity;

public interface IRecordEfficiencyTotalService extends IService<RecordEfficiencyTotalEntity> {

}
