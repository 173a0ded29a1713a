/*
 * Counts the work-user rows that match a user name and password and whose workStatus is 1. It does
 * this through one MyBatis-Plus count query with three equality conditions.
 */
package com.brameto.moiiom.wcs.business.database;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brameto.moiiom.wcs.business.database.ConfigWorkUser.entity.ConfigWorkUserEntity;
import com.brameto.moiiom.wcs.business.database.ConfigWorkUser.services.IConfigWorkUserService;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * @Description : 数据库操作 - 作业用户
 */
@Component("DatabaseManagerByWorkUser")
public class DatabaseManagerByWorkUser {
    @Resource
    private IConfigWorkUserService iConfigWorkUserService;

    /**
     * 查询用户数量
     * @param workUser workUser
     * @param workPassword workPassword
     * @return 结果条数
     */
    public long queryUserCount(String workUser, String workPassword){
        //构建查询实体
        LambdaQueryWrapper<ConfigWorkUserEntity> queryWrapper = new LambdaQueryWrapper<>();
        // The three eq calls are combined with AND, so a row must match the user, the password and
        // the status together.
        queryWrapper.eq(ConfigWorkUserEntity::getWorkUser, workUser);
        queryWrapper.eq(ConfigWorkUserEntity::getWorkPassword, workPassword);
        // Rows with any workStatus other than 1 are left out, so a matching user name and password
        // with a different status counts as 0.
        queryWrapper.eq(ConfigWorkUserEntity::getWorkStatus, 1);

        //查询数量
        return iConfigWorkUserService.count(queryWrapper);
    }


}
