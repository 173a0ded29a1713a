/*
 * MyBatis-Plus mapper that gives generic CRUD on PLCTestBoxInPlace rows through BaseMapper, with
 * no custom queries.
 */
package com.brameto.moiiom.wcs.plcsim.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brameto.moiiom.wcs.plcsim.domian.PLCTestBoxInPlace;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PLCTestBoxInPlaceMapper extends BaseMapper<PLCTestBoxInPlace> {
}
