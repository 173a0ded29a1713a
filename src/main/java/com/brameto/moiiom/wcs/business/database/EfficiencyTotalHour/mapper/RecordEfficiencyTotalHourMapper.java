/*
 * MyBatis-Plus mapper for tt_record_efficiency_info_hour rows. BaseMapper supplies insert, select,
 * update and delete, and @Mapper lets MyBatis scanning register it.
 */
package com.brameto.moiiom.wcs.business.database.EfficiencyTotalHour.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHour.entity.RecordEfficiencyTotalHourEntity;

import org.apache.ibatis.annotations.Mapper;

@SuppressWarnings("ALL")
@Mapper
public interface RecordEfficiencyTotalHourMapper extends BaseMapper<RecordEfficiencyTotalHourEntity> {
}
