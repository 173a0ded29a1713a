/*
 * Decodes one PLC read of the cache line into zone levels and passes changed counts onward.
 * doDecode converts the raw object with Jackson and times the work. handleScanInfo first logs
 * alerts for the fixed lines through checkWaterLevelAlerts and checkSingleZoneWaterLevel, then
 * walks zones 1 to 11. For each zone it compares the level cached in ZoneReadManager under
 * handleKey plus "-" plus the zone number with the fresh read, and stores the fresh entry. On a
 * first read or a changed level it calls WaveInfoManger.handleCurrentCount and
 * HttpRequestManagerWb.updateLocationState. That cache is the state shared between successive
 * calls.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.manager.HttpRequestManagerWb;
import com.brameto.moiiom.wcs.manager.WaveInfoManger;
import com.brameto.moiiom.wcs.manager.ZoneReadManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.CacheLineZoneReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.ZoneReadInfo;
import com.sourceforge.snap7.moka7.S7Client;

import lombok.extern.slf4j.Slf4j;

/**
 * 暂存线区域水位解码器
 * 用于处理 CacheLineZoneReadInfo 类型数据
 * 扫描 11个区域的水位信息和固定区域的水位信息
 */
@Slf4j
public class CacheLineZoneDecoder implements S7Decoder {

    /**
     * Value returned by getName to identify this decoder.
     */
    public static final String NAME="CacheLineZoneDecoder";

    /**
     * 执行解码
     * @param s7Client S7 客户端
     * @param pojo 读取到的数据对象
     * @param handleKey 区域缓存键前缀
     */
    @Override
    public void doDecode(S7Client s7Client, Object pojo, String handleKey) {
        long decodeStartTime = System.currentTimeMillis();

        // Any exception, from conversion, a bean lookup or the HTTP update, ends the whole pass.
        // Zones after the failing one are not scanned until the next call, and only the error log
        // records it.
        try {
            // 将 Object 转换为 CacheLineZoneReadInfo 类型
            ObjectMapper objectMapper = new ObjectMapper();
            // convertValue maps the object's properties onto CacheLineZoneReadInfo. A mismatch
            // throws IllegalArgumentException, which lands in the catch below.
            CacheLineZoneReadInfo cacheLineZoneReadInfo = objectMapper.convertValue(pojo, CacheLineZoneReadInfo.class);

            // 处理扫描信息
            long scanInfoStartTime = System.currentTimeMillis();
            handleScanInfo(cacheLineZoneReadInfo, handleKey);
            long scanInfoEndTime = System.currentTimeMillis();
            long scanInfoTime = scanInfoEndTime - scanInfoStartTime;

            // The total covers conversion plus the scan, measured to the same end stamp as the
            // scan time.
            long totalDecodeTime = scanInfoEndTime - decodeStartTime;

            log.info("[CacheLineZoneDecoder] 📊 执行时间统计 - Total:{}ms, ScanInfo:{}ms, Thread:{}", totalDecodeTime, scanInfoTime,  Thread.currentThread().getName());

        } catch (Exception ex) {
            // The error time runs from the same start stamp up to the failure, so it shows how far
            // the pass got.
            long decodeEndTime = System.currentTimeMillis();
            long errorTime = decodeEndTime - decodeStartTime;
            log.error("[CacheLineZoneDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}", errorTime, Thread.currentThread().getName(), ex.toString());
        }
    }

