/*
 * Service contract for ConfigBasicVersionEntity that takes every operation from MyBatis-Plus
 * IService and adds none.
 */
package com.brameto.moiiom.wcs.business.database.ConfigBasicVersion.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.ConfigBasicVersion.entity.ConfigBasicVersionEntity;

public interface IConfigBasicVersionService extends IService<ConfigBasicVersionEntity> {
}
