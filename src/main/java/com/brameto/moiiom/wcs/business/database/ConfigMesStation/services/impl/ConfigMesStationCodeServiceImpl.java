/*
 * Spring bean implementing the station code service purely through ServiceImpl, which forwards
 * each IService call to the injected ConfigMesStationCodeMapper.
 */
package com.brameto.moiiom.wcs.business.database.ConfigMesStation.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.ConfigMesStation.entity.ConfigMesStationCodeEntity;
import com.brameto.moiiom.wcs.business.database.ConfigMesStation.mapper.ConfigMesStationCodeMapper;
import com.brameto.moiiom.wcs.business.database.ConfigMesStation.services.IConfigMesStationCodeService;

import org.springframework.stereotype.Service;

/**
 * The bean is registered under an explicit name equal to the class name, so lookups by name must
 * use this exact capitalisation.
 */
@Service("ConfigMesStationCodeServiceImpl")
public class ConfigMesStationCodeServiceImpl extends ServiceImpl<ConfigMesStationCodeMapper, ConfigMesStationCodeEntity> implements IConfigMesStationCodeService {
    
}
