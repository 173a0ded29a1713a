/*
 * Gives database access to TaskShelves records, using only BaseMapper's inherited CRUD operations.
 */
package com.brameto.moiiom.wcs.business.database.Other.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity.dto.TaskShelves;

import org.apache.ibatis.annotations.Mapper;

/**
 * Marks the interface so MyBatis generates its implementation when scanning for mappers.
 */
@Mapper
public interface TaskShelvesMapper extends BaseMapper<TaskShelves> {
}
