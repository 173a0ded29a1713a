/*
 * Service contract for work-user rows that only inherits the generic MyBatis-Plus IService
 * operations.
 */
package com.brameto.moiiom.wcs.business.database.ConfigWorkUser.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.ConfigWorkUser.entity.ConfigWorkUserEntity;

public interface IConfigWorkUserService extends IService<ConfigWorkUserEntity> {
}
