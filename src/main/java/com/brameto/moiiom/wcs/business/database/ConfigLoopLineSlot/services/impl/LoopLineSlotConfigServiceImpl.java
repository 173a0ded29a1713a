/*
 * Spring service bean for LoopLineSlotConfig. ServiceImpl supplies the IService methods by
 * delegating to the injected LoopLineSlotConfigMapper, so a call goes from the caller to this
 * service, then to the mapper, then to the database.
 */
package com.brameto.moiiom.wcs.business.database.ConfigLoopLineSlot.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.ConfigLoopLineSlot.entity.LoopLineSlotConfig;
import com.brameto.moiiom.wcs.business.database.ConfigLoopLineSlot.mapper.LoopLineSlotConfigMapper;
import com.brameto.moiiom.wcs.business.database.ConfigLoopLineSlot.services.ILoopLineSlotConfigService;

import org.springframework.stereotype.Service;

@Service
public class LoopLineSlotConfigServiceImpl extends ServiceImpl<LoopLineSlotConfigMapper, LoopLineSlotConfig> implements ILoopLineSlotConfigService {
}
