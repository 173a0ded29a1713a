/*
 * Service contract for ConfigDataSaveInfo: the inherited IService CRUD plus the mapper's capped
 * time-based delete.
 */
package com.brameto.moiiom.wcs.business.database.ConfigDataSave.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brameto.moiiom.wcs.business.database.ConfigDataSave.entity.ConfigDataSaveInfo;

import java.sql.Timestamp;

public interface IConfigDataSaveInfoService extends IService<ConfigDataSaveInfo> {
    /**
     * Returns how many rows were deleted.
     */
    public int deleteOverTimeData(String TableTimeName, String TableName, Timestamp DeleteTime);
}
