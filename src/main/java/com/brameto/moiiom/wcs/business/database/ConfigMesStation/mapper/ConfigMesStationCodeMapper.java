/*
 * MyBatis-Plus mapper giving ConfigMesStationCodeEntity the inherited BaseMapper CRUD queries; it
 * declares no queries of its own.
 */
package com.brameto.moiiom.wcs.business.database.ConfigMesStation.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.ConfigMesStation.entity.ConfigMesStationCodeEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ConfigMesStationCodeMapper extends BaseMapper<ConfigMesStationCodeEntity> {
    
}
