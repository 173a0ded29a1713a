/*
 * Routes a vehicle whose barcode was read on the loop line or the cache line to a slot. It looks
 * up the vehicle's sorting task in the database and writes the chosen slot and an error code back
 * into the same LineBarcodeReadInfo. Each public entry point takes the first matching task,
 * branches on its task type and then, for sorting-out tasks, on its order type. Wave orders are
 * handed to WaveInfoManger, and move orders take the outbound slot from BasicConfigManger. Beans
 * are fetched through SpringUtils on every call rather than injected.
 */
package com.brameto.moiiom.wcs.manager;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.DatabaseManager;
import com.brameto.moiiom.wcs.business.SlotInfoManger;
import com.brameto.moiiom.wcs.business.config.WCSCommonDefines;
import com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity.TaskSortInfo;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
* <p>Description:处理根据从数据库sorting表里查出来的任务信息进行对应的分拣操作处理</p>
*/
@Component("TaskSortManager")
public class TaskSortManager {


    //日志对象
    private static final Logger log = LoggerFactory.getLogger(TaskSortManager.class);

    /**
     * 处理环线扫码信息
     * 根据车辆条码扫取的信息，去sorting表里查询该车所对应的任务信息，并根据任务信息分拣至对应的口
     *
     * @param info 车辆信息
     */
    public void handleTaskInfoByLoopLine(LineBarcodeReadInfo info){

        try {

            DatabaseManager databaseManager = SpringUtils.getBean(DatabaseManager.class);

            // The lookup is keyed on the read info itself; a null list would throw on size() and
            // land in the catch block, sending the vehicle to the error slot.
            List<TaskSortInfo> queryInfo = databaseManager.querySortInfoByReadInfo(info);

            if(queryInfo.size() > 0){

                // Any further tasks returned for the same vehicle are ignored, so the routing
                // depends on the query's row order.
                TaskSortInfo taskSortInfo = queryInfo.get(0);//TODO 暂时不处理多个任务信息的情况

                //提出数据库查出的taskType任务种类
                int taskType = taskSortInfo.getTaskType();

                switch (taskType) {
                    case 1:
                        //调用（上架）处理方法
                        handleOnTaskByLoopLine(info, taskSortInfo);
                        break;
                    case 2:
                        //调用（分拣出库）处理方法
                        handleSortingTaskByLoopLine(info, taskSortInfo);
                        break;
                    case 3:
                        //调用（空箱回收）处理方法
                        handleEmptyBoxTaskByLoopLine(info, taskSortInfo);
                        break;
                    default:
                        handleUnknownTaskLoopLine(info, taskSortInfo);
                        break;
                }

                // This runs only after the handler returns normally; if a handler throws, the
                // error code is left as it was and the catch block sets only the slot.
                info.setErrorCode(0);//正常

            }else{
                // No slot is written in this branch, so the info keeps whatever slot it already
                // carried.
                info.setErrorCode(1);//任务不存在
            }

        } catch (Exception e) {
            // Any exception ends here, including a null order type in the switch below, so
            // the vehicle is sent to the unknown-task slot 298.
            log.error("[DatabaseManager.queryLoopLineInfo] Catch on Exception:{}", e.getMessage(), e);
            info.setSlot(WCSCommonDefines.CONFIG_LOOP_LINE_ERROR_SLOT);
        }

    }

    private void handleOnTaskByLoopLine(LineBarcodeReadInfo info, TaskSortInfo taskSortInfo){

        String slotCode = taskSortInfo.getSlotID();

        // The task's slot code string is translated into the numeric loop-line slot the line
        // controller expects.
        int slot = SpringUtils.getBean(SlotInfoManger.class).getLoopLineSlotBySlotCode(slotCode);

        info.setSlot(slot);

    }

