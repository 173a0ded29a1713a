/*
 * Writes and reads conveyor and cache-line records through MyBatis-Plus mappers. Packet-section
 * and loop-line scans are inserted first, and later calls find the newest loop-line row for a
 * barcode to set its upload flag and in-place pickup data, so those updates only log when no
 * earlier row exists. Cache-line zone rows are upserted by line, read back, listed while a wave
 * holds them, and released together with their wave's tasks. Most write methods catch and log
 * every exception, while querySecondarySlotConfig, queryCacheLineWaveInfo, isWaveTaskFinished and
 * freeCacheLineWave let exceptions reach the caller.
 */
package com.brameto.moiiom.wcs.business;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.wcs.business.config.WCSCommonDefines;
import com.brameto.moiiom.wcs.business.database.ConfigSecondarySlot.entity.SecondarySlotConfig;
import com.brameto.moiiom.wcs.business.database.ConfigSecondarySlot.mapper.SecondarySlotConfigMapper;
import com.brameto.moiiom.wcs.business.database.ConfigZoneSlot.entity.CacheLineZoneConfig;
import com.brameto.moiiom.wcs.business.database.ConfigZoneSlot.mapper.CacheLineZoneConfigMapper;
import com.brameto.moiiom.wcs.business.database.RecordLineScanInfo.entity.LineScanInfo;
import com.brameto.moiiom.wcs.business.database.RecordLineScanInfo.mapper.LineScanInfoMapper;
import com.brameto.moiiom.wcs.business.database.RecordPacketScanInfo.entity.PacketScanInfo;
import com.brameto.moiiom.wcs.business.database.RecordPacketScanInfo.mapper.PacketScanInfoMapper;
import com.brameto.moiiom.wcs.business.database.RecordSecondarySlot.entity.CacheLineSecondarySlotInfo;
import com.brameto.moiiom.wcs.business.database.RecordSecondarySlot.mapper.CacheLineSecondarySlotInfoMapper;
import com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity.TaskSortInfo;
import com.brameto.moiiom.wcs.business.database.TaskSortInfo.mapper.TaskSortInfoMapper;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.PacketBarcodeReadInfo;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

/**
 * Holds only injected mappers, and each method builds its own wrappers and entities per call, so
 * no data is kept in fields between calls.
 */
@Slf4j
@Component("DatabaseManager")
public class DatabaseManager {

    // 数据库操作Mapper
    @Resource
    private PacketScanInfoMapper packetScanInfoMapper; // 干包段扫码记录表
    /**
     * Loop-line rows inserted by the save path get LineType 1, and the queries on this table here
     * filter on LineType 1 as well.
     */
    @Resource
    private LineScanInfoMapper lineScanInfoMapper; // 输送线扫描记录表

    /**
     * Written by SaveEmptyBoxInfo, counted by isWaveTaskFinished and bulk-updated by
     * freeCacheLineWave.
     */
    @Resource
    private TaskSortInfoMapper taskSortInfoMapper; //  任务分拣信息表

    /**
     * Gets one new row for each wave release in freeCacheLineWave.
     */
    @Resource
    private CacheLineSecondarySlotInfoMapper cacheLineSecondarySlotInfoMapper;

    /**
     * Backs the per-line count upsert, the line lookup, the occupied-wave listing and the line
     * reset on release.
     */
    @Resource
    private CacheLineZoneConfigMapper cacheLineZoneConfigMapper;

    /**
     * Read only by querySecondarySlotConfig.
     */
    @Resource
    private SecondarySlotConfigMapper secondarySlotConfigMapper;

    /**
     * 保存干包段扫码数据到数据库 - PacketScanInfo表
     * @param info 干包段扫码数据
     */
    public void SavePacketScanInfo(PacketBarcodeReadInfo info) {
        // Unlike the loop-line path, there is no duplicate check here, so repeated reads of the
        // same barcode each insert a row.
        try {
            PacketScanInfo recordInfo = new PacketScanInfo();
            // Spring BeanUtils copies only properties with matching names and assignable types.
            // Other target fields stay at their defaults.
            BeanUtils.copyProperties(info,recordInfo);
            // 插入数据库
            packetScanInfoMapper.insert(recordInfo);
        }catch (Exception e){
            // Failures are logged at error level with the record context and stack trace.
            log.error("[DatabaseManager.SavePacketScanInfo] Catch on Exception - Barcode:{}, Error:{}",
                    info.getBarcode(), e.getMessage(), e);
        }
    }

