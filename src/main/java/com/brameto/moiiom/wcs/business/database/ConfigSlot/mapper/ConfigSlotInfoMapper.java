/*
 * MyBatis-Plus mapper exposing only the inherited BaseMapper CRUD queries for ConfigSlotInfoEntity
 * rows of tt_config_slot_info.
 */
package com.brameto.moiiom.wcs.business.database.ConfigSlot.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.ConfigSlot.entity.ConfigSlotInfoEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ConfigSlotInfoMapper extends BaseMapper<ConfigSlotInfoEntity>{
    
}
