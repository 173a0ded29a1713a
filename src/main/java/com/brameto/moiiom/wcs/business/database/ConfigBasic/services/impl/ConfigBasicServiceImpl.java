/*
 * Spring service for ConfigBasicEntity records that inherits all its CRUD from MyBatis-Plus
 * ServiceImpl, which runs it through ConfigBasicMapper.
 */
package com.brameto.moiiom.wcs.business.database.ConfigBasic.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.ConfigBasic.entity.ConfigBasicEntity;
import com.brameto.moiiom.wcs.business.database.ConfigBasic.mapper.ConfigBasicMapper;
import com.brameto.moiiom.wcs.business.database.ConfigBasic.services.IConfigBasicService;

import org.springframework.stereotype.Service;

/**
 * The explicit bean name is this exact capitalized string, not the default lower-camel name.
 */
@Service("ConfigBasicServiceImpl")
public class ConfigBasicServiceImpl extends ServiceImpl<ConfigBasicMapper, ConfigBasicEntity> implements IConfigBasicService {
}
