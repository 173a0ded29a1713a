/*
 * Gives MyBatis-Plus generic CRUD queries over tt_config_work_user through ConfigWorkUserEntity,
 * with no custom SQL.
 */
package com.brameto.moiiom.wcs.business.database.ConfigWorkUser.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.ConfigWorkUser.entity.ConfigWorkUserEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ConfigWorkUserMapper extends BaseMapper<ConfigWorkUserEntity> {
}
