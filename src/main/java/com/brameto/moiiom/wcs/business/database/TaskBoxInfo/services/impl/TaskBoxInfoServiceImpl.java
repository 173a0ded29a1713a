package com.brameto.moiiom.wcs.business.database.TaskBoxInfo.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.TaskBoxInfo.entity.TaskBoxInfo;
import com.brameto.moiiom.wcs.business.database.TaskBoxInfo.mapper.TaskBoxInfoMapper;
import com.brameto.moiiom.wcs.business.database.TaskBoxInfo.services.ITaskBoxInfoService;

import org.springframework.stereotype.Service;

/**
 * 容器信息表 服务实现类
 */
@Service("TaskBoxInfoServiceImpl")
public class TaskBoxInfoServiceImpl extends ServiceImpl<TaskBoxInfoMapper, TaskBoxInfo> implements ITaskBoxInfoService {

}
