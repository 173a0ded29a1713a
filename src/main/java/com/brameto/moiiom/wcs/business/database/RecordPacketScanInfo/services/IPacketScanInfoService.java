package com.brameto.moiiom.wcs.business.database.RecordPacketScanInfo.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.RecordPacketScanInfo.entity.PacketScanInfo;

/**
 * <p>
 * 分拣出的包裹信息 服务类
 * </p>
 *
 */
public interface IPacketScanInfoService extends IService<PacketScanInfo> {

}
