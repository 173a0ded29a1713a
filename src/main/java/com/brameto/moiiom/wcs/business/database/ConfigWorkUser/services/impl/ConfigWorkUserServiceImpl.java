/*
 * Binds the work-user service contract to ConfigWorkUserMapper, so inherited ServiceImpl methods
 * read and write tt_config_work_user rows.
 */
package com.brameto.moiiom.wcs.business.database.ConfigWorkUser.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.ConfigWorkUser.entity.ConfigWorkUserEntity;
import com.brameto.moiiom.wcs.business.database.ConfigWorkUser.mapper.ConfigWorkUserMapper;
import com.brameto.moiiom.wcs.business.database.ConfigWorkUser.services.IConfigWorkUserService;

import org.springframework.stereotype.Service;

/**
 * Injection by name must use this exact bean name, capital C included.
 */
@Service("ConfigWorkUserServiceImpl")
public class ConfigWorkUserServiceImpl
        extends ServiceImpl<ConfigWorkUserMapper, ConfigWorkUserEntity>
        implements IConfigWorkUserService{
}
