/*
 * Gives MyBatis-Plus generic CRUD queries over ConfigTrashSlotInfoEntity rows, declaring no custom
 * SQL.
 */
package com.brameto.moiiom.wcs.business.database.ConfigTrashSlot.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.ConfigTrashSlot.entity.ConfigTrashSlotInfoEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ConfigTrashSlotInfoMapper extends BaseMapper<ConfigTrashSlotInfoEntity> {
}
