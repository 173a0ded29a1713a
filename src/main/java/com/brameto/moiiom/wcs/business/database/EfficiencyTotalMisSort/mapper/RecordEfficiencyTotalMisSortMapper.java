/*
 * Declares the MyBatis-Plus mapper for the mis-sort entity: BaseMapper supplies the generic CRUD
 * statements, and @Mapper lets MyBatis register it as a mapper.
 */
package com.brameto.moiiom.wcs.business.database.EfficiencyTotalMisSort.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalMisSort.entity.RecordEfficiencyTotalMisSortEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RecordEfficiencyTotalMisSortMapper extends BaseMapper<RecordEfficiencyTotalMisSortEntity> {
}
