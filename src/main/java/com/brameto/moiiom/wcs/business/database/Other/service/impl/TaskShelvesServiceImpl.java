/*
 * Provides create, read, update and delete for storage-shelf rows, each method a single call on
 * the injected MyBatis-Plus mapper with no checks added. Lookups return null or a possibly empty
 * list, and writes return how many rows changed.
 */
package com.brameto.moiiom.wcs.business.database.Other.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brameto.moiiom.wcs.business.database.Other.mapper.TaskShelvesMapper;
import com.brameto.moiiom.wcs.business.database.Other.service.ITaskShelvesService;
import com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity.dto.TaskShelves;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 子型存储架Service业务层处理
 */
@Service
public class TaskShelvesServiceImpl implements ITaskShelvesService 
{
    @Autowired
    private TaskShelvesMapper taskShelvesMapper;

    /**
     * 查询子型存储架
     * 
     * @param id 子型存储架ID
     * @return 子型存储架
     */
    @Override
    public TaskShelves selectTaskShelvesById(Long id)
    {
        return taskShelvesMapper.selectById(id);
    }

    /**
     * 查询子型存储架列表
     * 
     * @param taskShelves 子型存储架
     * @return 子型存储架集合
     */
    @Override
    public List<TaskShelves> selectTaskShelvesList(TaskShelves taskShelves)
    {
        // Fields left null in the probe add no condition under the default field strategy; each
        // field that is set must match exactly.
        LambdaQueryWrapper<TaskShelves> wrapper = new LambdaQueryWrapper<>(taskShelves);
        return taskShelvesMapper.selectList(wrapper);
    }

    /**
     * 新增子型存储架
     * 
     * @param taskShelves 子型存储架
     * @return 结果
     */
    @Override
    public int insertTaskShelves(TaskShelves taskShelves)
    {
        return taskShelvesMapper.insert(taskShelves);
    }

    /**
     * 修改子型存储架
     * 
     * @param taskShelves 子型存储架
     * @return 结果
     */
    @Override
    public int updateTaskShelves(TaskShelves taskShelves)
    {
        // The row is matched by primary key and null fields are skipped by default, so a partial
        // entity changes only the fields it sets; a result of 0 means no row had that id.
        return taskShelvesMapper.updateById(taskShelves);
    }

    /**
     * 批量删除子型存储架
     * 
     * @param ids 需要删除的子型存储架ID
     * @return 结果
     */
    @Override
    public int deleteTaskShelvesByIds(Long[] ids)
    {
        // A null array fails in Arrays.asList with NullPointerException before any SQL runs.
        List<Long> myList = Arrays.asList(ids);
        return taskShelvesMapper.deleteBatchIds(myList);
    }

    /**
     * 删除子型存储架信息
     * 
     * @param id 子型存储架ID
     * @return 结果
     */
    @Override
    public int deleteTaskShelvesById(Long id)
    {
        return taskShelvesMapper.deleteById(id);
    }
}
