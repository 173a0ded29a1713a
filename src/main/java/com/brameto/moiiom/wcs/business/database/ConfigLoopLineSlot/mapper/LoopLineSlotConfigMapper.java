/*
 * MyBatis-Plus mapper that inherits generic CRUD and query methods for LoopLineSlotConfig records
 * and declares no statements of its own.
 */
package com.brameto.moiiom.wcs.business.database.ConfigLoopLineSlot.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.ConfigLoopLineSlot.entity.LoopLineSlotConfig;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface LoopLineSlotConfigMapper extends BaseMapper<LoopLineSlotConfig> {

}