    /**
     * 保存 拣选输送线条码读数据到数据库 - LineScanInfo表
     * 拣选输送线：指从干包段结束后到第一个拣选口之间的输送线
     * @param info 拣选输送线条码读数据
     */
    public void SaveLoopLineScanInfo(LineBarcodeReadInfo info) {
        try {
            LineScanInfo recordInfo = new LineScanInfo();
            // SendEndTime arrives on recordInfo through this copy, which is why the cost
            // calculation below reads it from recordInfo rather than info.
            BeanUtils.copyProperties(info, recordInfo);
            // 设置行类型为1:拣选输送线（从干包段结束到第一个拣选口）
            recordInfo.setLineType(1);

            // 计算发送耗时
            try {
                // 计算耗时：发送结束时间 - 发送开始时间
                int costTime = (int) (recordInfo.getSendEndTime().getTime() - info.getSendStartTime().getTime());
                // The value is in milliseconds, for example an end of 10:00:01.250 and a start of
                // 10:00:00.000 give 1250. It is reached only when both times are non-null.
                recordInfo.setSendCostTime(costTime);
            } catch (Exception timeCalcEx) {
                // The failure is only logged, and the row is still saved below with SendCostTime
                // left unset.
                log.error("[DatabaseManager.SaveLoopLineScanInfo] ❌ 计算耗时异常 - Barcode:{}, Serial:{}, Error:{}",
                    info.getBarcode(), info.getSerialNumber(), timeCalcEx.getMessage());
            }

            // 插入数据库（带重复检查）
            saveLineScanInfo(recordInfo);
        }catch (Exception e){
            // Also catches exceptions that saveLineScanInfo logs and rethrows, so callers never
            // see a failure from this method.
            log.error("[DatabaseManager.SaveLoopLineScanInfo] ❌ 保存LoopLineScanInfo失败 - Barcode:{}, Serial:{}, Point:{}, Slot:{}, Error:{}",
                 info.getBarcode(), info.getSerialNumber(), info.getPoint(), info.getSlot(), e.getMessage(), e);
        }
    }

    /**
     * 根据条码和点位，按最新的一条记录更新数据库上传状态
     * @param barcode 条码
     * @param point 点位
     * @param uploadStatus 上传状态 (1:已上传, 0:未上传)
     */
    public void updateUploadStatusByBarcodeAndPoint(String barcode, String point, int uploadStatus) {
        // Every exception is logged and swallowed, so callers cannot tell success, no match and
        // failure apart except through the logs.
        try {
            // 构建查询条件
            LambdaQueryWrapper<LineScanInfo> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(LineScanInfo::getBarcode, barcode)
                       .eq(LineScanInfo::getLineType, 1) // 行类型为1:拣选输送线（从干包段结束到第一个拣选口）
                       .orderByDesc(LineScanInfo::getRecordDate); // 按时间降序排列，获取最新的一条记录

            // With a null or blank point, the point filter is left out and the newest row for the
            // barcode at any point is updated.
            if (point != null && !point.trim().isEmpty()) {
                queryWrapper.eq(LineScanInfo::getPoint, point);
            }

            // 查询记录
            List<LineScanInfo> existingRecordList = lineScanInfoMapper.selectList(queryWrapper);

            // selectList returns an empty list, not null, when nothing matches.
            if (!existingRecordList.isEmpty()) {
                // Only the newest row by RecordDate is updated. Older rows with the same barcode
                // keep their status.
                LineScanInfo existingRecord = existingRecordList.get(0); // 获取最新的一条记录

                // 构建更新条件
                LambdaUpdateWrapper<LineScanInfo> updateWrapper = new LambdaUpdateWrapper<>();
                // Targets the chosen row by id, so no other row with the same barcode is touched.
                updateWrapper.eq(LineScanInfo::getId, existingRecord.getId());

                // 设置需要更新的字段
                LineScanInfo updateInfo = new LineScanInfo();
                // Any status other than 1, not only 0, is stored as "否".
                updateInfo.setIsWmsUpload(uploadStatus == 1?"是":"否");

                // 执行更新操作
                int updateResult = lineScanInfoMapper.update(updateInfo, updateWrapper);

                // The result is the affected row count, and 0 means no row with that id matched
                // when the update ran.
                if (updateResult > 0) {
                    log.debug("[DatabaseManager.updateUploadStatusByBarcodeAndPoint] ✅ 上传状态更新成功 - Barcode:{}, Point:{}, UploadStatus:{}, UpdateResult:{}",
                         barcode, point, uploadStatus, updateResult);
                } else {
                    log.error("[DatabaseManager.updateUploadStatusByBarcodeAndPoint] ❌ 上传状态更新失败 - Barcode:{}, Point:{}, UploadStatus:{}, UpdateResult:{}",
                         barcode, point, uploadStatus, updateResult);
                }
            } else {
                log.info("[DatabaseManager.updateUploadStatusByBarcodeAndPoint] ℹ️ 未找到对应的记录 - Barcode:{}, Point:{}",
                    barcode, point);
            }
        } catch (Exception e) {
            log.error("[DatabaseManager.updateUploadStatusByBarcodeAndPoint] ❌ 更新上传状态异常 - Barcode:{}, Point:{}, UploadStatus:{}, Error:{}",
                 barcode, point, uploadStatus, e.getMessage(), e);
        }
    }

