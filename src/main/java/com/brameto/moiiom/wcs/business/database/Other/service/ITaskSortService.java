package com.brameto.moiiom.wcs.business.database.Other.service;

import com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity.dto.TaskSort;

import java.util.List;

/**
 * 分拣目的地Service接口
 */
public interface ITaskSortService 
{
    /**
     * 查询分拣目的地
     * 
     * @param id 分拣目的地ID
     * @return 分拣目的地
     */
    public TaskSort selectTaskSortById(Long id);

    /**
     * 查询分拣目的地列表
     * 
     * @param taskSort 分拣目的地
     * @return 分拣目的地集合
     */
    public List<TaskSort> selectTaskSortList(TaskSort taskSort);

    /**
     * 新增分拣目的地
     * 
     * @param taskSort 分拣目的地
     * @return 结果
     */
    public int insertTaskSort(TaskSort taskSort);

    /**
     * 修改分拣目的地
     * 
     * @param taskSort 分拣目的地
     * @return 结果
     */
    public int updateTaskSort(TaskSort taskSort);

    /**
     * 批量删除分拣目的地
     * 
     * @param ids 需要删除的分拣目的地ID
     * @return 结果
     */
    public int deleteTaskSortByIds(Long[] ids);

    /**
     * 删除分拣目的地信息
     * 
     * @param id 分拣目的地ID
     * @return 结果
     */
    public int deleteTaskSortById(Long id);
}
