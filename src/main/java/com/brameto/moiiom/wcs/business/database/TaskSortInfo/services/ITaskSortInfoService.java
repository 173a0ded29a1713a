package com.brameto.moiiom.wcs.business.database.TaskSortInfo.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity.TaskSortInfo;

/**
 * <p>
 * 分拣任务 服务类
 * </p>
 */
public interface ITaskSortInfoService extends IService<TaskSortInfo> {

}
