/*
 * Updates the MES station rows whose station code matches, taking the new values from the supplied
 * entity. This is a single MyBatis-Plus update with a lambda condition, and it keeps no state.
 */
package com.brameto.moiiom.wcs.business.database;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.brameto.moiiom.wcs.business.database.ConfigMesStation.entity.ConfigMesStationCodeEntity;
import com.brameto.moiiom.wcs.business.database.ConfigMesStation.services.IConfigMesStationCodeService;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * @Description : 数据库操作
 */
@Component("DatabaseManagerByStation")
public class DatabaseManagerByStation {
    @Resource
    private IConfigMesStationCodeService iConfigMesStationCodeService;

    /**
     * 更新站点状态
     * @param mesStationCode 站点代码
     * @param entity 站点状态
     * @return 是否操作成功
     */
    public boolean updateStationStatus(String mesStationCode, ConfigMesStationCodeEntity entity){
        //更新实体构建
        LambdaUpdateWrapper<ConfigMesStationCodeEntity> updateWrapper = new LambdaUpdateWrapper<>();
        // Every row with this mesStationCode is updated, and the entity supplies the SET values.
        // The result is true only when at least one row changed, so an unknown code returns false.
        updateWrapper.eq(ConfigMesStationCodeEntity::getMesStationCode, mesStationCode);

        //更新数据
        return iConfigMesStationCodeService.update(entity, updateWrapper);
    }
}
