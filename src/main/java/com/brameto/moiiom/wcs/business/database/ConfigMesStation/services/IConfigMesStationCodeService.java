/*
 * Service contract for ConfigMesStationCodeEntity that adds nothing to the generic IService
 * operations such as save, list and getById.
 */
package com.brameto.moiiom.wcs.business.database.ConfigMesStation.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.ConfigMesStation.entity.ConfigMesStationCodeEntity;

public interface IConfigMesStationCodeService extends IService<ConfigMesStationCodeEntity> {
    
}