    /**
     * 处理暂存线区域扫描信息
     * 1. 固定区域水位判断（输出日志）
     * 2. 扫描 11 个区域，水位初始化或变化时调用 handleCurrentCount 并更新库位数量
     */
    private void handleScanInfo(CacheLineZoneReadInfo currentRead, String CurrentReadKey) {
        // 第一步：处理固定区域水位判断（仅日志，无业务逻辑）
       checkWaterLevelAlerts(currentRead);
        // 第二步：扫描 11 个区域的货物信息
        for (int i = 1; i <= 11; i++) {
            // 创建缓存键，格式为：CurrentReadKey-区域号
            String barcodeKey = CurrentReadKey + "-" + i;

            // 获取该区域的缓存信息
            ZoneReadInfo currentReadInfo = SpringUtils.getBean(ZoneReadManager.class)
                    .getZoneInfoByModule(barcodeKey);

            // 解析当前读取的区域信息
            ZoneReadInfo addInfo = SpringUtils.getBean(ZoneReadManager.class)
                    .parseZoneReadInfo(currentRead, i);

            // 更新缓存
            SpringUtils.getBean(ZoneReadManager.class)
                    .addZoneInfo(barcodeKey, addInfo);

            // The previous entry was read before addZoneInfo replaced it, so this compares the
            // last scan with this one. A first scan pushes even a null level. Later, a null on
            // either side or an equal level pushes nothing. For example, cached 5 and read 7
            // pushes 7, while cached 5 and read 5 does not.
            if (currentReadInfo == null) {
                // 无该区域缓存，说明是第一次扫描
                // 记录初始水位，并更新库位数量
                log.info("区域{} ({}) 水位初始化:  {}", i, addInfo.getName(), addInfo.getCurrentLevel());

                SpringUtils.getBean(WaveInfoManger.class)
                        .handleCurrentCount(addInfo, false);

                // 更新库位数量
                Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class)
                        .updateLocationState(addInfo.getName(), addInfo.getCurrentLevel());
                // The cache already holds this read, so a false or null result is only logged. The
                // next scan compares against the new level and sends nothing unless the level
                // changes again.
                log.info("name {} count {} 更新数量结果: {} ",
                        addInfo.getName(), addInfo.getCurrentLevel(), updated);

            }
            else if (currentReadInfo.getCurrentLevel() != null &&
                    addInfo.getCurrentLevel() != null &&
                    !currentReadInfo.getCurrentLevel().equals(addInfo.getCurrentLevel())) {
                // 水位有变化：缓存值与当前读取的值不同
                log.info("区域{} ({}) 水位发生变化: {} -> {}", i, addInfo.getName(),
                        currentReadInfo.getCurrentLevel(), addInfo.getCurrentLevel());

                SpringUtils.getBean(WaveInfoManger.class)
                        .handleCurrentCount(addInfo, false);

                // 更新库位数量
                Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class)
                        .updateLocationState(addInfo.getName(), addInfo.getCurrentLevel());
                log.info("name {} count {} 更新数量结果: {} ",
                        addInfo.getName(), addInfo.getCurrentLevel(), updated);

            }
            // 其他情况：无需操作
        }
    }

    /**
     * 检查固定区域水位
     * 包括 L3-1~L3-8、L3-17~L3-18、ES-01 等区域
     */
    private void checkWaterLevelAlerts(CacheLineZoneReadInfo currentRead) {

        // L3-1 固定区域
        checkSingleZoneWaterLevel("L3-1", currentRead.getEmptyLineLevelL3_1(), currentRead.getLineLevelHL3_1());

        // L3-2 固定区域
        checkSingleZoneWaterLevel("L3-2", currentRead.getEmptyLineLevelL3_2(), currentRead.getLineLevelHL3_2());

        // L3-3 固定区域
        checkSingleZoneWaterLevel("L3-3", currentRead.getEmptyLineLevelL3_3(), currentRead.getLineLevelHL3_3());

        // L3-4 固定区域
        checkSingleZoneWaterLevel("L3-4", currentRead.getEmptyLineLevelL3_4(), currentRead.getLineLevelHL3_4());

        // L3-5 固定区域
        checkSingleZoneWaterLevel("L3-5", currentRead.getEmptyLineLevelL3_5(), currentRead.getLineLevelHL3_5());

        // L3-6 固定区域
        checkSingleZoneWaterLevel("L3-6", currentRead.getEmptyLineLevelL3_6(), currentRead.getLineLevelHL3_6());

        // L3-7 固定区域
        checkSingleZoneWaterLevel("L3-7", currentRead.getEmptyLineLevelL3_7(), currentRead.getLineLevelHL3_7());

        // L3-8 固定区域
        checkSingleZoneWaterLevel("L3-8", currentRead.getEmptyLineLevelL3_8(), currentRead.getLineLevelHL3_8());

        // L3-17 固定区域
        checkSingleZoneWaterLevel("L3-17", currentRead.getEmptyLineLevelL3_17(), currentRead.getLineLevelHL3_17());

        // L3-18 固定区域
        checkSingleZoneWaterLevel("L3-18", currentRead.getEmptyLineLevelL3_18(), currentRead.getLineLevelHL3_18());

        // ES-01 固定区域
        checkSingleZoneWaterLevel("ES-01", currentRead.getEmptyLineLevelES_01(), currentRead.getLineLevelHES_01());
    }

    /**
     * 单个固定区域水位判断
     * 水位已满时输出警告；达到最大容量的 80% 时输出提示
     *
     * @param zoneName     区域名称
     * @param currentLevel 当前水位（货物数量）
     * @param maxLevel     最大容量
     */
    private void checkSingleZoneWaterLevel(String zoneName, Integer currentLevel, Integer maxLevel) {

        // A missing level or capacity skips the zone without a log line and avoids an unboxing
        // NullPointerException in the comparisons below.
        if (currentLevel == null || maxLevel == null) {
            return;
        }
        // maxLevel * 0.8 is a double, so the threshold is not rounded. With max 10, a level of 10
        // or more logs the warning, 8 logs the info line and 7 logs nothing. A max of 0 makes
        // every non-negative level count as full.
        if (currentLevel >= maxLevel) {
            log.warn("警告: {} 水位已满! 当前: {}, 最大: {}", zoneName, currentLevel, maxLevel);
        } else if (currentLevel >= maxLevel * 0.8) {
            log.info("注意: {} 水位较高! 当前: {}, 最大: {}", zoneName, currentLevel, maxLevel);
        }

    }

    @Override
    public String getName() {
        return NAME;
    }
}
