package com.brameto.moiiom.wcs.business.database.PacketInfo.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.PacketInfo.entity.PushPacketInfoEntity;

/**
 * <p>
 * 推送包裹信息 服务类
 * </p>
 *
 */
public interface IPushPacketInfoService extends IService<PushPacketInfoEntity> {

}
