/*
 * MyBatis-Plus service contract for ConfigBasicEntity, inheriting the IService CRUD methods
 * unchanged.
 */
package com.brameto.moiiom.wcs.business.database.ConfigBasic.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.ConfigBasic.entity.ConfigBasicEntity;

public interface IConfigBasicService extends IService<ConfigBasicEntity> {

}
