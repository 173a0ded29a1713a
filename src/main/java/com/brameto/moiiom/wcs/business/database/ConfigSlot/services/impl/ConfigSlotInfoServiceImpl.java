/*
 * Spring bean backing the slot info service entirely through ServiceImpl, which delegates each
 * call to ConfigSlotInfoMapper.
 */
package com.brameto.moiiom.wcs.business.database.ConfigSlot.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.ConfigSlot.entity.ConfigSlotInfoEntity;
import com.brameto.moiiom.wcs.business.database.ConfigSlot.mapper.ConfigSlotInfoMapper;
import com.brameto.moiiom.wcs.business.database.ConfigSlot.services.IConfigSlotInfoService;

import org.springframework.stereotype.Service;

/**
 * The explicit bean name equals the class name, so name-based injection must use this exact
 * spelling.
 */
@Service("ConfigSlotInfoServiceImpl")
public class ConfigSlotInfoServiceImpl extends ServiceImpl<ConfigSlotInfoMapper, ConfigSlotInfoEntity> implements IConfigSlotInfoService {
    
}
