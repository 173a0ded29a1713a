/*
 * Keeps running sort counters in memory for each cross sorter and writes the changed ones to the
 * database from time to time. There are day totals, per-hour totals, per-hour-per-platform totals
 * and per-box mis-sort counts. init loads today's rows at startup and turns on efficiency sync,
 * and CheckAndCreateEfficiencyData adds any zeroed records still missing for today.
 * handleEfficiencyTotal and handleEfficiencyTotalMisSort bump counters as events arrive and mark
 * each touched key in needUpdateList. The four renew...ToDB methods write every marked entry,
 * clear the mark only when the write succeeds, and drop old entries.
 */
package com.brameto.moiiom.wcs.handler.manager;

import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByEfficiency;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotal.entity.RecordEfficiencyTotalEntity;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHour.entity.RecordEfficiencyTotalHourEntity;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHourPlat.entity.RecordEfficiencyTotalHourPlatEntity;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalMisSort.entity.RecordEfficiencyTotalMisSortEntity;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.domain.EfficiencyTotalMisSortInfo;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.business.domain.SortInfo;
import com.brameto.moiiom.wcs.handler.manager.entity.PlatInstance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

@Component("EfficiencyManager")
public class EfficiencyManager {
    private static final Logger log = LoggerFactory.getLogger(EfficiencyManager.class);
    /**
     * Dirty-key set shared by all four maps; only containsKey and remove are ever used on it, so
     * the stored value does not matter. Entries from different maps are told apart only by their
     * key string. A key stays here until a renew pass writes it successfully, so a failed write is
     * retried on the next pass.
     */
    private final ConcurrentSkipListMap<String, String> needUpdateList = new ConcurrentSkipListMap<>();
    /**
     * Day totals keyed "sorterCode-dayString", for example sorter "A" gives "A-<day>".
     */
    private final ConcurrentSkipListMap<String, RecordEfficiencyTotalEntity> efficiencyTotalList = new ConcurrentSkipListMap<>();
    /**
     * Hour totals keyed "sorterCode-dayString-hour", with the hour unpadded, for example
     * "A-<day>-7".
     */
    private final ConcurrentSkipListMap<String, RecordEfficiencyTotalHourEntity> efficiencyTotalHourList = new ConcurrentSkipListMap<>();
    /**
     * Hour totals per platform keyed "sorterCode-dayString-hour-platId", for example "A-<day>-7-3"
     * for platform "3".
     */
    private final ConcurrentSkipListMap<String, RecordEfficiencyTotalHourPlatEntity> efficiencyTotalHourPlatList = new ConcurrentSkipListMap<>();
    /**
     * Mis-sort counts keyed "sorterCode-slot-boxCode", one entry per box seen at a slot; these
     * have no day component.
     */
    private final ConcurrentSkipListMap<String, EfficiencyTotalMisSortInfo> efficiencyTotalMisSortList = new ConcurrentSkipListMap<>();

    /**
     * Builds today's day string and Date and hands them to handleData. Only BeansException from
     * bean lookups is caught here, so other runtime errors propagate to the caller.
     */
    public void CheckAndCreateEfficiencyData() {
        try {
            // dayString is parsed with the YYYYMMDD pattern just below, so date is the start of
            // that calendar day; every entity created in this pass carries that date as its
            // recordTime.
            String dayString = DateUtils.dateTime();
            Date date = DateUtils.dateTime(DateUtils.YYYYMMDD, dayString);

            handleData(dayString, date);

        } catch (BeansException e) {
            log.error("[EfficiencyManager.CheckAndCreateEfficiencyData] Catch On Exception:{}", e.getMessage());
        }
    }

