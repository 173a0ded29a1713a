/*
 * Holds an in-memory gray list of sorter monitoring entries keyed by their status ID. Callers fill
 * it through addGrayInfo and read it back as a snapshot list.
 */
package com.brameto.moiiom.wcs.handler.manager;

import com.brameto.moiiom.wcs.handler.manager.entity.SorterMonitorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 管理分拣机监控的灰名单
 *
 */
@Component
public class MonitorManager {
    private static final Logger log = LoggerFactory.getLogger(MonitorManager.class);

    /**
     * 灰名单列表<statusId,SorterMonitorInfo>
     */
    private final ConcurrentSkipListMap<String, SorterMonitorInfo> grayList = new ConcurrentSkipListMap<>();

    /**
     * 查询所有的灰名单
     *
     * @return 灰名单列表
     */
    public List<SorterMonitorInfo> getAllGrayList() {
        // Returns a new list, so callers can change it without touching the map; entries come in
        // ascending status ID order because the skip-list map is sorted.
        return new ArrayList<>(grayList.values());
    }


    /**
     * 新增灰名单信息，以StatusId为主键
     *
     * @param sorterMonitorInfo 灰名单信息
     */
    public void addGrayInfo(SorterMonitorInfo sorterMonitorInfo) {
        if (sorterMonitorInfo == null) return;

        // A second entry with the same status ID replaces the first. A null status ID makes the
        // skip-list map throw NullPointerException.
        grayList.put(sorterMonitorInfo.getStatusID(), sorterMonitorInfo);
    }

}
