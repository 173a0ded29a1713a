package com.brameto.moiiom.wcs.business.database.RecordPacketScanInfo.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.RecordPacketScanInfo.entity.PacketScanInfo;
import com.brameto.moiiom.wcs.business.database.RecordPacketScanInfo.mapper.PacketScanInfoMapper;
import com.brameto.moiiom.wcs.business.database.RecordPacketScanInfo.services.IPacketScanInfoService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 分拣出的包裹信息 服务实现类
 * </p>
 *
 */
@Service
public class PacketScanInfoServiceImpl extends ServiceImpl<PacketScanInfoMapper, PacketScanInfo> implements IPacketScanInfoService {

}
