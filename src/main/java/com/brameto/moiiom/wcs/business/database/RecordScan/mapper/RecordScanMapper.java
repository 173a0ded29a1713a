/*
 * MyBatis mapper for RecordScanEntity; @Mapper registers it, and BaseMapper supplies the standard
 * single-table SQL operations.
 */
package com.brameto.moiiom.wcs.business.database.RecordScan.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.RecordScan.entity.RecordScanEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RecordScanMapper extends BaseMapper<RecordScanEntity> {
}
