package com.brameto.moiiom.wcs.business.database.TaskBoxInfo.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.TaskBoxInfo.entity.TaskBoxInfo;

/**
 * 容器信息表 服务类
 */
public interface ITaskBoxInfoService extends IService<TaskBoxInfo> {

}
