package com.brameto.moiiom.wcs.business.database.ConfigSecondarySlot.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.ConfigSecondarySlot.entity.SecondarySlotConfig;

/**
 * <p>
 * 二级口配置 服务类
 * </p>
 */
public interface ISecondarySlotConfigService extends IService<SecondarySlotConfig> {

}
