/*
 * Gives MyBatis-Plus table access for RecordMisObrEntity; inherited BaseMapper supplies insert,
 * select, update and delete methods.
 */
package com.brameto.moiiom.wcs.business.database.RecordMisObr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.RecordMisObr.entity.RecordMisObrEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RecordMisObrMapper extends BaseMapper<RecordMisObrEntity> {
}
