/*
 * Service contract for ConfigSlotInfoEntity that keeps only the generic IService operations,
 * declaring none of its own.
 */
package com.brameto.moiiom.wcs.business.database.ConfigSlot.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.ConfigSlot.entity.ConfigSlotInfoEntity;

public interface IConfigSlotInfoService extends IService<ConfigSlotInfoEntity>{
    
}
