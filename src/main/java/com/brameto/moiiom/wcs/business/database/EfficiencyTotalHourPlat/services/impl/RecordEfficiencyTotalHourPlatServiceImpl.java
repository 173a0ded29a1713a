/*
 * Spring service for the hour entity that inherits ServiceImpl, which runs each generic IService
 * operation through the mapper it is given. No custom logic is added here.
 */
package com.brameto.moiiom.wcs.business.database.EfficiencyTotalHourPlat.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHourPlat.entity.RecordEfficiencyTotalHourPlatEntity;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHourPlat.mapper.RecordEfficiencyTotalHourPlatMapper;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHourPlat.services.IRecordEfficiencyTotalHourPlatService;

import org.springframework.stereotype.Service;

/**
 * The bean gets this explicit name, so any injection or lookup by name must use this exact string.
 */
@Service("RecordEfficiencyTotalHourPlatServiceImpl")
public class RecordEfficiencyTotalHourPlatServiceImpl extends ServiceImpl<RecordEfficiencyTotalHourPlatMapper, RecordEfficiencyTotalHourPlatEntity> implements IRecordEfficiencyTotalHourPlatService {

}
