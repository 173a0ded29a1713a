package com.brameto.moiiom.wcs.business.database.ConfigZoneSlot.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.ConfigZoneSlot.entity.CacheLineZoneConfig;

/**
 * 缓存区划设置Service接口
 */
public interface ICacheZoneConfigService extends IService<CacheLineZoneConfig>
{

}
