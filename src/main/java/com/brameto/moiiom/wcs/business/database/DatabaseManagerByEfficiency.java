/*
 * Gives the sorting-efficiency code one place to read and write four record tables: overall
 * totals, hourly totals, hourly per-platform totals and mis-sort entries keyed by box. Each table
 * has a get method, an upsert method and a batch insert, all delegating to that table's injected
 * MyBatis-Plus service. The upserts match on a composite key taken from the passed entity's own
 * fields, so the caller fills in those key fields before calling. The mis-sort table also has an
 * update that stamps an acknowledged box code onto every row for a box.
 */
package com.brameto.moiiom.wcs.business.database;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotal.entity.RecordEfficiencyTotalEntity;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotal.services.IRecordEfficiencyTotalService;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHour.entity.RecordEfficiencyTotalHourEntity;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHour.services.IRecordEfficiencyTotalHourService;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHourPlat.entity.RecordEfficiencyTotalHourPlatEntity;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalHourPlat.services.IRecordEfficiencyTotalHourPlatService;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalMisSort.entity.RecordEfficiencyTotalMisSortEntity;
import com.brameto.moiiom.wcs.business.database.EfficiencyTotalMisSort.services.IRecordEfficiencyTotalMisSortService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 分拣效率信息数据库查询管理类
 */
@Component("DatabaseManagerByEfficiency")
public class DatabaseManagerByEfficiency {

    /**
     * Services for the four tables; each is used only by the methods for its own table.
     */
    @Resource
    private IRecordEfficiencyTotalService iRecordEfficiencyTotalService;

    @Resource
    private IRecordEfficiencyTotalHourService iRecordEfficiencyTotalHourService;

    @Resource
    private IRecordEfficiencyTotalHourPlatService iRecordEfficiencyTotalHourPlatService;

    @Resource
    private IRecordEfficiencyTotalMisSortService iRecordEfficiencyTotalMisSortService;

    /**
     * 获取指定分拣机在指定记录时间的合计效率信息
     */
    public List<RecordEfficiencyTotalEntity> getTotals(RecordEfficiencyTotalEntity recordEfficiencyTotalEntity) {
        LambdaQueryWrapper<RecordEfficiencyTotalEntity> queryWrapper = new LambdaQueryWrapper<>();
        // Conditions added to one wrapper are joined with AND, so only rows matching both the
        // record time and the sorter code come back.
        queryWrapper.eq(RecordEfficiencyTotalEntity::getRecordTime,recordEfficiencyTotalEntity.getRecordTime());
        queryWrapper.eq(RecordEfficiencyTotalEntity::getSorterCode,recordEfficiencyTotalEntity.getSorterCode());
        return iRecordEfficiencyTotalService.list(queryWrapper);
    }

    /**
     * 保存或更新指定分拣机在指定记录时间的合计效率信息
     */
    public boolean updateTotal(RecordEfficiencyTotalEntity recordEfficiencyTotalEntity) {
        // The update wrapper acts as the upsert key: saveOrUpdate first updates rows matching it,
        // and only when no row changed does it fall back to saving the entity by primary key,
        // inserting when the entity has no id.
        LambdaUpdateWrapper<RecordEfficiencyTotalEntity> queryWrapper = new LambdaUpdateWrapper<>();
        queryWrapper.eq(RecordEfficiencyTotalEntity::getRecordTime,recordEfficiencyTotalEntity.getRecordTime());
        queryWrapper.eq(RecordEfficiencyTotalEntity::getSorterCode,recordEfficiencyTotalEntity.getSorterCode());
        return iRecordEfficiencyTotalService.saveOrUpdate(recordEfficiencyTotalEntity, queryWrapper);
    }

    /**
     * 批量插入合计效率信息
     */
    public boolean insertTotal(List<RecordEfficiencyTotalEntity> recordEfficiencyTotalEntityList) {
        // Unlike updateTotal, no existing row is looked up first, so the caller chooses between
        // this and the upsert.
        return iRecordEfficiencyTotalService.saveBatch(recordEfficiencyTotalEntityList);
    }




