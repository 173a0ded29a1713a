/*
 * On a 30-second schedule that does work only between 22:00 and 06:00, purges old rows from tables
 * listed in the data-retention config. For each config row it turns the save time and unit into a
 * retention length in milliseconds. It subtracts that from now to get a cutoff timestamp and asks
 * the config service to delete rows in the named table whose named time column falls before it.
 * Exceptions are logged per run.
 */
package com.brameto.moiiom.wcs.task;

import com.brameto.moiiom.wcs.business.database.ConfigDataSave.entity.ConfigDataSaveInfo;
import com.brameto.moiiom.wcs.business.database.ConfigDataSave.services.IConfigDataSaveInfoService;

import java.sql.Timestamp;
import java.time.LocalTime;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration("wcsSyncOldDataBaseTask")
@EnableScheduling
public class SyncOldDataBaseTask {

    private static final Logger log = LoggerFactory.getLogger(SyncOldDataBaseTask.class);

    @Resource
    private IConfigDataSaveInfoService iConfigDataSaveInfoService;

    /**
     * Fires every 30 s from 2 s after startup; outside the night window it returns at once, so the
     * purge repeats every 30 s through the night.
     */
    @Scheduled(initialDelay = 2000, fixedRate = 30000)
    public void doHandle() {
        if(!isNightTime()){
            return;
        }
        try {
            doClearData();
        } catch (Exception e) {
            log.error("[SyncOldDataBaseTask] Catch on exception:" + e + "");
        }
    }

    private void doClearData() {
        try {
            // Every retention config row is read; each one names a table, its time column, a save
            // time and a unit.
            List<ConfigDataSaveInfo> infos = iConfigDataSaveInfoService.list();

            for (ConfigDataSaveInfo info : infos) {
                String tableTimeName = info.getTableTimeName();
                String tableName = info.getTableName();
                 // A null table or column name skips only this row; later rows are still purged
                 // this run.
                 if (tableTimeName == null || tableName == null) {
                     continue;
                 }
                int tableSaveTime = info.getTableSaveTime() ;
                     // A save time of 0 is treated as 1 unit.
                     tableSaveTime = tableSaveTime == 0 ? 1 : tableSaveTime;
                // A null unit defaults to days.
                String tableSaveType = info.getTableSaveType() != null ? info.getTableSaveType() : "d";
                long restoreTime;

                // The unit is trimmed and lower-cased, so " D " counts as days. Example: a save
                // time of 7 with "d" gives 7*24*3600 = 604800 seconds, then *1000L = 604,800,000
                // ms. Any unit other than d or h falls to the default of 259200 s, which is 3
                // days, ignoring the save time.
                switch (tableSaveType.trim().toLowerCase()) {
                    case "d":
                        restoreTime = tableSaveTime * 24 * 3600 * 1000L;
                        break;
                    case "h":
                        restoreTime = tableSaveTime * 3600 * 1000L;
                        break;
                    default:
                        restoreTime = 259200L * 1000;
                        break;
                }

                // 计算删除截止时间
                Timestamp deleteTime = new Timestamp(System.currentTimeMillis() - restoreTime);

                handleDataBaseClear(deleteTime, tableTimeName, tableName);
            }
        } catch (Exception e) {
            log.error("[SyncOldDataBaseTask.doClearData] Catch on exception:" + e + "");
        }
    }

    /**
     * Deletes rows in one table whose time column is older than deleteTime.
     */
    private void handleDataBaseClear(Timestamp deleteTime, String tableTimeName, String tableName) {
        // Empty names are skipped here; null names never arrive because the caller skips them.
        if ("".equalsIgnoreCase(tableName) || "".equalsIgnoreCase(tableTimeName)) {
            return;
        }
        // The table and column names come straight from the config row and are passed to
        // deleteOverTimeData with the cutoff; count is the number of rows it reports removed.
        int count = iConfigDataSaveInfoService.deleteOverTimeData(tableName, tableTimeName, deleteTime);
        // Only deletions of two or more rows produce a log line.
        if (count > 1) {
            log.debug("[DataClearThread.doClearDB] Del tableName:" + tableName + " Data Count : [" + count + "]");
        }
    }
    /**
     * 判断当前时间是否为夜间时间（晚上 22:00 - 凌晨 6:00）
     */
    private boolean isNightTime() {
        // 获取当前时间
        LocalTime now = LocalTime.now();

        // 定义夜间时间范围
        LocalTime start = LocalTime.of(22, 0); // 晚上 22:00
        // Both comparisons are strict, so exactly 22:00:00 and 06:00:00 count as daytime.
        // Examples: 23:15 passes isAfter, 05:59 passes isBefore, and 12:00 fails both. The wrap
        // past midnight is why the two tests are joined with OR.
        LocalTime end = LocalTime.of(6, 0);    // 凌晨 6:00

        // 判断当前时间是否在夜间时间范围内
        return now.isAfter(start) || now.isBefore(end);
    }
}