    /**
     * Creates only the entries that are missing for the given day and leaves existing counters
     * untouched, so repeated calls in one day do not reset anything. Each new entry is marked
     * dirty so the next renew pass writes its zeroed row to the database.
     */
    private void handleData(String dayString, Date date) {
        List<CrossSorterInfo> crossSorterInfoList = SpringUtils.getBean(SorterManager.class).getCrossSorters();

        for (CrossSorterInfo crossSorterInfo : crossSorterInfoList) {
            String sorterCode = crossSorterInfo.getSorterCode();

            String totalDayKey = getTotalDayKey(sorterCode, dayString);
            if (efficiencyTotalList.get(totalDayKey) == null) {
                efficiencyTotalList.put(totalDayKey, createTotalEntity(sorterCode, totalDayKey, date));
                needUpdateList.put(totalDayKey, dayString);
            }

            // One hour record for each hour 0 to 23, so events for any hour of today find a ready
            // entry.
            for (int i = 0; i < 24; i++) {
                String totalHourKey = getTotalHourKey(sorterCode, dayString, i);
                if (efficiencyTotalHourList.get(totalHourKey) == null) {
                    efficiencyTotalHourList.put(totalHourKey, createTotalHourEntity(sorterCode, dayString, date, i));
                    needUpdateList.put(totalHourKey, dayString);
                }
            }

            // 需要输送线挂的格口分组
            String sorterPlatGroup = crossSorterInfo.getSorterPlatGroup();
            List<PlatInstance> platIdList = SpringUtils.getBean(PlatManager.class).getPlatNumberByPlatGroup(sorterPlatGroup);
            // A sorter with no platforms in its group only skips the per-platform records; its day
            // and hour records were already created above.
            if (platIdList == null || platIdList.isEmpty()) {
                continue;
            }

            // 根据输送线挂的格口 分组 获取平台
            for (PlatInstance platInstance : platIdList) {
                String platId = platInstance.getPlatId();
                for (int i = 0; i < 24; i++) {
                    String totalHourPlatKey = getTotalHourPlatKey(platId, sorterCode, dayString, i);
                    if (efficiencyTotalHourPlatList.get(totalHourPlatKey) == null) {
                        // createTotalHourPlatEntity parses platId with Integer.parseInt, so a
                        // non-numeric id throws NumberFormatException. That exception is not a
                        // BeansException, so it leaves CheckAndCreateEfficiencyData uncaught.
                        efficiencyTotalHourPlatList.put(totalHourPlatKey, createTotalHourPlatEntity(sorterCode, dayString, date, i, platId));
                        needUpdateList.put(totalHourPlatKey, dayString);
                    }
                }
            }
        }
    }

    /**
     * Runs once after the bean is built. Any exception from loading is logged, and the sync switch
     * below is then never turned on.
     */
    @PostConstruct
    @DependsOn("PlatManager")
    public void init() {
        try {
            String dayString = DateUtils.dateTime();
            Date date = DateUtils.dateTime(DateUtils.YYYYMMDD, dayString);
            handleInit(dayString, date);
            // Reached only after every sorter has been loaded without throwing, so sync is enabled
            // only once the in-memory maps reflect the database.
            SpringUtils.getBean(BasicConfigManger.class).setEfficiency_sync_switch(true);

        } catch (Exception e) {
            log.error("[EfficiencyManager.init] Catch On Exception:{}", e.getMessage());
        }
    }

