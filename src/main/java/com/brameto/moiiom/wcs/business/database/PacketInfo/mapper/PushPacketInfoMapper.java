package com.brameto.moiiom.wcs.business.database.PacketInfo.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.PacketInfo.entity.PushPacketInfoEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 推送包裹信息 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface PushPacketInfoMapper extends BaseMapper<PushPacketInfoEntity> {

}
