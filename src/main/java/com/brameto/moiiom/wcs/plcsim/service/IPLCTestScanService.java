/*
 * Contract for PLCTestScanInfo records: lookup by id, filtered listing, insert, update, and single
 * or batch delete. The int results are the affected-row counts the implementation returns.
 */
package com.brameto.moiiom.wcs.plcsim.service;

import com.brameto.moiiom.wcs.plcsim.domian.PLCTestScanInfo;

import java.util.List;

public interface IPLCTestScanService {
    public PLCTestScanInfo selectTestScanInfoById(Long Id);
    public List<PLCTestScanInfo> selectTestScanInfoList(PLCTestScanInfo PLCTestScanInfo);
    public int insertTestScanInfo(PLCTestScanInfo PLCTestScanInfo);
    public int updateTestScanInfo(PLCTestScanInfo PLCTestScanInfo);
    public int deleteTestScanInfoByIds(Long[] Ids);
    public int deleteTestScanInfoById(Long Id);
}