    /**
     * Unlike handleData, this fills the maps from stored rows rather than only creating zeroed
     * ones. A day row is created when none exists. Hour and hour-per-platform rows are only
     * loaded, so missing hours are added later by handleData or on the first event that needs
     * them. Mis-sort entries are loaded only for the boxes currently sitting in this sorter's
     * slots.
     */
    private void handleInit(String dayString, Date date) {
        List<CrossSorterInfo> crossSorterInfoList = SpringUtils.getBean(SorterManager.class).getCrossSorters();

        for (CrossSorterInfo crossSorterInfo : crossSorterInfoList) {
            String sorterCode = crossSorterInfo.getSorterCode();

            String totalDayKey = getTotalDayKey(sorterCode, dayString);
            RecordEfficiencyTotalEntity entity = new RecordEfficiencyTotalEntity();
            entity.setRecordTime(date);
            entity.setSorterCode(sorterCode);
            List<RecordEfficiencyTotalEntity> totalEntityList = SpringUtils.getBean(DatabaseManagerByEfficiency.class).getTotals(entity);
            // With no stored row a zeroed entity is created and marked dirty. Otherwise the first
            // returned row is used as is and is not marked, since it already matches the database.
            if (totalEntityList.isEmpty()) {
                efficiencyTotalList.put(totalDayKey, createTotalEntity(sorterCode, totalDayKey, date));
                needUpdateList.put(totalDayKey, dayString);
            } else {
                efficiencyTotalList.put(totalDayKey, totalEntityList.get(0));
            }

            RecordEfficiencyTotalHourEntity hourEntity = new RecordEfficiencyTotalHourEntity();
            hourEntity.setRecordTime(date);
            hourEntity.setSorterCode(sorterCode);
            List<RecordEfficiencyTotalHourEntity> hourEntityList = SpringUtils.getBean(DatabaseManagerByEfficiency.class).getTotalsHour(hourEntity);
            if (!hourEntityList.isEmpty()) {
                for (RecordEfficiencyTotalHourEntity info : hourEntityList) {
                    Integer hourInt = info.getSortingHour();
                    // The key is rebuilt from the stored sortingHour, so a loaded row lands on the
                    // same key that later events compute for that hour.
                    String totalHourKey = getTotalHourKey(sorterCode, dayString, hourInt);
                    efficiencyTotalHourList.put(totalHourKey, info);
                }
            }

            RecordEfficiencyTotalHourPlatEntity hourPlatEntity = new RecordEfficiencyTotalHourPlatEntity();
            hourPlatEntity.setRecordTime(date);
            hourPlatEntity.setSorterCode(sorterCode);
            List<RecordEfficiencyTotalHourPlatEntity> hourPlatEntityList = SpringUtils.getBean(DatabaseManagerByEfficiency.class).getTotalsHourPlat(hourPlatEntity);
            if (!hourPlatEntityList.isEmpty()) {
                for (RecordEfficiencyTotalHourPlatEntity info : hourPlatEntityList) {
                    Integer hourInt = info.getSortingHour();
                    // The entity stores platId as a number, so it is turned back into the string
                    // form used by PlatInstance and SortInfo keys.
                    String platId = String.valueOf(info.getPlatId());
                    String totalHourPlatKey = getTotalHourPlatKey(platId, sorterCode, dayString, hourInt);
                    efficiencyTotalHourPlatList.put(totalHourPlatKey, info);
                }
            }

            List<String> boxCodeList = new ArrayList<>();
            // Only slots for which SlotManager returns a SlotInfo contribute a box code; unknown
            // slots are skipped.
            List<Integer> sorterSlotList = crossSorterInfo.getSorterSlotList();
            for (Integer slot : sorterSlotList) {
                SlotInfo slotInfo = SpringUtils.getBean(SlotManager.class).getSlotInfo(slot);
                if (slotInfo != null) {
                    boxCodeList.add(slotInfo.getBoxInfo().getBoxCode());
                }
            }
            List<RecordEfficiencyTotalMisSortEntity> totalsMisSort = SpringUtils.getBean(DatabaseManagerByEfficiency.class).getTotalsMisSort(boxCodeList);
            for (RecordEfficiencyTotalMisSortEntity misSortEntity : totalsMisSort) {
                String boxCode = misSortEntity.getBoxCode();
                int slotId = misSortEntity.getSlot();
                String misSortKey = getMisSortKey(sorterCode, slotId, boxCode);

                EfficiencyTotalMisSortInfo totalMisSortInfo = new EfficiencyTotalMisSortInfo();
                // Spring's BeanUtils.copyProperties copies the same-named readable and writable
                // properties from the row into the in-memory info object.
                BeanUtils.copyProperties(misSortEntity, totalMisSortInfo);
                efficiencyTotalMisSortList.put(misSortKey, totalMisSortInfo);
            }
        }
    }

    /**
     * For example, sorter "A", slot 12 and box "B1" give "A-12-B1". A null box code appears as the
     * text "null".
     */
    private static String getMisSortKey(String sorterCode, int slotId, String boxCode) {
        return sorterCode + "-" + slotId + "-" + boxCode;
    }

    private static String getTotalDayKey(String sorterCode, String dayString) {
        return sorterCode + "-" + dayString;
    }

    private static String getTotalHourKey(String sorterCode, String dayString, int hourInt) {
        return sorterCode + "-" + dayString + "-" + hourInt;
    }

    private static String getTotalHourPlatKey(String platId, String sorterCode, String dayString, int hourInt) {
        // platId is the first parameter but is placed last in the key, after the hour.
        return sorterCode + "-" + dayString + "-" + hourInt + "-" + platId;
    }

