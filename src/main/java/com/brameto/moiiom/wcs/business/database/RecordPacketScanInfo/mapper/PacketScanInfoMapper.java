package com.brameto.moiiom.wcs.business.database.RecordPacketScanInfo.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.RecordPacketScanInfo.entity.PacketScanInfo;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 分拣出的包裹信息 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface PacketScanInfoMapper extends BaseMapper<PacketScanInfo> {

}
