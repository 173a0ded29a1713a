/*
 * Implements the scan-record service by handing each call straight to PLCTestScanMapper, with no
 * validation, caching or transaction handling of its own, so row counts and exceptions come back
 * unchanged from MyBatis-Plus.
 */
package com.brameto.moiiom.wcs.plcsim.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brameto.moiiom.wcs.plcsim.domian.PLCTestScanInfo;
import com.brameto.moiiom.wcs.plcsim.mapper.PLCTestScanMapper;
import com.brameto.moiiom.wcs.plcsim.service.IPLCTestScanService;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PLCtestScanServiceImpl implements IPLCTestScanService {
    @Autowired
    private PLCTestScanMapper plcTestScanMapper;

    @Override
    public PLCTestScanInfo selectTestScanInfoById(Long Id){
        return plcTestScanMapper.selectById(Id);
    }

    @Override
    public List<PLCTestScanInfo> selectTestScanInfoList(PLCTestScanInfo PLCTestScanInfo){
        // The wrapper is built around the given entity, so MyBatis-Plus turns its non-null fields
        // into equality conditions by default; an entity whose fields are all null selects every
        // row.
        LambdaQueryWrapper<PLCTestScanInfo> wrapper = new LambdaQueryWrapper<>(PLCTestScanInfo);
        return plcTestScanMapper.selectList(wrapper);
    }

    @Override
    public int insertTestScanInfo(PLCTestScanInfo PLCTestScanInfo){
        return plcTestScanMapper.insert(PLCTestScanInfo);
    }

    @Override
    public int updateTestScanInfo(PLCTestScanInfo PLCTestScanInfo){
        // updateById matches on the entity's id field, and under MyBatis-Plus defaults, null
        // fields are left out of the SET clause.
        return plcTestScanMapper.updateById(PLCTestScanInfo);
    }

    @Override
    public int deleteTestScanInfoByIds(Long[] Ids){
        // Arrays.asList gives a fixed-size list view of the array for deleteBatchIds; a null array
        // throws here before any delete runs.
        List<Long> myList = Arrays.asList(Ids);
        return plcTestScanMapper.deleteBatchIds(myList);
    }

    @Override
    public int deleteTestScanInfoById(Long Id){
        return plcTestScanMapper.deleteById(Id);
    }
}