    /**
     * Returns a day entity with every counter at 0 and the given date as recordTime, ready for
     * in-place increments.
     */
    private RecordEfficiencyTotalEntity createTotalEntity(String sorterCode, String dayString, Date date) {
        RecordEfficiencyTotalEntity totalEntity = new RecordEfficiencyTotalEntity();
        totalEntity.setSorterCode(sorterCode);
        totalEntity.setRecordTime(date);
        totalEntity.setSortingTotal(0);
        totalEntity.setSortingSuccess(0);
        totalEntity.setSortingFailed(0);
        totalEntity.setSortingType(0);
        totalEntity.setMisSortTotal(0);

        return totalEntity;
    }

    /**
     * Same as the day entity, plus the hour 0 to 23 that makes it one of the 24 hourly records.
     */
    private RecordEfficiencyTotalHourEntity createTotalHourEntity(String sorterCode, String dayString, Date date, int hour) {
        RecordEfficiencyTotalHourEntity hourEntity = new RecordEfficiencyTotalHourEntity();
        hourEntity.setSorterCode(sorterCode);
        hourEntity.setRecordTime(date);
        hourEntity.setSortingTotal(0);
        hourEntity.setSortingSuccess(0);
        hourEntity.setSortingFailed(0);
        hourEntity.setSortingHour(hour);

        return hourEntity;
    }

    /**
     * The platId string must be numeric because it is parsed into the entity's integer platId.
     */
    private RecordEfficiencyTotalHourPlatEntity createTotalHourPlatEntity(String sorterCode, String dayString, Date date, int hour, String platId) {
        RecordEfficiencyTotalHourPlatEntity hourPlatEntity = new RecordEfficiencyTotalHourPlatEntity();
        hourPlatEntity.setSorterCode(sorterCode);
        hourPlatEntity.setRecordTime(date);
        hourPlatEntity.setSortingTotal(0);
        hourPlatEntity.setSortingSuccess(0);
        hourPlatEntity.setSortingFailed(0);
        hourPlatEntity.setSortingHour(hour);
        hourPlatEntity.setPlatId(Integer.parseInt(platId));

        return hourPlatEntity;
    }

    // handle total mis sort
    private EfficiencyTotalMisSortInfo createTotalMisSortInfo(String sorterCode, SlotInfo slotInfo, Date date, String boxCode, String lastBoxCode) {
        EfficiencyTotalMisSortInfo totalMisSortInfo = new EfficiencyTotalMisSortInfo();
        totalMisSortInfo.setSorterCode(sorterCode);
        totalMisSortInfo.setRecordTime(date);
        totalMisSortInfo.setSlot(slotInfo.getSlotId());
        totalMisSortInfo.setChuteCode(slotInfo.getChuteCode());
        totalMisSortInfo.setBoxCode(boxCode);
        totalMisSortInfo.setSortingFailed(0);
        totalMisSortInfo.setAckBoxCode("");
        totalMisSortInfo.setLastBoxCode(lastBoxCode);

        return totalMisSortInfo;
    }

    /**
     * Applies one sort event to the day, hour and hour-per-platform counters in that order. The
     * first two steps catch any exception themselves, so a failure in one does not stop the later
     * updates.
     */
    public void handleEfficiencyTotal(SortInfo sortInfo) {
        // The day comes from the clock at call time, while both hour-based updates take the hour
        // from the event's packet-off timestamp.
        String dayString = DateUtils.dateTime();
        Date date = DateUtils.dateTime(DateUtils.YYYYMMDD, dayString);

        handleTotalRenew(sortInfo, dayString, date);
        handleTotalHourRenew(sortInfo, dayString, date);
        handleTotalHourPlatRenew(sortInfo, dayString, date);
    }

