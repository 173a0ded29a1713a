package com.brameto.moiiom.wcs.business.database.ConfigSecondarySlot.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.ConfigSecondarySlot.entity.SecondarySlotConfig;
import com.brameto.moiiom.wcs.business.database.ConfigSecondarySlot.mapper.SecondarySlotConfigMapper;
import com.brameto.moiiom.wcs.business.database.ConfigSecondarySlot.services.ISecondarySlotConfigService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 二级口配置 服务实现类
 * </p>
 */
@Service
public class SecondarySlotConfigServiceImpl extends ServiceImpl<SecondarySlotConfigMapper, SecondarySlotConfig> implements ISecondarySlotConfigService {

}
