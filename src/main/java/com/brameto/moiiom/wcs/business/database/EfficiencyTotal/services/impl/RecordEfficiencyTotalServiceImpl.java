/*
 * Spring service behind IRecordEfficiencyTotalService. ServiceImpl injects
 * RecordEfficiencyTotalMapper and sends every inherited IService call, including batch saves,
 * through it, so callers reach the table without writing SQL.
 */
package com.brameto.moiiom.wcs.business.database.EfficiencyTotal.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotal.entity.RecordEfficiencyTotalEntity;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotal.mapper.RecordEfficiencyTotalMapper;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotal.services.IRecordEfficiencyTotalService;

import org.springframework.stereotype.Service;

/**
 * The explicit bean name lets callers inject it by that name as well as by interface type.
 */
@SuppressWarnings("ALL")
@Service("RecordEfficiencyTotalServiceImpl")
/**
 * 整体流程分拣效率统计结果数据表
 */
public class RecordEfficiencyTotalServiceImpl extends ServiceImpl<RecordEfficiencyTotalMapper, RecordEfficiencyTotalEntity> implements IRecordEfficiencyTotalService {

}