    /**
     * 更新拣选输送线原位取件数据到数据库 - LineScanInfo表
     * 拣选输送线：指从干包段结束后到第一个拣选口之间的输送线,以这一段的原位传感器触发为准
     * @param info 拣选输送线原位取件数据
     */
    public void updateLoopLineInPlaceScanInfo(BarcodeInPlaceReadInfo info) {
        try {
            // 构建查询条件
            LambdaQueryWrapper<LineScanInfo> queryWrapper = new LambdaQueryWrapper<>();

            // The point decides both the filter and the PLC error code below.
            String point = info.getPoint();

            // 点位为CPH时不按点位匹配
            boolean equalsCph = "CPH".equals(point);
            // 1. 条码匹配
            queryWrapper.eq(LineScanInfo::getBarcode, info.getBarcode())
                // 2. 点位匹配
                .eq(!equalsCph, LineScanInfo::getPoint, point)
                    .eq(LineScanInfo::getLineType,1)
                // 3. 按记录时间降序，获取最新的记录
                .orderByDesc(LineScanInfo::getRecordDate); // 按时间降序排列，获取最新的一条记录

            // 查询记录
            List<LineScanInfo> existingRecordList = lineScanInfoMapper.selectList(queryWrapper);

            // The same value also decides IsWmsUpload on the updated row.
            int isUpload = info.getIsUpload();

            log.info("updateLoopLineInPlaceScanInfo Error {} isUpload {}",info, isUpload);

            if(equalsCph){
                log.info("equalsCph {}",info);
            }

            // Without a loop-line row saved earlier for this barcode (and point, unless CPH),
            // nothing is written.
            if (!existingRecordList.isEmpty()) {
                LineScanInfo existingRecord = existingRecordList.get(0);

                log.info("updateLoopLineInPlaceScanInfo existingRecordList1 existingRecord {}",existingRecord);

                // 构建更新条件
                LambdaUpdateWrapper<LineScanInfo> updateWrapper = new LambdaUpdateWrapper<>();
                // The update targets the row by id, so it cannot hit other rows that share the
                // barcode.
                updateWrapper.eq(LineScanInfo::getId, existingRecord.getId());

                // 准备更新数据
                LineScanInfo updateInfo = new LineScanInfo();

                // For CPH this same slot value is also written into PlcErrorCode as text, and for
                // other points the code is set to an empty string.
                int slot = info.getSlot();

                // 1. 实际接料口和实际序号赋值
                updateInfo.setActualSlot(slot);
                updateInfo.setActualSerialNumber(info.getSerialNumber());

                // 2. 接料日期赋值
                updateInfo.setInPlaceDate(DateUtils.getNowDate());
                // As above, any isUpload value other than 1 is stored as "否".
                updateInfo.setIsWmsUpload(isUpload == 1?"是":"否");

                // 3. 接料异常码赋值
                updateInfo.setPlcErrorCode(equalsCph?String.valueOf(slot):"");

                // 4. 计算取料耗时并赋值
                try {
                    // 计算耗时：接料结束时间 - 接料开始时间
                    int getCostTime = (int) (info.getGetEndTime().getTime() - info.getGetStartTime().getTime());
                    // For example, a start of 08:00:00.000 and an end of 08:00:02.500 give 2500
                    // ms. If either time is null the exception is logged and GetCostTime stays
                    // unset.
                    updateInfo.setGetCostTime(getCostTime);
                } catch (Exception e) {
                    log.error("setGetCostTime error {}",info);
                }

                // These three fields are copied even when the cost calculation failed, so a null
                // start or end time is stored as given.
                updateInfo.setGetTryTime(info.getGetTryTime());
                updateInfo.setGetStartTime(info.getGetStartTime());
                updateInfo.setGetEndTime(info.getGetEndTime());

                // 5. 格口一致性检查 - 判断计划接料口和实际接料口是否一致，更新是否对应字段
                Integer plannedSlot = existingRecord.getSlot();
                // This is the slot just set from info, compared against the slot stored on the
                // existing row when it was saved.
                Integer actualSlot = updateInfo.getActualSlot();

                try {
                    // 比较计划接料口和实际接料口是否一致
                    boolean isMatched = Objects.equals(plannedSlot, actualSlot);
                    // Objects.equals treats two nulls as equal, so planned 5 and actual 5 give 1,
                    // planned null and actual 5 give 0, and null with null gives 1.
                    updateInfo.setIsPlan(isMatched==true?1:0);
                }catch(Exception e){
                    log.error("格口一致性检查异常: plannedSlot={}, actualSlot={}", plannedSlot, actualSlot);
                }

                // 执行更新操作
                int updateResult = lineScanInfoMapper.update(updateInfo, updateWrapper);

                if (updateResult > 0) {
                    log.debug("[DatabaseManager.updateLoopLineInPlaceScanInfo] ✅ 更新成功 - ID:{}, Barcode:{}, Serial:{}, Point:{}, ActualSlot:{}, UpdateResult:{}",
                            existingRecord.getId(), info.getBarcode(), info.getSerialNumber(),
                             point, slot, updateResult);
                } else {
                    log.error("[DatabaseManager.updateLoopLineInPlaceScanInfo] ❌ 更新失败 - ID:{}, Barcode:{}, Serial:{}, Point:{}, ActualSlot:{}, UpdateResult:{}",
                            existingRecord.getId(), info.getBarcode(), info.getSerialNumber(),
                             point, slot, updateResult);
                }
            } else {
                // Logged at info, not error, because a missing row is treated as a normal outcome.
                log.info("未找到对应的环线扫描记录进行更新: barcode={}, info {}", info.getBarcode(),info);
            }

    } catch (Exception e) {
        log.error("[DatabaseManager.updateLoopLineInPlaceScanInfo] ❌ 更新InPlaceScanInfo异常 - Barcode:{}, Serial:{}, Point:{}, Slot:{}, Error:{}",
             info.getBarcode(), info.getSerialNumber(), info.getPoint(), info.getSlot(), e.getMessage(), e);
    }
}

