/*
 * Service contract for ConfigTrashSlotInfoEntity that only inherits the generic MyBatis-Plus
 * IService operations.
 */
package com.brameto.moiiom.wcs.business.database.ConfigTrashSlot.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.ConfigTrashSlot.entity.ConfigTrashSlotInfoEntity;

public interface IConfigTrashSlotInfoService extends IService<ConfigTrashSlotInfoEntity> {

}
