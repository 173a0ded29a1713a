package com.brameto.moiiom.wcs.business.database.TaskSortInfo.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity.TaskSortInfo;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 分拣任务 Mapper 接口
 * </p>
 */
@Mapper
public interface TaskSortInfoMapper extends BaseMapper<TaskSortInfo> {

}