    /**
     * 获取指定分拣机在指定记录时间的小时合计效率信息
     */
    public List<RecordEfficiencyTotalHourEntity> getTotalsHour(RecordEfficiencyTotalHourEntity recordEfficiencyTotalHourEntity) {
        LambdaQueryWrapper<RecordEfficiencyTotalHourEntity> queryWrapper = new LambdaQueryWrapper<>();
        // The filter has only record time and sorter code, so the result holds rows for every
        // sorting hour of that sorter and time, whereas updateTotalHour also matches on the hour.
        queryWrapper.eq(RecordEfficiencyTotalHourEntity::getRecordTime,recordEfficiencyTotalHourEntity.getRecordTime());
        queryWrapper.eq(RecordEfficiencyTotalHourEntity::getSorterCode,recordEfficiencyTotalHourEntity.getSorterCode());
        return iRecordEfficiencyTotalHourService.list(queryWrapper);
    }

    /**
     * 保存或更新指定分拣机在指定记录时间、指定小时的合计效率信息
     */
    public boolean updateTotalHour(RecordEfficiencyTotalHourEntity recordEfficiencyTotalHourEntity) {
        LambdaUpdateWrapper<RecordEfficiencyTotalHourEntity> queryWrapper = new LambdaUpdateWrapper<>();
        queryWrapper.eq(RecordEfficiencyTotalHourEntity::getRecordTime,recordEfficiencyTotalHourEntity.getRecordTime());
        queryWrapper.eq(RecordEfficiencyTotalHourEntity::getSorterCode,recordEfficiencyTotalHourEntity.getSorterCode());
        // Adding the hour keeps each hour separate: saving hour 9 after hour 8 for the same sorter
        // and time finds no row for the update and falls back to the primary-key save, which
        // inserts when the entity carries no id.
        queryWrapper.eq(RecordEfficiencyTotalHourEntity::getSortingHour,recordEfficiencyTotalHourEntity.getSortingHour());
        return iRecordEfficiencyTotalHourService.saveOrUpdate(recordEfficiencyTotalHourEntity, queryWrapper);
    }

    /**
     * 批量插入小时合计效率信息
     */
    public boolean insertTotalHour(List<RecordEfficiencyTotalHourEntity> recordEfficiencyTotalHourEntityList) {
        return iRecordEfficiencyTotalHourService.saveBatch(recordEfficiencyTotalHourEntityList);
    }



    /**
     * 获取指定分拣机在指定记录时间的小时平台合计效率信息
     */
    public List<RecordEfficiencyTotalHourPlatEntity> getTotalsHourPlat(RecordEfficiencyTotalHourPlatEntity recordEfficiencyTotalHourPlatEntity) {
        LambdaQueryWrapper<RecordEfficiencyTotalHourPlatEntity> queryWrapper = new LambdaQueryWrapper<>();
        // Returns rows for all hours and all platforms of that sorter and record time.
        queryWrapper.eq(RecordEfficiencyTotalHourPlatEntity::getRecordTime,recordEfficiencyTotalHourPlatEntity.getRecordTime());
        queryWrapper.eq(RecordEfficiencyTotalHourPlatEntity::getSorterCode,recordEfficiencyTotalHourPlatEntity.getSorterCode());
        return iRecordEfficiencyTotalHourPlatService.list(queryWrapper);
    }

    /**
     * 保存或更新指定分拣机在指定记录时间、指定小时、指定平台的合计效率信息
     */
    public boolean updateTotalHourPlat(RecordEfficiencyTotalHourPlatEntity recordEfficiencyTotalHourPlatEntity) {
        LambdaUpdateWrapper<RecordEfficiencyTotalHourPlatEntity> queryWrapper = new LambdaUpdateWrapper<>();
        queryWrapper.eq(RecordEfficiencyTotalHourPlatEntity::getRecordTime,recordEfficiencyTotalHourPlatEntity.getRecordTime());
        queryWrapper.eq(RecordEfficiencyTotalHourPlatEntity::getSorterCode,recordEfficiencyTotalHourPlatEntity.getSorterCode());
        queryWrapper.eq(RecordEfficiencyTotalHourPlatEntity::getSortingHour,recordEfficiencyTotalHourPlatEntity.getSortingHour());
        // The platform id completes the four-part key, so each sorter, time, hour and platform
        // combination is matched separately in the upsert.
        queryWrapper.eq(RecordEfficiencyTotalHourPlatEntity::getPlatId,recordEfficiencyTotalHourPlatEntity.getPlatId());
        return iRecordEfficiencyTotalHourPlatService.saveOrUpdate(recordEfficiencyTotalHourPlatEntity, queryWrapper);
    }

