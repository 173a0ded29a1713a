/*
 * MyBatis mapper for ConfigBasicEntity; all of its CRUD queries come from the MyBatis-Plus
 * BaseMapper it extends.
 */
package com.brameto.moiiom.wcs.business.database.ConfigBasic.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.ConfigBasic.entity.ConfigBasicEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ConfigBasicMapper extends BaseMapper<ConfigBasicEntity> {

}
