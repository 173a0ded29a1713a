/*
 * Service contract for LoopLineSlotConfig that takes all operations from MyBatis-Plus IService and
 * adds none.
 */
package com.brameto.moiiom.wcs.business.database.ConfigLoopLineSlot.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.ConfigLoopLineSlot.entity.LoopLineSlotConfig;

public interface ILoopLineSlotConfigService extends IService<LoopLineSlotConfig> {
}
