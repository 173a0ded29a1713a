/*
 * Reads and updates rows of the basic configuration table through the injected MyBatis-Plus
 * service, matching rows by their basic key. A query can be narrowed to one key or left open to
 * return the whole table, and an update rewrites only the value of the rows with that key.
 */
package com.brameto.moiiom.wcs.business.database;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.brameto.moiiom.wcs.business.database.ConfigBasic.entity.ConfigBasicEntity;
import com.brameto.moiiom.wcs.business.database.ConfigBasic.services.IConfigBasicService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Basic数据库查询管理类
 */
@Component("DatabaseManagerByBasicConfig")
public class DatabaseManagerByBasicConfig {

    @Resource
    private IConfigBasicService iConfigBasicService;

    /**
     * 查询基础信息，key为null时查询全部
     */
    public List<ConfigBasicEntity> queryBasicConfigInfo(String basicConfigKey) {
        LambdaQueryWrapper<ConfigBasicEntity> queryWrapper = new LambdaQueryWrapper<>();
        // Without a key no condition is added, so the empty wrapper makes list return every row in
        // the table.
        if (basicConfigKey != null) {
            queryWrapper.eq(ConfigBasicEntity::getBasicKey, basicConfigKey);
        }
        return iConfigBasicService.list(queryWrapper);
    }

    /**
     * 修改基础信息
     */
    public boolean updateBasicConfig(String basicConfigKey, String basicConfigValue) {
        LambdaUpdateWrapper<ConfigBasicEntity> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(ConfigBasicEntity::getBasicKey, basicConfigKey);
        // A fresh entity holding only the new value is applied to all rows with that key; update
        // returns true only if at least one row changed, so an unknown key yields false.
        ConfigBasicEntity taskSortInfoUpdate = new ConfigBasicEntity();
        taskSortInfoUpdate.setBasicValue(basicConfigValue);
        return iConfigBasicService.update(taskSortInfoUpdate, updateWrapper);
    }


}
