package com.brameto.moiiom.wcs.business.database.RecordLineScanInfo.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.RecordLineScanInfo.entity.LineScanInfo;
import com.brameto.moiiom.wcs.business.database.RecordLineScanInfo.mapper.LineScanInfoMapper;
import com.brameto.moiiom.wcs.business.database.RecordLineScanInfo.services.ILineScanInfoService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 流水线扫描信息 服务实现类
 * </p>
 *
 */
@Service
public class LineScanInfoServiceImpl extends ServiceImpl<LineScanInfoMapper, LineScanInfo> implements ILineScanInfoService {

}
