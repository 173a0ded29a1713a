/*
 * MyBatis-Plus mapper for PLCTestScanInfo rows; the scan service runs every one of its calls
 * through these inherited methods.
 */
package com.brameto.moiiom.wcs.plcsim.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.plcsim.domian.PLCTestScanInfo;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PLCTestScanMapper extends BaseMapper<PLCTestScanInfo> {
}
