/*
 * Declares the MyBatis-Plus mapper for the hour entity: BaseMapper supplies the generic CRUD
 * statements, and @Mapper lets MyBatis register it as a mapper.
 */
package com.brameto.moiiom.wcs.business.database.EfficiencyTotalHourPlat.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHourPlat.entity.RecordEfficiencyTotalHourPlatEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RecordEfficiencyTotalHourPlatMapper extends BaseMapper<RecordEfficiencyTotalHourPlatEntity> {
}