    /**
     * Creates the day entry on demand if it is missing, then counts the event. For example, totals
     * 10/8/2 (total/success/failed) become 11/8/3 after a drop into a trash slot.
     */
    private void handleTotalRenew(SortInfo sortInfo, String dayString, Date date) {
        try {
            String sorterCode = sortInfo.getSorterCode();

            String totalDayKey = getTotalDayKey(sorterCode, dayString);
            if (efficiencyTotalList.get(totalDayKey) == null) {
                efficiencyTotalList.put(totalDayKey, createTotalEntity(sorterCode, totalDayKey, date));
            }

            RecordEfficiencyTotalEntity totalEntity = efficiencyTotalList.get(totalDayKey);
            Integer droppedSlotId = sortInfo.getDroppedSlotId();

            // A drop into a trash slot counts as a failed sort; any other slot counts as a
            // success.
            boolean isTrashSlot = SpringUtils.getBean(SlotManager.class).checkSlotIsTrash(droppedSlotId);

            totalEntity.setSortingTotal(totalEntity.getSortingTotal() + 1);
            if (isTrashSlot) {
                totalEntity.setSortingFailed(totalEntity.getSortingFailed() + 1);
            } else {
                totalEntity.setSortingSuccess(totalEntity.getSortingSuccess() + 1);
            }

            // Marks the entry dirty; the value stored differs from handleData's, but only the
            // key's presence is checked.
            needUpdateList.put(totalDayKey, totalDayKey);
        } catch (Exception e) {
            log.error("[EfficiencyManager.handleTotalRenew] Catch On Exception:{}", e.getMessage());
        }
    }

    private void handleTotalHourRenew(SortInfo sortInfo, String dayString, Date date) {
        try {
            // The hour is taken from the packet-off timestamp, so a late-processed event is
            // counted in the hour the packet dropped.
            int hourInt = DateUtils.getNowHourString(sortInfo.getTimestampPacketOff());
            String sorterCode = sortInfo.getSorterCode();

            String totalHourKey = getTotalHourKey(sorterCode, dayString, hourInt);
            if (efficiencyTotalHourList.get(totalHourKey) == null) {
                // The key string is passed where createTotalHourEntity expects a day string; its
                // body does not read that parameter.
                efficiencyTotalHourList.put(totalHourKey, createTotalHourEntity(sorterCode, totalHourKey, date, hourInt));
            }

            RecordEfficiencyTotalHourEntity hourEntity = efficiencyTotalHourList.get(totalHourKey);
            Integer droppedSlotId = sortInfo.getDroppedSlotId();

            boolean isTrashSlot = SpringUtils.getBean(SlotManager.class).checkSlotIsTrash(droppedSlotId);

            hourEntity.setSortingTotal(hourEntity.getSortingTotal() + 1);
            if (isTrashSlot) {
                hourEntity.setSortingFailed(hourEntity.getSortingFailed() + 1);
            } else {
                hourEntity.setSortingSuccess(hourEntity.getSortingSuccess() + 1);
            }

            needUpdateList.put(totalHourKey, totalHourKey);
        } catch (Exception e) {
            log.error("[EfficiencyManager.handleTotalHourRenew] Catch On Exception:{}", e.getMessage());
        }
    }

    private void handleTotalHourPlatRenew(SortInfo sortInfo, String dayString, Date date) {
        try {
            // Same hour derivation as the hour totals, so each per-platform record lines up with
            // its sorter-wide hour record.
            int hourString = DateUtils.getNowHourString(sortInfo.getTimestampPacketOff());
            String sorterCode = sortInfo.getSorterCode();
            String platId = sortInfo.getPlatId();

            String totalHourPlatKey = getTotalHourPlatKey(platId, sorterCode, dayString, hourString);
            if (efficiencyTotalHourPlatList.get(totalHourPlatKey) == null) {
                // The event's platId goes through Integer.parseInt here, so it must be numeric.
                efficiencyTotalHourPlatList.put(totalHourPlatKey, createTotalHourPlatEntity(sorterCode, totalHourPlatKey, date, hourString, platId));
            }

            RecordEfficiencyTotalHourPlatEntity hourPlatEntity = efficiencyTotalHourPlatList.get(totalHourPlatKey);
            Integer droppedSlotId = sortInfo.getDroppedSlotId();

            boolean isTrashSlot = SpringUtils.getBean(SlotManager.class).checkSlotIsTrash(droppedSlotId);

            hourPlatEntity.setSortingTotal(hourPlatEntity.getSortingTotal() + 1);
            if (isTrashSlot) {
                hourPlatEntity.setSortingFailed(hourPlatEntity.getSortingFailed() + 1);
            } else {
                hourPlatEntity.setSortingSuccess(hourPlatEntity.getSortingSuccess() + 1);
            }

            needUpdateList.put(totalHourPlatKey, totalHourPlatKey);
        } catch (BeansException e) {
            log.error("[EfficiencyManager.handleTotalHourPlatRenew] Catch On Exception:{}", e.getMessage());
        }
    }

