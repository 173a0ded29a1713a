/*
 * Service contract for the mis-sort entity, adding nothing to IService's generic save, query,
 * update and remove operations.
 */
package com.brameto.moiiom.wcs.business.database.EfficiencyTotalMisSort.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalMisSort.entity.RecordEfficiencyTotalMisSortEntity;

public interface IRecordEfficiencyTotalMisSortService extends IService<RecordEfficiencyTotalMisSortEntity> {
}
