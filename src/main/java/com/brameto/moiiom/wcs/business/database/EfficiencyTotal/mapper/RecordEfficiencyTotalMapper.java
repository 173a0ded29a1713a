/*
 * MyBatis-Plus mapper for RecordEfficiencyTotalEntity rows. BaseMapper supplies the CRUD and
 * wrapper-query methods, so no SQL is declared here.
 */
package com.brameto.moiiom.wcs.business.database.EfficiencyTotal.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotal.entity.RecordEfficiencyTotalEntity;

import org.apache.ibatis.annotations.Mapper;

@SuppressWarnings("ALL")
@Mapper
public interface RecordEfficiencyTotalMapper extends BaseMapper<RecordEfficiencyTotalEntity> {
}