    /**
     * 批量插入小时平台合计效率信息
     */
    public boolean insertTotalHourPlat(List<RecordEfficiencyTotalHourPlatEntity> recordEfficiencyTotalHourPlatEntityList) {
        return iRecordEfficiencyTotalHourPlatService.saveBatch(recordEfficiencyTotalHourPlatEntityList);
    }








    /**
     * 按箱号批量获取误分维表中的Mis信息
     */
    public List<RecordEfficiencyTotalMisSortEntity> getTotalsMisSort(List<String> boxList) {
        // An empty box list returns a new empty list without querying, so no IN condition with
        // zero values is built; a null list would throw here.
        if (boxList.isEmpty()) {
            return new ArrayList<>();
        }
        LambdaQueryWrapper<RecordEfficiencyTotalMisSortEntity> queryWrapper = new LambdaQueryWrapper<>();
        // IN over all box codes fetches rows for many boxes in one query; box code is the only
        // filter, so rows from any sorter or slot match.
        queryWrapper.in(RecordEfficiencyTotalMisSortEntity::getBoxCode,boxList);
        return iRecordEfficiencyTotalMisSortService.list(queryWrapper);
    }


    /**
     * 按分拣机、格口和箱号保存或更新误分维表中的Mis信息
     */
    public boolean updateTotalMisSort(RecordEfficiencyTotalMisSortEntity recordEfficiencyTotalMisSortEntity) {
        LambdaUpdateWrapper<RecordEfficiencyTotalMisSortEntity> queryWrapper = new LambdaUpdateWrapper<>();
        queryWrapper.eq(RecordEfficiencyTotalMisSortEntity::getSorterCode,recordEfficiencyTotalMisSortEntity.getSorterCode());
        queryWrapper.eq(RecordEfficiencyTotalMisSortEntity::getSlot,recordEfficiencyTotalMisSortEntity.getSlot());
        // Sorter code, slot and box code together form the upsert key, so the same box at a
        // different slot is matched as a different row.
        queryWrapper.eq(RecordEfficiencyTotalMisSortEntity::getBoxCode,recordEfficiencyTotalMisSortEntity.getBoxCode());
        return iRecordEfficiencyTotalMisSortService.saveOrUpdate(recordEfficiencyTotalMisSortEntity, queryWrapper);
    }

    /**
     * 批量插入误分维表mis信息
     */
    public boolean insertTotalMisSort(List<RecordEfficiencyTotalMisSortEntity> recordEfficiencyTotalMisSortEntityList) {
        return iRecordEfficiencyTotalMisSortService.saveBatch(recordEfficiencyTotalMisSortEntityList);
    }




    /**
     * 更改回执boxCode，任一参数为null时不更新
     */
    public boolean updateTaskACKBoxCode(String boxCode, String ackBoxCode) {
        // Either code being null returns false before any query, the same result as an update that
        // changed no rows.
        if (boxCode == null || ackBoxCode == null) {
            return false;
        }
        LambdaUpdateWrapper<RecordEfficiencyTotalMisSortEntity> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(RecordEfficiencyTotalMisSortEntity::getBoxCode, boxCode);
        // Only the acknowledged box code is set, and the wrapper selects by box code alone, so
        // every mis-sort row for that box gets the code whatever its sorter or slot.
        RecordEfficiencyTotalMisSortEntity taskSortInfoUpdate = new RecordEfficiencyTotalMisSortEntity();
        taskSortInfoUpdate.setAckBoxCode(ackBoxCode);
        return iRecordEfficiencyTotalMisSortService.update(taskSortInfoUpdate, updateWrapper);
    }



}
