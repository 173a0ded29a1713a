package com.brameto.moiiom.wcs.business.database.Other.service;

import com.brameto.moiiom.wcs.business.database.Other.domain.TaskEmptyInfo;

import java.util.List;

/**
 * 空车调度任务Service接口
 */
public interface ITaskEmptyInfoService 
{
    /**
     * 查询空车调度任务
     * 
     * @param id 空车调度任务ID
     * @return 空车调度任务
     */
    public TaskEmptyInfo selectTaskEmptyInfoById(Long id);

    /**
     * 查询空车调度任务列表
     * 
     * @param taskEmptyInfo 空车调度任务
     * @return 空车调度任务集合
     */
    public List<TaskEmptyInfo> selectTaskEmptyInfoList(TaskEmptyInfo taskEmptyInfo);

    /**
     * 新增空车调度任务
     * 
     * @param taskEmptyInfo 空车调度任务
     * @return 结果
     */
    public int insertTaskEmptyInfo(TaskEmptyInfo taskEmptyInfo);

    /**
     * 修改空车调度任务
     * 
     * @param taskEmptyInfo 空车调度任务
     * @return 结果
     */
    public int updateTaskEmptyInfo(TaskEmptyInfo taskEmptyInfo);

    /**
     * 批量删除空车调度任务
     * 
     * @param ids 需要删除的空车调度任务ID
     * @return 结果
     */
    public int deleteTaskEmptyInfoByIds(Long[] ids);

    /**
     * 删除空车调度任务信息
     * 
     * @param id 空车调度任务ID
     * @return 结果
     */
    public int deleteTaskEmptyInfoById(Long id);
}
