/*
 * Spring service for hourly efficiency records. ServiceImpl injects
 * RecordEfficiencyTotalHourMapper and sends each inherited IService operation, including batch
 * saves, through it to tt_record_efficiency_info_hour.
 */
package com.brameto.moiiom.wcs.business.database.EfficiencyTotalHour.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHour.entity.RecordEfficiencyTotalHourEntity;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHour.mapper.RecordEfficiencyTotalHourMapper;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHour.services.IRecordEfficiencyTotalHourService;

import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name, so it can be injected by that name or through
 * IRecordEfficiencyTotalHourService.
 */
@SuppressWarnings("ALL")
@Service("RecordEfficiencyTotalHourServiceImpl")
/**
 * 整体流程分拣效率统计结果数据表(hour)
 */
public class RecordEfficiencyTotalHourServiceImpl extends ServiceImpl<RecordEfficiencyTotalHourMapper, RecordEfficiencyTotalHourEntity> implements IRecordEfficiencyTotalHourService {

}
