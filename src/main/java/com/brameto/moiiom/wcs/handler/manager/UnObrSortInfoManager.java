/*
 * Holds sort records for the non-OBR path in memory, keyed by OnlyCarId, and guards add, get and
 * remove against null or empty ids. checkUnSortInfo collects the ids of records older than 72
 * hours during one scan and removes them after it.
 */
package com.brameto.moiiom.wcs.handler.manager;

import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.wcs.business.domain.SortInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 描述：非OBR分拣信息管理类
 */
@Component
public class UnObrSortInfoManager {

    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(UnObrSortInfoManager.class);

    /**
     * 描述：分拣信息列表，使用{@link ConcurrentSkipListMap}，key为{@link SortInfo#getOnlyCarId()}
     */
    private final ConcurrentSkipListMap<String, SortInfo> sortInfoList = new ConcurrentSkipListMap<>();

    /**
     * 描述：添加分拣信息
     *
     * @param sortInfo 分拣信息实体类
     */
    public void addSortInfo(SortInfo sortInfo) {
        if (sortInfo != null) {
            String onlyCarId = sortInfo.getOnlyCarId();
            // A record without an OnlyCarId is dropped silently, which also keeps a null key away
            // from the skip-list put; an existing record under the same id is replaced.
            if (onlyCarId == null || onlyCarId.isEmpty()) {
                return;
            }
            log.debug("[UnObrSortInfoManager] Adding sort info! [OnlyCarId:{}]", sortInfo.getOnlyCarId());
            log.info("[UnObrSortInfoManager] Adding sort info! [OnlyCarId:{}]", sortInfo.getOnlyCarId());
            this.sortInfoList.put(sortInfo.getOnlyCarId(), sortInfo);
        }
    }

    /**
     * 描述：根据车辆唯一ID返回分拣信息实体类对象
     *
     * @param key 车辆唯一ID
     */
    public SortInfo getSortInfo(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        return this.sortInfoList.get(key);
    }


    /**
     * 描述：移除一个分拣信息实体类对象
     *
     * @param key 车辆唯一ID
     */
    public void removeSortInfo(String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        this.sortInfoList.remove(key);
    }

    /**
     * 描述：定期检查在分拣信息列表中的数量，并清除无效信息(超时72小时)
     */
    public void checkUnSortInfo() {
        // 待移除列表
        List<String> removed = new ArrayList<>();

        // 遍历当前记录
        for (SortInfo sortInfo : this.sortInfoList.values()) {
            // 判断时间是否超时
            Timestamp createTime = sortInfo.getCreateTime();
            // A record without a createTime never expires.
            if (createTime != null) {
                // 计算时间差，单位为秒
                Timestamp currentTimeStamp = DateUtils.createCurrentTimeStamp();
                String onlyCarId = sortInfo.getOnlyCarId();
                // Age in seconds, rounded to nearest. 72 hours is 259200 seconds, so a record
                // exactly 259200000 ms old gives 259200 and is kept, while one 259201000 ms old
                // gives 259201 and is removed.
                long spanTime = Math.round((currentTimeStamp.getTime() - createTime.getTime()) / 1000.0f);

                // 超过72小时
                if (spanTime > 259200) {
                    removed.add(onlyCarId);
                }
            }
        }

        // 剔除超时记录
        if (!removed.isEmpty()) {
            log.debug("[UnObrSortInfoManager] remove timeout sort info! [removedList:{}]", removed);
            log.info("[UnObrSortInfoManager] remove timeout sort info! [removedList:{}]", removed);
            // Removal is by key alone, so a record stored under the same id after the scan is
            // removed as well.
            for (String OnlyCarId : removed) {
                this.sortInfoList.remove(OnlyCarId);
            }
        }
    }

}
