/*
 * Exposes create, read, update and delete for empty-vehicle dispatch task rows by passing each
 * call straight to the injected MyBatis-Plus mapper. No method adds checks of its own, so the
 * mapper's handling of nulls and missing rows applies unchanged, and every int result is the
 * affected-row count it reports.
 */
package com.brameto.moiiom.wcs.business.database.Other.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brameto.moiiom.wcs.business.database.Other.domain.TaskEmptyInfo;
import com.brameto.moiiom.wcs.business.database.Other.mapper.TaskEmptyInfoMapper;
import com.brameto.moiiom.wcs.business.database.Other.service.ITaskEmptyInfoService;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 空车调度任务Service业务层处理
 */
@Service
public class TaskEmptyInfoServiceImpl implements ITaskEmptyInfoService 
{
    @Autowired
    private TaskEmptyInfoMapper taskEmptyInfoMapper;

    /**
     * 查询空车调度任务
     * 
     * @param id 空车调度任务ID
     * @return 空车调度任务
     */
    @Override
    public TaskEmptyInfo selectTaskEmptyInfoById(Long id)
    {
        // Returns null when no row has this primary key.
        return taskEmptyInfoMapper.selectById(id);
    }

    /**
     * 查询空车调度任务列表
     * 
     * @param taskEmptyInfo 空车调度任务
     * @return 空车调度任务集合
     */
    @Override
    public List<TaskEmptyInfo> selectTaskEmptyInfoList(TaskEmptyInfo taskEmptyInfo)
    {
        // Passing the entity to the wrapper turns its non-null fields into equality conditions
        // under the default field strategy, so setting one field filters on that field alone and a
        // null probe returns every row.
        LambdaQueryWrapper<TaskEmptyInfo> wrapper = new LambdaQueryWrapper<>(taskEmptyInfo);
        return taskEmptyInfoMapper.selectList(wrapper);
    }

    /**
     * 新增空车调度任务
     * 
     * @param taskEmptyInfo 空车调度任务
     * @return 结果
     */
    @Override
    public int insertTaskEmptyInfo(TaskEmptyInfo taskEmptyInfo)
    {
        return taskEmptyInfoMapper.insert(taskEmptyInfo);
    }

    /**
     * 修改空车调度任务
     * 
     * @param taskEmptyInfo 空车调度任务
     * @return 结果
     */
    @Override
    public int updateTaskEmptyInfo(TaskEmptyInfo taskEmptyInfo)
    {
        return taskEmptyInfoMapper.updateById(taskEmptyInfo);
    }

    /**
     * 批量删除空车调度任务
     * 
     * @param ids 需要删除的空车调度任务ID
     * @return 结果
     */
    @Override
    public int deleteTaskEmptyInfoByIds(Long[] ids)
    {
        // Arrays.asList throws NullPointerException for a null array; ids that match no row just
        // lower the returned count.
        List<Long> myList = Arrays.asList(ids);
        return taskEmptyInfoMapper.deleteBatchIds(myList);
    }

    /**
     * 删除空车调度任务信息
     * 
     * @param id 空车调度任务ID
     * @return 结果
     */
    @Override
    public int deleteTaskEmptyInfoById(Long id)
    {
        return taskEmptyInfoMapper.deleteById(id);
    }
}
