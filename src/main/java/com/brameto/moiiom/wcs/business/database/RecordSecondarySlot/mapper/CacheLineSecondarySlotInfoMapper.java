package com.brameto.moiiom.wcs.business.database.RecordSecondarySlot.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.RecordSecondarySlot.entity.CacheLineSecondarySlotInfo;

import org.apache.ibatis.annotations.Mapper;

/**
 * MyBatis-Plus BaseMapper supplies every CRUD query; no custom SQL is declared here.
 */
@Mapper
public interface CacheLineSecondarySlotInfoMapper extends BaseMapper<CacheLineSecondarySlotInfo> {
}
