/*
 * MyBatis mapper for ConfigBasicVersionEntity rows; it declares no queries of its own and relies
 * on the CRUD methods inherited from BaseMapper.
 */
package com.brameto.moiiom.wcs.business.database.ConfigBasicVersion.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.ConfigBasicVersion.entity.ConfigBasicVersionEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ConfigBasicVersionMapper extends BaseMapper<ConfigBasicVersionEntity> {
}
