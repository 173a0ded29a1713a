/*
 * Gives database access to TaskEmptyInfo rows, using only the CRUD methods inherited from
 * BaseMapper.
 */
package com.brameto.moiiom.wcs.business.database.Other.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.Other.domain.TaskEmptyInfo;

import org.apache.ibatis.annotations.Mapper;

/**
 * Lets MyBatis mapper scanning find this interface and supply its implementation.
 */
@Mapper
public interface TaskEmptyInfoMapper extends BaseMapper<TaskEmptyInfo> {
}
