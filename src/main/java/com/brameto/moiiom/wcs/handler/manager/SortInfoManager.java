/*
 * Keeps an in-memory table of parcel sort records keyed by OnlyCarId and turns each server result
 * into a final slot list. handleSortInfoResult is the entry point. It forces an error code when no
 * slots came back, then dispatches on that code. Reject codes fill the slots from SlotManager's
 * reject lists; a success hands the record to createSiteCodeValue. That method maps each site code
 * to a number from 1 to 800 under a Redisson lock, with siteCodeMap, usedValues and nextValue
 * working together as one pool of values.
 */
package com.brameto.moiiom.wcs.handler.manager;

import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.domain.SortInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 描述：分拣信息管理类
 */
@Component(value = "SortInfoManager")
public class SortInfoManager {

    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(SortInfoManager.class);

    @Resource
    private RedissonClient redisson;

    private final AtomicInteger siteCodeSerial = new AtomicInteger(0);
    /**
     * Site code to assigned value. The third constructor argument makes the map access-ordered, so
     * the get in createSiteCodeValue moves a code to the end and the first entry is the least
     * recently looked-up code. The eviction hook only fires above 800 entries, and
     * createSiteCodeValue stays at or below 800 by removing the eldest itself before putting.
     */
    private final LinkedHashMap<String, Integer> siteCodeMap = new LinkedHashMap<String, Integer>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
            return size() > 800;
        }
    };
    /**
     * The values currently held in siteCodeMap, kept in step with it so findNextAvailableValue can
     * tell which of 1..800 are free.
     */
    private final Set<Integer> usedValues = new HashSet<>();
    /**
     * Start point of the next search in findNextAvailableValue; always within 1..800.
     */
    private int nextValue = 1;

    /**
     * Reuses the value already held for the site code, or assigns the next free one. Once 800
     * codes are held, the least recently looked-up code is dropped and its value freed before the
     * search, so the new code may receive the value that was just taken from the old code.
     */
    public void createSiteCodeValue(SortInfo sortInfo) {
        RLock lock = redisson.getLock("createSiteCodeValue");
        try {
            // With a 3-second lease, Redisson releases the lock after that time even if this
            // thread still holds it; the early returns below still pass through finally and
            // unlock.
            lock.lock(3, TimeUnit.SECONDS);
            String siteCode = sortInfo.getSiteCode();
            // A record without a site code keeps its current siteCodeValue, which is 0 when called
            // through handleSortInfoResult.
            if (siteCode == null || siteCode.isEmpty()) return; // 异常单不记录
            if (siteCodeMap.containsKey(siteCode)) {
                sortInfo.setSiteCodeValue(siteCodeMap.get(siteCode));
                return;
            }
            if (siteCodeMap.size() < 800) {
                int newValue = findNextAvailableValue();
                siteCodeMap.put(siteCode, newValue);
                usedValues.add(newValue);
                sortInfo.setSiteCodeValue(newValue);
                return;
            }
            // 超过800，覆盖最早的key和value
            Map.Entry<String, Integer> eldest = siteCodeMap.entrySet().iterator().next();
            String eldestSiteCode = eldest.getKey();
            int eldestValue = eldest.getValue();
            // The value must leave usedValues as well, or the search below would still treat it as
            // taken.
            siteCodeMap.remove(eldestSiteCode);
            usedValues.remove(eldestValue);
            int newValue = findNextAvailableValue();
            siteCodeMap.put(siteCode, newValue);
            usedValues.add(newValue);
            sortInfo.setSiteCodeValue(newValue);
            log.info("[SortInfoManager] 覆盖最早siteCode: {} (值: {}) → 新siteCode: {} (值: {})", eldestSiteCode, eldestValue, siteCode, newValue);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Scans 1..800 cyclically from nextValue, returns the first value not in usedValues and moves
     * nextValue just past it. Example with nextValue 800: the first candidate is ((800+0-1)%800)+1
     * = 800; if 800 is taken the next is ((800+1-1)%800)+1 = 1, and returning 800 would set
     * nextValue to (800%800)+1 = 1. It throws only when all 800 values are in usedValues.
     */
    private int findNextAvailableValue() {
        for (int i = 0; i < 800; i++) {
            int candidate = ((nextValue + i - 1) % 800) + 1;
            if (!usedValues.contains(candidate)) {
                nextValue = (candidate % 800) + 1;
                return candidate;
            }
        }
        throw new IllegalStateException("无法找到可用值，系统异常");
    }

    /**
     * The reverse map is built in a first pass, so the removals in the second pass change
     * siteCodeMap only after its iteration has ended. Example: if codes A and B both hold 7, both
     * codes are removed and 7 becomes free; a code holding a value alone is untouched.
     */
    public void checkAndRemoveDuplicateSiteCodeValues() {
        // 1. 建立反向映射
        Map<Integer, List<String>> valueToSiteCodes = new HashMap<>();

        for (Map.Entry<String, Integer> entry : siteCodeMap.entrySet()) {
            String siteCode = entry.getKey();
            Integer siteCodeValue = entry.getValue();

            valueToSiteCodes.computeIfAbsent(siteCodeValue, k -> new ArrayList<>()).add(siteCode);
        }

        // 2. 检查是否存在同一个siteCodeValue对应多个siteCode
        for (Map.Entry<Integer, List<String>> entry : valueToSiteCodes.entrySet()) {
            Integer siteCodeValue = entry.getKey();
            List<String> siteCodes = entry.getValue();

            if (siteCodes.size() > 1) {
                log.error("[SortInfoManager] 发现重复的siteCodeValue: {} 对应的siteCodes:{}", siteCodeValue, siteCodes);
                // 删除所有重复的siteCode
                for (String siteCode : siteCodes) {
                    siteCodeMap.remove(siteCode);
                    log.info("[SortInfoManager] 已删除siteCode: {}", siteCode);
                }
                usedValues.remove(siteCodeValue);
            }
        }
    }

    /**
     * 描述：分拣信息列表，使用{@link ConcurrentSkipListMap}，key为{@link SortInfo#getOnlyCarId()}
     */
    private final ConcurrentSkipListMap<String, SortInfo> sortInfoList = new ConcurrentSkipListMap<>();

    /**
     * 描述：新建一个空的包裹分拣信息实体类
     */
    public SortInfo createSortInfo() {
        // 准备初始化分拣信息
        SortInfo sortInfo = new SortInfo();
        // Every fresh record starts with these placeholders, including the barcode NoRead, which
        // UnSortInfoManager refuses to store, and the OnlyCarId 0-0. Two records added before
        // their OnlyCarId is set therefore share one key, and the later one replaces the earlier.
        sortInfo.setBarcode("NoRead");
        sortInfo.setSortingId(createSortingId());
        sortInfo.setPackageWeight("0");
        sortInfo.setPackageLength("0");
        sortInfo.setPackageWidth("0");
        sortInfo.setPackageHeight("0");
        sortInfo.setPackageVolume("0");
        sortInfo.setErrorCodePLC(0);
        // One timestamp feeds both createTime and timestampScanned, so the two start equal.
        Timestamp currentTimeStamp = DateUtils.createCurrentTimeStamp();
        sortInfo.setCreateTime(currentTimeStamp);
        sortInfo.setCarId("0");
        sortInfo.setPlatId("0");
        sortInfo.setOnlyCarId("0-0");
        sortInfo.setOnlyPlatId("0-0");
        sortInfo.setClientPlatID("0");
        sortInfo.setPlatMode("OBR");
        sortInfo.setTimestampScanned(currentTimeStamp);
        sortInfo.setScannedMode("OBR");
        sortInfo.setScannedPlatType("AUTO");
        sortInfo.setSorterLayer(0);
        sortInfo.setSorterCode("0");
        sortInfo.setWorkUser("default");
        sortInfo.setServerRequestTakesTime(0L);
        sortInfo.setPicNameUuid("");
        return sortInfo;
    }

    /**
     * 描述：生成全局唯一分拣号
     */
    public String createSortingId() {
        // The id is the uppercase UUID, a dash, then the decimal millisecond clock value; the
        // random UUID carries the uniqueness and the suffix records the creation time.
        UUID uuid = UUID.randomUUID();
        long now = System.currentTimeMillis();
        String timeInfo = String.valueOf(now);
        String uuidStr = uuid.toString().toUpperCase() + "-" + timeInfo;
        return uuidStr;
    }

    /**
     * 描述：添加分拣信息
     *
     * @param sortInfo 分拣信息实体类
     */
    public void addSortInfo(SortInfo sortInfo) {
        // A null record is ignored. A null OnlyCarId makes the skip-list put throw
        // NullPointerException, and an existing record under the same key is replaced.
        if (sortInfo != null) {
            log.debug("[SortInfoManager] Adding sort info! [OnlyCarId:{}]", sortInfo.getOnlyCarId());
            log.info("[SortInfoManager] Adding sort info! [OnlyCarId:{}]", sortInfo.getOnlyCarId());
            sortInfoList.put(sortInfo.getOnlyCarId(), sortInfo);
        }
    }

    /**
     * 描述：更新分拣信息
     *
     * @param sortInfo 分拣信息实体类
     */
    public void updateSortInfo(SortInfo sortInfo) {
        // This is the same put as in addSortInfo, so updating a key that is not yet present
        // inserts it.
        if (sortInfo != null) {
            log.debug("[SortInfoManager] Update sort info! [OnlyCarId:{}]", sortInfo.getOnlyCarId());
            log.info("[SortInfoManager] Update sort info! [OnlyCarId:{}]", sortInfo.getOnlyCarId());
            sortInfoList.put(sortInfo.getOnlyCarId(), sortInfo);
        }
    }

    /**
     * 描述：根据车辆ID返回分拣信息实体类对象
     *
     * @param key 车辆组番
     */
    public SortInfo getSortInfo(String key) {
        // Keys are matched as stored. A null key throws.
        return sortInfoList.get(key);
    }

    /**
     * 描述：移除一个分拣信息实体类对象
     *
     * @param key 车辆组番
     */
    public void removeSortInfo(String key) {
        // A missing key is a no-op; a null key throws NullPointerException on
        // ConcurrentSkipListMap.
        sortInfoList.remove(key);
    }

    /**
     * 描述：清空分拣信息的格口列表
     *
     * @param sortInfo 分拣信息实体类
     */
    public void doHandleClearSlot(SortInfo sortInfo) {
        // Empties the record's own list in place; the default branch of handleSortInfoResult uses
        // this for unrecognised codes, leaving the record with no slot.
        sortInfo.getSlotsList().clear();
    }

    /**
     * 描述：统一处理返回的分拣信息结果
     *
     * @param sortInfo 分拣信息实体类
     */
    public void handleSortInfoResult(SortInfo sortInfo) {

        // 强制进行异常处理
        if (sortInfo.getSlotsList().isEmpty()) {
            // Overrides whatever code arrived. For example, code 3 with an empty list becomes 1
            // and receives the no-info reject slots rather than the no-read ones.
            sortInfo.setErrorCodeSVR(1);
        }

        // 默认清除
        sortInfo.setSiteCodeValue(0);

        // The value was reset to 0 just above, so only code 0 can end with a nonzero site code
        // value. Codes 1, 17 and 18 share the no-info slots; 3, 4, 5 and 11 each have their own
        // reject list; any other code clears the slots.
        int errorCode = sortInfo.getErrorCodeSVR();
        switch (errorCode) {
            case 0:
                doHandleSuccess(sortInfo);
                break;
            case 1:
            case 17:
            case 18:
                doHandleNoInfo(sortInfo);
                break;
            case 3:
                doHandleNoRead(sortInfo);
                break;
            case 4:
                doHandleMultiBarcode(sortInfo);
                break;
            case 5:
                doHandleMaxCircle(sortInfo);
                break;
            case 11:
                doHandleErrorVolume(sortInfo);
                break;
            default:
                doHandleClearSlot(sortInfo);
                break;
        }
    }


    /**
     * 描述：处理返回成功的包裹
     *
     * @param sortInfo 分拣信息实体类
     */
    private void doHandleSuccess(SortInfo sortInfo) {
        if (sortInfo.getSlotsList().isEmpty()) {
            sortInfo.setErrorCodeSVR(1);
            sortInfo.setSiteCodeValue(0);
        }
        // 通过Spring容器中的实例调用
        SortInfoManager sortInfoManager = SpringUtils.getBean(SortInfoManager.class);
        sortInfoManager.createSiteCodeValue(sortInfo);
    }

    /**
     * 描述：处理NoInfo包裹
     *
     * @param sortInfo 分拣信息实体类
     */
    public void doHandleNoInfo(SortInfo sortInfo) {
        // Each reject handler clears the record's slots first and then adds the entries of
        // SlotManager's list, so no earlier slot survives and the SlotManager list object itself
        // is not kept in the record.
        sortInfo.getSlotsList().clear();
        List<Integer> slots = SpringUtils.getBean(SlotManager.class).getNoInfoTrashSlots();
        sortInfo.getSlotsList().addAll(slots);
    }

    /**
     * 描述：处理NoRead包裹
     *
     * @param sortInfo 分拣信息实体类
     */
    public void doHandleNoRead(SortInfo sortInfo) {
        sortInfo.getSlotsList().clear();
        List<Integer> slots = SpringUtils.getBean(SlotManager.class).getNoReadTrashSlots();
        sortInfo.getSlotsList().addAll(slots);
    }

    /**
     * 描述：处理MultiBarcode包裹
     *
     * @param sortInfo 分拣信息实体类
     */
    public void doHandleMultiBarcode(SortInfo sortInfo) {
        sortInfo.getSlotsList().clear();
        List<Integer> slots = SpringUtils.getBean(SlotManager.class).getMultiCodeTrashSlots();
        sortInfo.getSlotsList().addAll(slots);
    }

    /**
     * 描述：处理超过最大循环次数的包裹
     *
     * @param sortInfo 分拣信息实体类
     */
    public void doHandleMaxCircle(SortInfo sortInfo) {
        sortInfo.getSlotsList().clear();
        List<Integer> slots = SpringUtils.getBean(SlotManager.class).getMaxCircleTrashSlots();
        sortInfo.getSlotsList().addAll(slots);
    }

    /**
     * 描述：处理体积异常
     *
     * @param sortInfo 分拣信息实体类
     */
    public void doHandleErrorVolume(SortInfo sortInfo) {
        sortInfo.getSlotsList().clear();
        List<Integer> slots = SpringUtils.getBean(SlotManager.class).getErrorVolumeTrashSlots();
        sortInfo.getSlotsList().addAll(slots);
    }
}
