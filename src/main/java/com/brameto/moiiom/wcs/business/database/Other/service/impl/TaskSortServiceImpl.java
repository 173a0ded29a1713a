/*
 * Handles create, read, update and delete for sorting-destination rows by delegating every call to
 * the injected MyBatis-Plus mapper without extra logic. Callers must check the int results, which
 * count affected rows, since a missing id yields 0 rather than an exception.
 */
package com.brameto.moiiom.wcs.business.database.Other.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brameto.moiiom.wcs.business.database.Other.mapper.TaskSortMapper;
import com.brameto.moiiom.wcs.business.database.Other.service.ITaskSortService;
import com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity.dto.TaskSort;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 分拣目的地Service业务层处理
 */
@Service
public class TaskSortServiceImpl implements ITaskSortService 
{
    @Autowired
    private TaskSortMapper taskSortMapper;

    /**
     * 查询分拣目的地
     * 
     * @param id 分拣目的地ID
     * @return 分拣目的地
     */
    @Override
    public TaskSort selectTaskSortById(Long id)
    {
        return taskSortMapper.selectById(id);
    }

    /**
     * 查询分拣目的地列表
     * 
     * @param taskSort 分拣目的地
     * @return 分拣目的地集合
     */
    @Override
    public List<TaskSort> selectTaskSortList(TaskSort taskSort)
    {
        // A probe with fields set becomes an AND of equality tests on those fields; with none set
        // the query is unfiltered.
        LambdaQueryWrapper<TaskSort> wrapper = new LambdaQueryWrapper<>(taskSort);
        return taskSortMapper.selectList(wrapper);
    }

    /**
     * 新增分拣目的地
     * 
     * @param taskSort 分拣目的地
     * @return 结果
     */
    @Override
    public int insertTaskSort(TaskSort taskSort)
    {
        return taskSortMapper.insert(taskSort);
    }

    /**
     * 修改分拣目的地
     * 
     * @param taskSort 分拣目的地
     * @return 结果
     */
    @Override
    public int updateTaskSort(TaskSort taskSort)
    {
        // Only non-null fields are written under the default field strategy, so this call cannot
        // set a column to null.
        return taskSortMapper.updateById(taskSort);
    }

    /**
     * 批量删除分拣目的地
     * 
     * @param ids 需要删除的分拣目的地ID
     * @return 结果
     */
    @Override
    public int deleteTaskSortByIds(Long[] ids)
    {
        // For ids {1, 2, 9} where only 1 and 2 exist, the delete removes two rows and returns 2.
        List<Long> myList = Arrays.asList(ids);
        return taskSortMapper.deleteBatchIds(myList);
    }

    /**
     * 删除分拣目的地信息
     * 
     * @param id 分拣目的地ID
     * @return 结果
     */
    @Override
    public int deleteTaskSortById(Long id)
    {
        return taskSortMapper.deleteById(id);
    }
}
