package com.brameto.moiiom.wcs.business.database.ConfigZoneSlot.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.ConfigZoneSlot.entity.CacheLineZoneConfig;
import com.brameto.moiiom.wcs.business.database.ConfigZoneSlot.mapper.CacheLineZoneConfigMapper;
import com.brameto.moiiom.wcs.business.database.ConfigZoneSlot.services.ICacheZoneConfigService;

import org.springframework.stereotype.Service;

/**
 * 缓存区划设置Service业务层处理
 */
@Service
public class CacheZoneConfigServiceImpl extends ServiceImpl<CacheLineZoneConfigMapper, CacheLineZoneConfig> implements ICacheZoneConfigService
{

}
