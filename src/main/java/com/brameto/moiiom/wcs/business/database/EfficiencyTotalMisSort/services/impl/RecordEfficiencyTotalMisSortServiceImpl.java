/*
 * Spring service for the mis-sort entity that inherits ServiceImpl, which runs each generic
 * IService operation through the mapper it is given. No custom logic is added.
 */
package com.brameto.moiiom.wcs.business.database.EfficiencyTotalMisSort.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalMisSort.entity.RecordEfficiencyTotalMisSortEntity;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalMisSort.mapper.RecordEfficiencyTotalMisSortMapper;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalMisSort.services.IRecordEfficiencyTotalMisSortService;

import org.springframework.stereotype.Service;

/**
 * The bean gets this explicit name, so any injection or lookup by name must use this exact string.
 */
@Service("RecordEfficiencyTotalMisSortServiceImpl")
public class RecordEfficiencyTotalMisSortServiceImpl extends ServiceImpl<RecordEfficiencyTotalMisSortMapper, RecordEfficiencyTotalMisSortEntity> implements IRecordEfficiencyTotalMisSortService {

}
