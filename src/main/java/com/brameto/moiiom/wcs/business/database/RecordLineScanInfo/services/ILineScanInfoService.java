package com.brameto.moiiom.wcs.business.database.RecordLineScanInfo.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.RecordLineScanInfo.entity.LineScanInfo;

/**
 * <p>
 * 流水线扫描信息 服务类
 * </p>
 *
 */
public interface ILineScanInfoService extends IService<LineScanInfo> {

}
