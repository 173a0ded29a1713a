/*
 * Binds the trash-slot service contract to its mapper, so inherited ServiceImpl methods such as
 * save, list and updateById run through ConfigTrashSlotInfoMapper.
 */
package com.brameto.moiiom.wcs.business.database.ConfigTrashSlot.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.ConfigTrashSlot.entity.ConfigTrashSlotInfoEntity;
import com.brameto.moiiom.wcs.business.database.ConfigTrashSlot.mapper.ConfigTrashSlotInfoMapper;
import com.brameto.moiiom.wcs.business.database.ConfigTrashSlot.services.IConfigTrashSlotInfoService;

import org.springframework.stereotype.Service;

/**
 * Injection by name must use this exact bean name, capital C included.
 */
@Service("ConfigTrashSlotInfoServiceImpl")
public class ConfigTrashSlotInfoServiceImpl
        extends ServiceImpl<ConfigTrashSlotInfoMapper, ConfigTrashSlotInfoEntity>
        implements IConfigTrashSlotInfoService {
}
