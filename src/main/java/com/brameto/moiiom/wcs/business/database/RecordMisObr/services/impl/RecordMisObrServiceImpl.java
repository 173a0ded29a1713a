/*
 * Spring service implementing IRecordMisObrService by inheriting MyBatis-Plus ServiceImpl, which
 * carries out each operation through RecordMisObrMapper.
 */
package com.brameto.moiiom.wcs.business.database.RecordMisObr.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brameto.moiiom.wcs.business.database.RecordMisObr.entity.RecordMisObrEntity;
import com.brameto.moiiom.wcs.business.database.RecordMisObr.mapper.RecordMisObrMapper;
import com.brameto.moiiom.wcs.business.database.RecordMisObr.services.IRecordMisObrService;

import org.springframework.stereotype.Service;

@Service
public class RecordMisObrServiceImpl extends ServiceImpl<RecordMisObrMapper, RecordMisObrEntity>
        implements IRecordMisObrService {
}