    /**
     * Adds one to the day's misSortTotal for a mis-sort reported at a slot. It reuses the day key
     * and on-demand creation of handleTotalRenew, but leaves the sorting counters alone.
     */
    private void handleTotalMisSortRenew(SortInfo sortInfo, String dayString, Date date) {
        try {
            String sorterCode = sortInfo.getSorterCode();

            String totalDayKey = getTotalDayKey(sorterCode, dayString);
            if (efficiencyTotalList.get(totalDayKey) == null) {
                efficiencyTotalList.put(totalDayKey, createTotalEntity(sorterCode, totalDayKey, date));
            }

            RecordEfficiencyTotalEntity totalEntity = efficiencyTotalList.get(totalDayKey);
            if (totalEntity == null) {
                log.error("can not find total entity! [totalDayKey:{}]", totalDayKey);
                return;
            }

            Integer droppedSlotId = sortInfo.getDroppedSlotId();

            boolean isTrashSlot = SpringUtils.getBean(SlotManager.class).checkSlotIsTrash(droppedSlotId);

            // A mis-sort at a trash slot is not counted in the day total.
            if (!isTrashSlot) {
                // Rows loaded from the database may carry a null misSortTotal; it is treated as 0
                // before incrementing.
                if (totalEntity.getMisSortTotal() == null) {
                    totalEntity.setMisSortTotal(0);
                }

                totalEntity.setMisSortTotal(totalEntity.getMisSortTotal() + 1);
                needUpdateList.put(totalDayKey, totalDayKey);
            }

        } catch (Exception e) {
            log.error("[EfficiencyManager.handleTotalMisSortRenew] Catch On Exception:{}", e.getMessage());
        }
    }

    /**
     * Writes every dirty day entry. The mark is cleared only when updateTotal returns true, so
     * failed writes are retried on the next call. Entries found too old are removed after the
     * loop, and because the write comes first, a dirty old entry still gets one write attempt
     * before it leaves.
     */
    public void renewTotalDataToDB() {
        try {
            List<String> removedKeyList = new ArrayList<>();

            for (Map.Entry<String, RecordEfficiencyTotalEntity> infoEmpty : efficiencyTotalList.entrySet()) {
                String dayStringValue = infoEmpty.getKey();
                RecordEfficiencyTotalEntity entity = infoEmpty.getValue();

                // handle remove key
                Date recordTime = entity.getRecordTime();
                // Age is measured from the entry's recordTime, which is the start of its day, to
                // now. A difference above 3 days marks the entry for removal.
                int diffDay = DateUtils.differentDaysByMillisecond(new Date(), recordTime);
                if (diffDay > 3) {
                    removedKeyList.add(dayStringValue);
                }

                boolean renewFlag = needUpdateList.containsKey(dayStringValue);
                if (renewFlag) {
                    boolean updateTotal = SpringUtils.getBean(DatabaseManagerByEfficiency.class).updateTotal(entity);
                    if (updateTotal) {
                        needUpdateList.remove(dayStringValue);
                    }
                }
            }

            // Removal is deferred until iteration is done, then each dropped key is logged.
            for (String removedKeyValue : removedKeyList) {
                efficiencyTotalList.remove(removedKeyValue);
                log.info("[EfficiencyManager.renewTotalDataToDB] Removed Efficiency Key [key:{}]", removedKeyValue);
            }

        } catch (Exception e) {
            log.error("[EfficiencyManager.renewTotalDataToDB] Catch On Exception:{}", e.getMessage());
        }
    }