    /**
     * 通用的保存LineScanInfo记录方法（包含重复检查）
     * @param recordInfo 要保存的记录
     */
    private void saveLineScanInfo(LineScanInfo recordInfo) {
        try {
            // Called by SaveLoopLineScanInfo after LineType and SendCostTime are set on the
            // record.
            log.debug("[DatabaseManager.saveLineScanInfo] 准备保存记录 - Barcode:{}, Serial:{}, Point:{}, Slot:{}",
                    recordInfo.getBarcode(), recordInfo.getSerialNumber(), recordInfo.getPoint(), recordInfo.getSlot());

            // 检查是否存在相同记录（避免重复）
            Date oneMinuteAgo = new Date(System.currentTimeMillis() - 60 * 1000); // 1分钟前

            LambdaQueryWrapper<LineScanInfo> queryWrapper = new LambdaQueryWrapper<>();
            // A row counts as a duplicate only if barcode, serial number, point and line type all
            // match and its RecordDate is within the last 60 seconds. For example, a match saved
            // 30 s ago skips the insert, while one saved 90 s ago does not.
            queryWrapper.eq(LineScanInfo::getBarcode, recordInfo.getBarcode())
                        .eq(LineScanInfo::getSerialNumber, recordInfo.getSerialNumber())
                        .eq(LineScanInfo::getPoint, recordInfo.getPoint())
                        .eq(LineScanInfo::getLineType, recordInfo.getLineType())
                        .ge(LineScanInfo::getRecordDate, oneMinuteAgo); // 最近1分钟内

            // Any match at all suppresses the insert, and the list is used only for the warnings
            // below.
            List<LineScanInfo> existingRecords = lineScanInfoMapper.selectList(queryWrapper);

            if (!existingRecords.isEmpty()) {
                log.warn("[DatabaseManager.saveLineScanInfo] ⚠️ 发现最近1分钟内重复记录，跳过插入 - Barcode:{}, Serial:{}, Point:{}, ExistingCount:{}",
                        recordInfo.getBarcode(), recordInfo.getSerialNumber(), recordInfo.getPoint(), existingRecords.size());

                // 记录重复的详细信息用于调试
                for (LineScanInfo existing : existingRecords) {
                    // Every row returned here passed the ge filter on RecordDate, so its
                    // RecordDate is non-null and getTime() can be called.
                    long timeDiff = System.currentTimeMillis() - existing.getRecordDate().getTime();
                    // TimeDiff shows how long ago, in milliseconds, the existing row was recorded,
                    // measured against this JVM's clock.
                    log.warn("[DatabaseManager.saveLineScanInfo] 重复记录详情 - ID:{}, RecordDate:{}, TimeDiff:{}ms, Slot:{}, SlotCode:{}",
                            existing.getId(), existing.getRecordDate(), timeDiff, existing.getSlot(), existing.getSlotCode());
                }
            } else {
                // 插入新记录
                int insertResult = lineScanInfoMapper.insert(recordInfo);

                // The insert result is only logged, and the caller gets no return value either
                // way.
                if (insertResult > 0) {
                    log.debug("[DatabaseManager.saveLineScanInfo] ✅ 保存成功 - Barcode:{}, Serial:{}, InsertResult:{}",
                            recordInfo.getBarcode(), recordInfo.getSerialNumber(), insertResult);
                } else {
                    log.error("[DatabaseManager.saveLineScanInfo] ❌ 保存失败 - Barcode:{}, Serial:{}, InsertResult:{}",
                            recordInfo.getBarcode(), recordInfo.getSerialNumber(), insertResult);
                }
            }
        } catch (Exception e) {
            // Logs with record context before the rethrow below, so the public caller's catch logs
            // the same failure a second time.
            log.error("[DatabaseManager.saveLineScanInfo] ❌ 数据库插入异常 - Barcode:{}, Serial:{}, Point:{}, Slot:{}, Error:{}",
                    recordInfo.getBarcode(), recordInfo.getSerialNumber(), recordInfo.getPoint(), recordInfo.getSlot(), e.getMessage(), e);
            // The exception is rethrown after logging with record context. SaveLoopLineScanInfo
            // catches it, so it never leaves the public method.
            throw e;
        }
    }

