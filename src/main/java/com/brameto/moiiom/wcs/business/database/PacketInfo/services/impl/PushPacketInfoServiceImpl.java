package com.brameto.moiiom.wcs.business.database.PacketInfo.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.PacketInfo.entity.PushPacketInfoEntity;
import com.brameto.moiiom.wcs.business.database.PacketInfo.mapper.PushPacketInfoMapper;
import com.brameto.moiiom.wcs.business.database.PacketInfo.services.IPushPacketInfoService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 推送包裹信息 服务实现类
 * </p>
 *
 */
@Service("PushPacketInfoServiceImpl")
public class PushPacketInfoServiceImpl extends ServiceImpl<PushPacketInfoMapper, PushPacketInfoEntity> implements IPushPacketInfoService {

}
