/*
 * Provides MyBatis-Plus database access to SecondarySlotConfig records, with every method
 * inherited from BaseMapper.
 */
package com.brameto.moiiom.wcs.business.database.ConfigSecondarySlot.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.ConfigSecondarySlot.entity.SecondarySlotConfig;

import org.apache.ibatis.annotations.Mapper;

/**
 * Marks the interface for MyBatis to register as a mapper.
 */
@Mapper
public interface SecondarySlotConfigMapper extends BaseMapper<SecondarySlotConfig> {
}
