package com.brameto.moiiom.wcs.business.database.TaskBoxInfo.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.TaskBoxInfo.entity.TaskBoxInfo;

import org.apache.ibatis.annotations.Mapper;

/**
 * 容器信息表 Mapper 接口
 */
@Mapper
public interface TaskBoxInfoMapper extends BaseMapper<TaskBoxInfo> {

}
