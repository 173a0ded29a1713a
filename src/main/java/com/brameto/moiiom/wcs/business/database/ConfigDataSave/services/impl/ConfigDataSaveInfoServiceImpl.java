/*
 * Spring service for ConfigDataSaveInfo that inherits generic CRUD from ServiceImpl; its one
 * custom method forwards the capped old-row delete unchanged to ConfigDataSaveInfoMapper.
 */
package com.brameto.moiiom.wcs.business.database.ConfigDataSave.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.ConfigDataSave.entity.ConfigDataSaveInfo;
import com.brameto.moiiom.wcs.business.database.ConfigDataSave.mapper.ConfigDataSaveInfoMapper;
import com.brameto.moiiom.wcs.business.database.ConfigDataSave.services.IConfigDataSaveInfoService;

import java.sql.Timestamp;

import org.springframework.stereotype.Service;

@Service
public class ConfigDataSaveInfoServiceImpl extends ServiceImpl<ConfigDataSaveInfoMapper, ConfigDataSaveInfo> implements IConfigDataSaveInfoService {
    /**
     * Mapper kept here for the custom delete, which the inherited CRUD does not provide.
     */
    private ConfigDataSaveInfoMapper configDataSaveInfoMapper;

    /**
     * Spring supplies the mapper bean through this single constructor.
     */
    public ConfigDataSaveInfoServiceImpl(ConfigDataSaveInfoMapper configDataSaveInfoMapper) {
        this.configDataSaveInfoMapper = configDataSaveInfoMapper;
    }


    @Override
    public int deleteOverTimeData(String TableTimeName, String TableName, Timestamp DeleteTime) {
        // Arguments pass through in the same order, so TableTimeName still ends up as the table
        // name and TableName as the compared column in the SQL.
        return configDataSaveInfoMapper.deleteOverTimeData(TableTimeName, TableName, DeleteTime);
    }
}