    /**
     * Same write-then-evict pass as renewTotalDataToDB, applied to the hourly records.
     */
    public void renewTotalHourDataToDB() {
        try {
            List<String> removedKeyList = new ArrayList<>();

            for (Map.Entry<String, RecordEfficiencyTotalHourEntity> infoEmpty : efficiencyTotalHourList.entrySet()) {
                String dayStringValue = infoEmpty.getKey();
                RecordEfficiencyTotalHourEntity entity = infoEmpty.getValue();

                // handle remove key
                Date recordTime = entity.getRecordTime();
                int diffDay = DateUtils.differentDaysByMillisecond(new Date(), recordTime);
                if (diffDay > 3) {
                    removedKeyList.add(dayStringValue);
                }

                boolean renewFlag = needUpdateList.containsKey(dayStringValue);
                if (renewFlag) {
                    boolean updateTotal = SpringUtils.getBean(DatabaseManagerByEfficiency.class).updateTotalHour(entity);
                    if (updateTotal) {
                        needUpdateList.remove(dayStringValue);
                    }
                }
            }

            for (String removedKeyValue : removedKeyList) {
                efficiencyTotalHourList.remove(removedKeyValue);
                log.info("[EfficiencyManager.renewTotalHourDataToDB] Removed Efficiency Key [key:{}]", removedKeyValue);
            }

        } catch (Exception e) {
            log.error("[EfficiencyManager.renewTotalHourDataToDB] Catch On Exception:{}", e.getMessage());
        }
    }

    /**
     * Same write-then-evict pass applied to the hourly per-platform records; only BeansException
     * is caught here.
     */
    public void renewTotalHourPlatDataToDB() {
        try {
            List<String> removedKeyList = new ArrayList<>();

            for (Map.Entry<String, RecordEfficiencyTotalHourPlatEntity> infoEmpty : efficiencyTotalHourPlatList.entrySet()) {
                String dayStringValue = infoEmpty.getKey();
                RecordEfficiencyTotalHourPlatEntity entity = infoEmpty.getValue();

                // handle remove key
                Date recordTime = entity.getRecordTime();
                int diffDay = DateUtils.differentDaysByMillisecond(new Date(), recordTime);
                if (diffDay > 3) {
                    removedKeyList.add(dayStringValue);
                }

                boolean renewFlag = needUpdateList.containsKey(dayStringValue);
                if (renewFlag) {
                    boolean updateTotal = SpringUtils.getBean(DatabaseManagerByEfficiency.class).updateTotalHourPlat(entity);
                    if (updateTotal) {
                        needUpdateList.remove(dayStringValue);
                    }
                }
            }

            for (String removedKeyValue : removedKeyList) {
                efficiencyTotalHourPlatList.remove(removedKeyValue);
                log.info("[EfficiencyManager.renewTotalHourPlatDataToDB] Removed Efficiency Key [key:{}]", removedKeyValue);
            }

        } catch (BeansException e) {
            log.error("[EfficiencyManager.renewTotalHourPlatDataToDB] Catch On Exception:{}", e.getMessage());
        }
    }

    /**
     * Records one mis-sort against the box currently in the given slot, dated today.
     */
    public void handleEfficiencyTotalMisSort(String sorterCode, SlotInfo slotInfo) {
        String dayString = DateUtils.dateTime();
        Date date = DateUtils.dateTime(DateUtils.YYYYMMDD, dayString);

        handleTotalMisSort(slotInfo, dayString, date, sorterCode);
    }

