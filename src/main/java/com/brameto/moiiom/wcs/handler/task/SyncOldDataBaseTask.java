/*
 * Cleans old data on two schedules. Every 30 seconds it reads the retention rows and deletes the
 * records older than each table's retention from that table. Every 2 seconds it asks
 * UnSortInfoManager to check its unsorted records. Retention is a count, where 0 is treated as 1,
 * with a unit of "d" for days or "h" for hours. Any other unit falls back to 3 days.
 */
package com.brameto.moiiom.wcs.handler.task;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.ConfigDataSave.entity.ConfigDataSaveInfo;
import com.brameto.moiiom.wcs.business.database.ConfigDataSave.services.IConfigDataSaveInfoService;
import com.brameto.moiiom.wcs.handler.manager.UnSortInfoManager;

import java.sql.Timestamp;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
public class SyncOldDataBaseTask {
    private static final Logger log = LoggerFactory.getLogger(SyncOldDataBaseTask.class);

    @Resource
    private IConfigDataSaveInfoService iConfigDataSaveInfoService;

    /**
     * fixedRate counts from the start of each run rather than its end.
     */
    @Scheduled(initialDelay=2000, fixedRate=30000)
    public void doHandle() {
        try {
            doClearData();
        }catch (Exception e) {
            log.error("[SyncOldDataBaseTask] Catch on exception:[{}]", e.getMessage());
        }
    }

    @Scheduled(initialDelay=2000, fixedRate=2000)
    public void doHandleClearUnSortInfo() {
        try {
            doClearUnSortInfo();
        }catch (Exception e) {
            log.error("[doHandleClearUnSortInfo] Catch on exception:[{}]", e.getMessage());
        }
    }

    private void doClearUnSortInfo(){
        SpringUtils.getBean(UnSortInfoManager.class).checkUnSortInfo();
    }

    private void doClearData() {
        try {
            final List<ConfigDataSaveInfo> infoList = iConfigDataSaveInfoService.list();
            for (ConfigDataSaveInfo info : infoList) {
                String tableTimeName = info.getTableTimeName();
                String tableName = info.getTableName();
                // Rows without a table or time-column name are skipped; empty names are filtered
                // later in handleDataBaseClear.
                if (tableTimeName == null || tableName == null){
                    continue;
                }

                int tableSaveTime = info.getTableSaveTime();
                if (tableSaveTime == 0){
                    tableSaveTime = 1;
                }

                // A null unit defaults to days.
                String tableSaveType = "d";
                if (info.getTableSaveType() != null){
                    tableSaveType = info.getTableSaveType();
                }

                long restoreTime;
                // The unit is trimmed and lower-cased, so " H " counts as hours.
                switch (tableSaveType.trim().toLowerCase())
                {
                    case "d":
                        // The count is multiplied by 24 and 3600 as an int before being multiplied
                        // by 1000L. For example, 7 days gives 7*24*3600*1000 = 604800000 ms.
                        restoreTime = tableSaveTime *24*3600*1000L;
                        break ;
                    case "h":
                        restoreTime = tableSaveTime *3600*1000L;
                        break ;
                    default:
                        // An unrecognised unit ignores the configured count and keeps 3 days,
                        // which is 259200000 ms.
                        restoreTime = (long) 3 *24*3600*1000 ;
                }

                // Rows whose time column is earlier than now minus the retention period are
                // deleted.
                final Timestamp deleteTime = new Timestamp(System.currentTimeMillis() - restoreTime);
                handleDataBaseClear(deleteTime, tableTimeName, tableName);
            }
        } catch (Exception e) {
            // Catching here ends the loop, so tables after a failing row are not cleaned until the
            // next run.
            log.error("[SyncOldDataBaseTask.doClearData] Catch On Exception:{}",e.getMessage());
        }
    }

    private void handleDataBaseClear(Timestamp deleteTime,String tableTimeName,String tableName){
        if ("".equalsIgnoreCase(tableName) || "".equalsIgnoreCase(tableTimeName)){
            return;
        }
        final int count = iConfigDataSaveInfoService.deleteOverTimeData(tableName, tableTimeName, deleteTime);
        // Only deletions of more than one row are logged; deleting exactly one row produces no log
        // line.
        if (count > 1){
            log.debug("[DataClearThread.doClearDB] Del tableName:"+tableName+" Data Count : ["+count+"]");
            log.info("[DataClearThread.doClearDB] Del tableName:"+tableName+" Data Count : ["+count+"]");
        }
    }
}
