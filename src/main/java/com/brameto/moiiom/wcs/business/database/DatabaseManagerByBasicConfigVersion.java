/*
 * Reads configuration version rows through the injected MyBatis-Plus service, either filtered by
 * id or all at once; nothing here writes.
 */
package com.brameto.moiiom.wcs.business.database;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brameto.moiiom.wcs.business.database.ConfigBasicVersion.entity.ConfigBasicVersionEntity;
import com.brameto.moiiom.wcs.business.database.ConfigBasicVersion.services.IConfigBasicVersionService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 配置基础版本信息查询管理类
 */
@Component
public class DatabaseManagerByBasicConfigVersion {

    @Resource
    private IConfigBasicVersionService iConfigBasicVersionService;

    /**
     * 按id查询版本信息，id为null时查询全部
     */
    public List<ConfigBasicVersionEntity> queryBasicConfigInfo(String basicConfigKey) {
        LambdaQueryWrapper<ConfigBasicVersionEntity> queryWrapper = new LambdaQueryWrapper<>();
        // Despite the parameter name, the filter is on id; a null argument adds no condition and
        // returns the same rows as queryAllVersionInfo.
        if (basicConfigKey != null) {
            queryWrapper.eq(ConfigBasicVersionEntity::getId, basicConfigKey);
        }
        return iConfigBasicVersionService.list(queryWrapper);
    }

    /**
     * 查询所有版本信息
     */
    public List<ConfigBasicVersionEntity> queryAllVersionInfo() {
        // list with no wrapper selects every row, unfiltered.
        return iConfigBasicVersionService.list();
    }

}
