/*
 * MyBatis mapper for ConfigDataSaveInfo rows, plus one raw delete that purges dated rows from a
 * named table.
 */
package com.brameto.moiiom.wcs.business.database.ConfigDataSave.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.business.database.ConfigDataSave.entity.ConfigDataSaveInfo;

import java.sql.Timestamp;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface ConfigDataSaveInfoMapper extends BaseMapper<ConfigDataSaveInfo> {

    /**
     * The ${} values are spliced into the SQL text: TableTimeName becomes the table after from,
     * and TableName the column compared with DeleteTime; each call removes at most 10000 rows.
     */
    @Update("delete from ${TableTimeName} where ${TableName} < '${DeleteTime}' limit 10000;")
    public int deleteOverTimeData(@Param("TableTimeName") String TableTimeName, @Param("TableName") String TableName, @Param("DeleteTime") Timestamp DeleteTime);
}