    /**
     * 更新缓存区当前缓存数量到数据库
     * @param currentCount 当前缓存数量
     * @param lineID 线ID
     * @param maxCount 最大容量
     */
    public Integer updateZoneLineCurrentCountToDb(Integer currentCount, String lineID, Integer maxCount) {
        // Works as an upsert by LineID, updating the count, target and update time first and
        // inserting only when nothing matched.
        try {
            // 构建更新条件
            LambdaUpdateWrapper<CacheLineZoneConfig> updateWrapper = new LambdaUpdateWrapper<>();
            // Every row with this LineID is updated, so several rows sharing one ID make the
            // result greater than 1.
            updateWrapper.eq(CacheLineZoneConfig::getLineID, lineID);

            // 准备更新的数据
            CacheLineZoneConfig zoneConfig = new CacheLineZoneConfig();
            zoneConfig.setBarcodeCount(currentCount);
            zoneConfig.setBarcodeTargetCount(maxCount);
            zoneConfig.setLastUpdateTime(DateUtils.getNowDate());

            // 执行更新操作
            Integer result = cacheLineZoneConfigMapper.update(zoneConfig, updateWrapper);

            // 如果更新失败（记录不存在），则插入新记录
            if (result == 0) {
                log.info("[DatabaseManager] 缓存区记录不存在，尝试插入新记录 - LineID:{}, CurrentCount:{}, MaxCount:{}", lineID, currentCount, maxCount);

                // A new line starts with LineStatus 1, LineFlag 1 and ClearButton 0. Both dates
                // use the current time, and WaveID is not set.
                CacheLineZoneConfig newConfig = new CacheLineZoneConfig();
                newConfig.setLineID(lineID);
                newConfig.setBarcodeCount(currentCount);
                newConfig.setBarcodeTargetCount(maxCount);
                newConfig.setLineStatus(1);
                newConfig.setLineFlag(1);
                newConfig.setClearButton(0);
                newConfig.setLastUpdateTime(DateUtils.getNowDate());
                newConfig.setRecordDate(DateUtils.getNowDate());

                // The insert count replaces the update's 0, so a successful insert returns 1.
                result = cacheLineZoneConfigMapper.insert(newConfig);
                log.info("[DatabaseManager] 缓存区新记录插入结果 - LineID:{}, Result:{}", lineID, result);
            }

            // This is the affected row count from the update or the insert, and 0 after an
            // exception.
            return result;
        } catch (Exception e) {
            log.error("[DatabaseManager] 缓存区数据库更新异常 - LineID:{}, CurrentCount:{}, MaxCount:{}, Error:{}",
                     lineID, currentCount, maxCount, e.getMessage(), e);
            // 0 is shared by this exception path and by an insert that wrote nothing.
            return 0;
        }
    }

