package com.brameto.moiiom.wcs.business.database.RecordLineScanInfo.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.RecordLineScanInfo.entity.LineScanInfo;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 流水线扫描信息 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface LineScanInfoMapper extends BaseMapper<LineScanInfo> {

}
