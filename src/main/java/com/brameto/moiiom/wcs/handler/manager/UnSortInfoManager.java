/*
 * Holds unsorted parcel records in memory keyed by barcode. It refuses empty barcodes and any case
 * variant of NoRead, the barcode createSortInfo gives a record by default. checkUnSortInfo finds
 * records whose createTime is more than 72 hours old during a scan, then removes each one only if
 * it is still the stored record.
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
 * 描述：未分拣信息管理类
 */
@Component
public class UnSortInfoManager {

    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(UnSortInfoManager.class);

    /**
     * 描述：分拣信息列表，使用{@link ConcurrentSkipListMap}，key为{@link SortInfo#getBarcode()}
     */
    private final ConcurrentSkipListMap<String, SortInfo> sortInfoList = new ConcurrentSkipListMap<>();

    /**
     * 描述：添加分拣信息
     *
     * @param sortInfo 分拣信息实体类
     */
    public void addSortInfo(SortInfo sortInfo) {
        if (sortInfo != null) {
            String barcode = sortInfo.getBarcode();
            // The NoRead check ignores case, but other barcodes are keys exactly as given, so
            // "abc" and "ABC" are separate records; a later record with the same barcode replaces
            // the earlier.
            if (barcode == null || barcode.isEmpty() || barcode.equalsIgnoreCase("NoRead")) {
                return;
            }
            log.debug("[UnSortInfoManager] Adding sort info! [BarCode:{}]", sortInfo.getBarcode());
            log.info("[UnSortInfoManager] Adding sort info! [BarCode:{}]", sortInfo.getBarcode());
            this.sortInfoList.put(sortInfo.getBarcode(), sortInfo);
        }
    }

    /**
     * 描述：根据条码返回分拣信息实体类对象
     *
     * @param key 条码
     */
    public SortInfo getSortInfo(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        // addSortInfo never stores any form of NoRead, so this returns null without a lookup.
        if (key.equalsIgnoreCase("NoRead")) {
            return null;
        }
        return this.sortInfoList.get(key);
    }


    /**
     * 描述：移除一个分拣信息实体类对象
     *
     * @param key 条码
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
        // removed holds barcodes only for the log line; expired holds the record objects used in
        // the removal below.
        List<SortInfo> expired = new ArrayList<>();

        // 遍历当前记录
        for (SortInfo sortInfo : this.sortInfoList.values()) {
            // 判断时间是否超时
            Timestamp createTime = sortInfo.getCreateTime();
            // A record without a createTime never expires.
            if (createTime != null) {
                // 计算时间差，单位为秒
                Timestamp currentTimeStamp = DateUtils.createCurrentTimeStamp();
                String barcode = sortInfo.getBarcode();
                // Rounded seconds, so a record exactly 259200000 ms old gives 259200 and stays;
                // anything over 259200 after rounding is removed.
                long spanTime = Math.round((currentTimeStamp.getTime() - createTime.getTime()) / 1000.0f);

                // 超过72小时
                if (spanTime > 259200) {
                    removed.add(barcode);
                    expired.add(sortInfo);
                }
            }
        }

        // 剔除超时记录
        if (!removed.isEmpty()) {
            log.debug("[UnSortInfoManager] remove timeout sort info! [removedList:{}]", removed);
            log.info("[UnSortInfoManager] remove timeout sort info! [removedList:{}]", removed);
            for (SortInfo sortInfo : expired) {
                // The two-argument remove deletes the entry only while the barcode still maps to
                // this same object, so a record stored under that barcode after the scan survives.
                this.sortInfoList.remove(sortInfo.getBarcode(), sortInfo);
            }
        }
    }

}
