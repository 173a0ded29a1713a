package com.brameto.moiiom.wcs.business.database.ConfigBasic.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.ConfigBasic.entity.BasicConfigInfo;

import org.apache.ibatis.annotations.Mapper;

/**
 * MyBatis-Plus BaseMapper supplies every CRUD query; no custom SQL is declared here.
 */
@Mapper
public interface BasicConfigMapper extends BaseMapper<BasicConfigInfo> {
}