    /**
     * 获取货架区缓存区配置
     * @param lineID 线ID
     */
    public CacheLineZoneConfig getShelvesCacheZoneConfig(String lineID) {
        // Returns null both when no row matches and when the query throws.
        try {
            // 构建查询条件
            LambdaQueryWrapper<CacheLineZoneConfig> queryWrapper = new LambdaQueryWrapper<>();
            // If more than one row has this LineID, MyBatis-Plus selectOne throws, and the catch
            // below turns that into null.
            queryWrapper.eq(CacheLineZoneConfig::getLineID, lineID);

            // 执行查询
            return cacheLineZoneConfigMapper.selectOne(queryWrapper);
        } catch (Exception e) {
            log.error("[DatabaseManager] 货架区缓存区数据库查询异常 - LineID:{}, Error:{}",
                     lineID, e.getMessage(), e);
            return null;
        }
    }

    /**
     * 查询二次分拣格口配置 - SecondarySlotConfig表，按格口号排序
     */
    public List<SecondarySlotConfig> querySecondarySlotConfig() {
        // Exceptions are not caught here and reach the caller.
        LambdaQueryWrapper<SecondarySlotConfig> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.orderByAsc(SecondarySlotConfig::getSlotId);
        return secondarySlotConfigMapper.selectList(queryWrapper);
    }

    /**
     * 保存空箱任务 - TaskSortInfo表
     * @param info 空箱任务信息
     */
    public void SaveEmptyBoxInfo(TaskSortInfo info) {
        try {
            // The caller's entity is inserted directly, without copying, and duplicates are not
            // checked.
            taskSortInfoMapper.insert(info);
        } catch (Exception e) {
            // Only the message is logged, without the stack trace.
            log.error("[DatabaseManager.SaveEmptyBoxInfo] Catch on Exception - BoxID:{}, Error:{}", info.getBoxID(), e.getMessage());
        }
    }

