/*
 * Provides MyBatis-Plus database access to CacheLineZoneConfig records, adding no custom queries.
 */
package com.brameto.moiiom.wcs.business.database.ConfigZoneSlot.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.ConfigZoneSlot.entity.CacheLineZoneConfig;

import org.apache.ibatis.annotations.Mapper;

/**
 * Marks the interface for MyBatis mapper registration.
 */
@Mapper
public interface CacheLineZoneConfigMapper extends BaseMapper<CacheLineZoneConfig> {
}