    private void handleSortingTaskByLoopLine(LineBarcodeReadInfo info, TaskSortInfo taskSortInfo){

        String orderType = taskSortInfo.getOrderType();

        // Order types are compared as strings, for example "2" and "4" both take the wave path; a
        // null order type makes the String switch throw, which the caller's catch turns into the
        // error slot.
        switch (orderType) {
            case "1"://直接出库
                //车辆分拣至交叉带分拣口
                info.setSlot(341);
                break;
            case "2"://配货出库
            case "4"://波次出库
                SpringUtils.getBean(WaveInfoManger.class).HandleWaveByLoopLine(info, taskSortInfo);
                break;
            case "3"://退货
                //车辆分拣至直通退货口
                info.setSlot(377);
                break;
            case "5"://移库
                // Move orders go to the cache-line outbound slot even when the vehicle was read on
                // the loop line.
                info.setSlot(SpringUtils.getBean(BasicConfigManger.class).getCacheLineOutboundSlot());
                break;
            default:
                info.setSlot(WCSCommonDefines.CONFIG_LOOP_LINE_ERROR_SLOT);

        }

    }

    private void handleEmptyBoxTaskByLoopLine(LineBarcodeReadInfo info, TaskSortInfo taskSortInfo){
        // Because the empty-box path reuses the put-away handler, any change to
        // handleOnTaskByLoopLine affects task types 1 and 3 alike.
        this.handleOnTaskByLoopLine(info, taskSortInfo);//实现和上架一模一样

    }

    private void handleUnknownTaskLoopLine(LineBarcodeReadInfo info, TaskSortInfo taskSortInfo){
        info.setSlot(WCSCommonDefines.CONFIG_LOOP_LINE_ERROR_SLOT);
    }

    /**
     * 处理缓存线扫码信息
     * 根据车辆条码扫取的信息，去sorting表里查询该车所对应的任务信息，并根据任务信息分拣至对应的口
     *
     * @param info 车辆信息
     */
    public void handleTaskInfoByCacheLine(LineBarcodeReadInfo info){

        try {

            DatabaseManager databaseManager = SpringUtils.getBean(DatabaseManager.class);

            List<TaskSortInfo> queryInfo = databaseManager.querySortInfoByReadInfo(info);

            if(queryInfo.size() > 0){

                TaskSortInfo taskSortInfo = queryInfo.get(0);//TODO 暂时不处理多个任务信息的情况

                //提出数据库查出的taskType任务种类
                int taskType = taskSortInfo.getTaskType();

                // Only sorting-out tasks (type 2) are routed on the cache line; a put-away task of
                // type 1 read here falls to the error slot.
                switch (taskType) {
                    case 2:
                        //调用（分拣出库）处理方法
                        handleSortingTaskByCacheLine(info, taskSortInfo);
                        break;
                    default:
                        handleUnknownTaskCacheLine(info, taskSortInfo);
                        break;
                }

                info.setErrorCode(0);//正常

            }else{
                info.setErrorCode(1);//任务不存在
            }

        } catch (Exception e) {
            // As on the loop line, a failure sends the vehicle to slot 298.
            log.error("[DatabaseManager.queryCacheLineInfo] Catch on Exception:{}", e.getMessage(), e);
            info.setSlot(WCSCommonDefines.CONFIG_LOOP_LINE_ERROR_SLOT);
        }
    }

    private void handleSortingTaskByCacheLine(LineBarcodeReadInfo info, TaskSortInfo taskSortInfo){

        String orderType = taskSortInfo.getOrderType();

        // The mapping mirrors the loop-line version, except that wave orders go to the cache-line
        // wave handler.
        switch (orderType) {
            case "1"://直接出库
                //车辆分拣至交叉带分拣口
                info.setSlot(341);
                break;
            case "2"://配货出库
            case "4"://波次出库
                SpringUtils.getBean(WaveInfoManger.class).HandleWaveByCacheLine(info, taskSortInfo);
                break;
            case "3"://退货
                //车辆分拣至直通退货口
                info.setSlot(377);
                break;
            case "5"://移库
                info.setSlot(SpringUtils.getBean(BasicConfigManger.class).getCacheLineOutboundSlot());
                break;
            default:
                info.setSlot(WCSCommonDefines.CONFIG_LOOP_LINE_ERROR_SLOT);

        }

    }

    private void handleUnknownTaskCacheLine(LineBarcodeReadInfo info, TaskSortInfo taskSortInfo){
        // The cache line shares the loop line's error-slot constant, so both lines reject vehicles
        // to the same slot.
        info.setSlot(WCSCommonDefines.CONFIG_LOOP_LINE_ERROR_SLOT);
    }

}
