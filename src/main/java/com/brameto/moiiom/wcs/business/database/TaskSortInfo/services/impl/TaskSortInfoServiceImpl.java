/*
 * A Spring service bean giving TaskSortInfo records the CRUD and batch methods inherited from
 * MyBatis-Plus ServiceImpl, which run through TaskSortInfoMapper; it adds no logic of its own.
 */
package com.brameto.moiiom.wcs.business.database.TaskSortInfo.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity.TaskSortInfo;
import com.brameto.moiiom.wcs.business.database.TaskSortInfo.mapper.TaskSortInfoMapper;
import com.brameto.moiiom.wcs.business.database.TaskSortInfo.services.ITaskSortInfoService;

import org.springframework.stereotype.Service;

@Service
public class TaskSortInfoServiceImpl extends ServiceImpl<TaskSortInfoMapper, TaskSortInfo> implements ITaskSortInfoService {

}