    /**
     * Counts mis-sorts per box in a slot. When a new box appears in a slot, an entry is created
     * that remembers the previous box, and that box's entry is dropped here if it is not dirty.
     * Each call refreshes recordTime, but only the first five calls per box raise sortingFailed
     * and the day's misSortTotal and mark the entry dirty. For example, the sixth call for the
     * same box leaves the count at 5 and changes only the in-memory time.
     */
    private void handleTotalMisSort(SlotInfo slotInfo, String dayString, Date date, String sorterCode) {
        try {
            int slotId = slotInfo.getSlotId();
            // Throws if the slot has no box info; the catch below logs it and nothing is counted.
            String boxCode = slotInfo.getBoxInfo().getBoxCode();
            String lastBoxCode = slotInfo.getLastBoxCode();
            String misSortKey = getMisSortKey(sorterCode, slotId, boxCode);

            List<String> removedKeyList = new ArrayList<>();

            if (efficiencyTotalMisSortList.get(misSortKey) == null) {
                efficiencyTotalMisSortList.put(misSortKey, createTotalMisSortInfo(sorterCode, slotInfo, date, boxCode, lastBoxCode));

                // The previous box's entry leaves only once its changes are written; while it is
                // still dirty, renewTotalMisSortDataToDB writes it and then removes it.
                String lastMisSortKey = getMisSortKey(sorterCode, slotId, lastBoxCode);
                if (lastBoxCode != null && !lastBoxCode.isEmpty() && efficiencyTotalMisSortList.get(lastMisSortKey) != null
                        && !needUpdateList.containsKey(lastMisSortKey)) {
                    removedKeyList.add(lastMisSortKey);
                }
            }

            RecordEfficiencyTotalMisSortEntity misSortEntity = efficiencyTotalMisSortList.get(misSortKey);
            // The new time is stored on every call, even past the cap, but without a dirty mark it
            // reaches the database only when a later counted change is written.
            misSortEntity.setRecordTime(DateUtils.createCurrentTimeStamp());

            // 最多记录5次
            if (misSortEntity.getSortingFailed() < 5) {
                misSortEntity.setSortingFailed(misSortEntity.getSortingFailed() + 1);

                // A minimal event carrying only sorter and slot, so the trash-slot check in
                // handleTotalMisSortRenew can run. A trash slot therefore raises the box count but
                // not the day total.
                SortInfo sortInfo = new SortInfo();
                sortInfo.setSorterCode(sorterCode);
                sortInfo.setDroppedSlotId(slotId);
                handleTotalMisSortRenew(sortInfo, dayString, date);

                // The mis-sort key is marked after the day total, so one counted call dirties both
                // the day entry and the box entry.
                needUpdateList.put(misSortKey, misSortKey);
            }

            // The previous box's entry is removed only after the current entry has been updated.
            for (String removedKeyValue : removedKeyList) {
                efficiencyTotalMisSortList.remove(removedKeyValue);
                log.info("[EfficiencyManager.handleTotalMisSort] Removed Efficiency Key [key:{}]", removedKeyValue);
            }

        } catch (Exception e) {
            log.error("[EfficiencyManager.handleTotalMisSort] Catch On Exception:{}", e.getMessage());
        }
    }

    /**
     * Writes every dirty mis-sort entry and clears its mark only when updateTotalMisSort returns
     * true. Mis-sort entries have no age limit: one leaves only when a newer entry for the same
     * sorter and slot names it as its previous box.
     */
    public void renewTotalMisSortDataToDB() {
        try {
            List<String> removedKeyList = new ArrayList<>();

            for (Map.Entry<String, EfficiencyTotalMisSortInfo> infoEmpty : efficiencyTotalMisSortList.entrySet()) {
                String updateValueKey = infoEmpty.getKey();
                EfficiencyTotalMisSortInfo misSortInfo = infoEmpty.getValue();

                String sorterCode = misSortInfo.getSorterCode();
                String lastBoxCode = misSortInfo.getLastBoxCode();
                int slotId = misSortInfo.getSlot();
                String lastMisSortKey = getMisSortKey(sorterCode, slotId, lastBoxCode);

                // handle remove key
                if (lastBoxCode != null && !lastBoxCode.isEmpty() && efficiencyTotalMisSortList.get(lastMisSortKey) != null) {
                    removedKeyList.add(lastMisSortKey);
                }

                boolean renewFlag = needUpdateList.containsKey(updateValueKey);
                if (renewFlag) {
                    boolean updateTotal = SpringUtils.getBean(DatabaseManagerByEfficiency.class).updateTotalMisSort(misSortInfo);
                    if (updateTotal) {
                        needUpdateList.remove(updateValueKey);
                    }
                }
            }

            // All entries have been visited, and their writes attempted, before any superseded
            // entry is removed.
            for (String removedKeyValue : removedKeyList) {
                efficiencyTotalMisSortList.remove(removedKeyValue);
                log.info("[EfficiencyManager.renewTotalMisSortDataToDB] Removed Efficiency Key [key:{}]", removedKeyValue);
            }

        } catch (BeansException e) {
            log.error("[EfficiencyManager.renewTotalMisSortDataToDB] Catch On Exception:{}", e.getMessage());
        }
    }

}
