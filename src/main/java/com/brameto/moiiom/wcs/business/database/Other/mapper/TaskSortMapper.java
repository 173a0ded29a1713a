/*
 * Gives database access to TaskSort records through BaseMapper's inherited CRUD methods, with no
 * custom queries.
 */
package com.brameto.moiiom.wcs.business.database.Other.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity.dto.TaskSort;

import org.apache.ibatis.annotations.Mapper;

/**
 * Lets MyBatis mapper scanning find this interface.
 */
@Mapper
public interface TaskSortMapper extends BaseMapper<TaskSort> {
}
