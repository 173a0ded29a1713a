package com.brameto.moiiom.wcs.business.database.Other.service;

import com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity.dto.TaskShelves;

import java.util.List;

/**
 * 子型存储架Service接口
 */
public interface ITaskShelvesService 
{
    /**
     * 查询子型存储架
     * 
     * @param id 子型存储架ID
     * @return 子型存储架
     */
    public TaskShelves selectTaskShelvesById(Long id);

    /**
     * 查询子型存储架列表
     * 
     * @param taskShelves 子型存储架
     * @return 子型存储架集合
     */
    public List<TaskShelves> selectTaskShelvesList(TaskShelves taskShelves);

    /**
     * 新增子型存储架
     * 
     * @param taskShelves 子型存储架
     * @return 结果
     */
    public int insertTaskShelves(TaskShelves taskShelves);

    /**
     * 修改子型存储架
     * 
     * @param taskShelves 子型存储架
     * @return 结果
     */
    public int updateTaskShelves(TaskShelves taskShelves);

    /**
     * 批量删除子型存储架
     * 
     * @param ids 需要删除的子型存储架ID
     * @return 结果
     */
    public int deleteTaskShelvesByIds(Long[] ids);

    /**
     * 删除子型存储架信息
     * 
     * @param id 子型存储架ID
     * @return 结果
     */
    public int deleteTaskShelvesById(Long id);
}