    /**
     * 查询缓存线上占用中的波次 - CacheLineZoneConfig表中waveID已分配(不为空且不是Waiting)的线体
     */
    public List<CacheLineZoneConfig> queryCacheLineWaveInfo() {
        LambdaQueryWrapper<CacheLineZoneConfig> queryWrapper = new LambdaQueryWrapper<>();
        // The three conditions keep lines whose WaveID is present, non-empty and different from
        // the waiting marker that freeCacheLineWave writes.
        queryWrapper.isNotNull(CacheLineZoneConfig::getWaveID)
                .ne(CacheLineZoneConfig::getWaveID, "")
                .ne(CacheLineZoneConfig::getWaveID, WCSCommonDefines.CONFIG_CPC_WAVE_WAIT);
        return cacheLineZoneConfigMapper.selectList(queryWrapper);
    }

    /**
     * 波次是否已完成：该波次有任务且全部任务状态为2(已完成)
     * @param waveID 波次号
     */
    public boolean isWaveTaskFinished(String waveID) {
        LambdaQueryWrapper<TaskSortInfo> allWrapper = new LambdaQueryWrapper<>();
        allWrapper.eq(TaskSortInfo::getWaveID, waveID);
        // Two separate counts are taken, so tasks changing between the two queries can make the
        // comparison stale.
        long total = taskSortInfoMapper.selectCount(allWrapper);
        LambdaQueryWrapper<TaskSortInfo> doneWrapper = new LambdaQueryWrapper<>();
        doneWrapper.eq(TaskSortInfo::getWaveID, waveID).eq(TaskSortInfo::getTaskStatus, 2);
        // For example, 5 tasks with 5 at status 2 give true and 4 at status 2 give false. A wave
        // with no tasks gives false. Tasks moved to another status by freeCacheLineWave no longer
        // count as done, unless that status is 2.
        return total > 0 && taskSortInfoMapper.selectCount(doneWrapper) == total;
    }

    /**
     * 释放缓存线波次：记录二次格口释放信息(CacheLineSecondarySlotInfo表)，更新该波次的任务状态，
     * 并将线体恢复为等待波次(Waiting)、箱数清零、清空按钮复位
     * @param zone 占用中的线体
     * @param slot 二次分拣格口
     * @param freeType 释放方式(overTime/Finish/MaxNum/MANUAL)
     * @param taskStatus 任务状态(3:超时释放 4:波次完成 5:最大限制释放 6:手动释放)
     */
    public void freeCacheLineWave(CacheLineZoneConfig zone, Integer slot, String freeType, Integer taskStatus) {
        // One timestamp is shared by the release record and the line's empty and update times, so
        // all three match.
        Date now = DateUtils.getNowDate();
        CacheLineSecondarySlotInfo record = new CacheLineSecondarySlotInfo();
        // The release record reads zone.getWaveID() before the line is reset. Only the new entity
        // below is changed, not the caller's zone object.
        record.setWaveID(zone.getWaveID()).setSlot(slot).setFreeType(freeType).setRecordDate(now);
        cacheLineSecondarySlotInfoMapper.insert(record);

        LambdaUpdateWrapper<TaskSortInfo> taskWrapper = new LambdaUpdateWrapper<>();
        // The status is set on every task of the wave, whatever its current status, including
        // tasks already at 2. Passing a null entity makes the SET clause come only from this
        // wrapper.
        taskWrapper.eq(TaskSortInfo::getWaveID, zone.getWaveID()).set(TaskSortInfo::getTaskStatus, taskStatus);
        // None of the three writes are caught here, so an exception stops the sequence and the
        // writes already done are not undone in this method.
        taskSortInfoMapper.update(null, taskWrapper);

        CacheLineZoneConfig zoneConfig = new CacheLineZoneConfig();
        // updateById matches on the id alone, so only this one line row is reset, even if others
        // share its LineID.
        zoneConfig.setId(zone.getId());
        zoneConfig.setWaveID(WCSCommonDefines.CONFIG_CPC_WAVE_WAIT);
        zoneConfig.setBarcodeCount(0);
        zoneConfig.setClearButton(WCSCommonDefines.CONFIG_CPC_CLEAR_BUTTON_DEFAULT_COMMAND);
        zoneConfig.setLastEmptyTime(now);
        zoneConfig.setLastUpdateTime(now);
        cacheLineZoneConfigMapper.updateById(zoneConfig);
    }

}
