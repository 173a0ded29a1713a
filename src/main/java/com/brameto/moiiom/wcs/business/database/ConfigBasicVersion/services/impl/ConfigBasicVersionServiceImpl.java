/*
 * Spring-managed implementation of IConfigBasicVersionService; ServiceImpl supplies every method
 * body by delegating to ConfigBasicVersionMapper, so no code is written here.
 */
package com.brameto.moiiom.wcs.business.database.ConfigBasicVersion.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.ConfigBasicVersion.entity.ConfigBasicVersionEntity;
import com.brameto.moiiom.wcs.business.database.ConfigBasicVersion.mapper.ConfigBasicVersionMapper;
import com.brameto.moiiom.wcs.business.database.ConfigBasicVersion.services.IConfigBasicVersionService;

import org.springframework.stereotype.Service;

/**
 * Registered under the default bean name, unlike ConfigBasicServiceImpl, which names its bean
 * explicitly.
 */
@Service
public class ConfigBasicVersionServiceImpl extends ServiceImpl<ConfigBasicVersionMapper, ConfigBasicVersionEntity> implements IConfigBasicVersionService {
}
