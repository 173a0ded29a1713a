package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.manager.HttpRequestManagerWb;
import com.brameto.moiiom.wcs.manager.WaveInfoManger;
import com.brameto.moiiom.wcs.manager.ZoneReadManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.cacheLine.CacheLineZoneReadInfoG;
import com.brameto.moiiom.wcs.plc.entity.data.ZoneReadInfo;
import com.sourceforge.snap7.moka7.S7Client;

import lombok.extern.slf4j.Slf4j;

/**
 * G区暂存线水位解码器
 * 用于处理 CacheLineZoneReadInfoG 类型数据
 * 扫描 10个区域的水位信息和固定区域的水位信息
 */
@Slf4j
public class CacheLineZoneDecoderG implements S7Decoder {

    public static final String NAME="CacheLineZoneDecoderG";

    /**
     * 执行解码
     * @param s7Client S7 客户端
     * @param pojo 读取到的数据对象
     * @param handleKey 区域缓存键前缀
     */
    @Override
    public void doDecode(S7Client s7Client, Object pojo, String handleKey) {
        // Unlike CacheLineZoneDecoder, no timing is logged. An exception in any zone skips the
        // remaining zones of this cycle, while entries already cached for earlier zones stay.
        try {
            // 将 Object 转换为 CacheLineZoneReadInfoG 类型
            ObjectMapper objectMapper = new ObjectMapper();
            // convertValue throws IllegalArgumentException when the object does not map to
            // CacheLineZoneReadInfoG. It is caught below, and no zone is handled.
            CacheLineZoneReadInfoG cacheLineZoneReadInfoG = objectMapper.convertValue(pojo, CacheLineZoneReadInfoG.class);

            // 处理扫描信息
            handleScanInfo(cacheLineZoneReadInfoG, handleKey);
        } catch (Exception ex) {
            log.error("[CacheLineZoneDecoderG.doDecode] Catch Exception : " + ex.toString());
        }
    }

    /**
     * 处理G区暂存线区域扫描信息
     * 1. 固定区域水位判断（输出日志）
     * 2. 扫描 10 个区域，水位初始化或变化时调用 handleCurrentCount（positionFlag=true）并更新库位数量
     */
    private void handleScanInfo(CacheLineZoneReadInfoG currentRead, String CurrentReadKey) {
        // 第一步：处理固定区域水位判断（仅日志，无业务逻辑）
        checkWaterLevelAlerts(currentRead);

        // 第二步：扫描 10 个区域的货物信息，标记为 G区
        for (int i = 1; i <= 10; i++) {
            // 创建缓存键，格式为：CurrentReadKey-区域号
            String barcodeKey = CurrentReadKey + "-" + i;

            // 获取该区域的缓存信息
            ZoneReadInfo currentReadInfo = SpringUtils.getBean(ZoneReadManager.class)
                    .getZoneInfoByModule(barcodeKey);

            // 解析当前读取的区域信息（G区专用方法）
            ZoneReadInfo addInfo = SpringUtils.getBean(ZoneReadManager.class)
                    .parseZoneReadInfoG(currentRead, i);

            // currentReadInfo is the entry cached by an earlier scan, read before addZoneInfo
            // replaces it. A first scan pushes the count even for a null level. Later, a null on
            // either side or an equal level means no push.
            if (currentReadInfo == null) {
                // 无该区域缓存，说明是第一次扫描
                // 记录初始水位，并更新库位数量
                log.info("G区区域{} ({}) 水位初始化:  {}", i, addInfo.getName(), addInfo.getCurrentLevel());

                // positionFlag=true 表示来自 G区
                SpringUtils.getBean(WaveInfoManger.class)
                        .handleCurrentCount(addInfo, true);

                // 更新库位数量
                Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class)
                        .updateLocationState(addInfo.getName(), addInfo.getCurrentLevel());
                // A failed update leaves the cache as it was, so the update is sent again on the
                // next scan.
                log.info("G区name {} count {} 更新数量结果: {} ",
                        addInfo.getName(), addInfo.getCurrentLevel(), updated);
                if (!Boolean.TRUE.equals(updated)) {
                    continue;
                }
            } else if (currentReadInfo.getCurrentLevel() != null &&
                    addInfo.getCurrentLevel() != null &&
                    !currentReadInfo.getCurrentLevel().equals(addInfo.getCurrentLevel())) {
                // 水位有变化：缓存值与当前读取的值不同
                log.info("G区区域{} ({}) 水位发生变化: {} -> {}", i, addInfo.getName(),
                        currentReadInfo.getCurrentLevel(), addInfo.getCurrentLevel());

                // True is passed on both the first-scan path and the change path.
                SpringUtils.getBean(WaveInfoManger.class)
                        .handleCurrentCount(addInfo, true );

                // 更新库位数量
                Boolean updated = SpringUtils.getBean(HttpRequestManagerWb.class)
                        .updateLocationState(addInfo.getName(), addInfo.getCurrentLevel());
                log.info("G区name {} count {} 更新数量结果: {} ",
                        addInfo.getName(), addInfo.getCurrentLevel(), updated);
                if (!Boolean.TRUE.equals(updated)) {
                    continue;
                }
            }

            // 更新缓存
            SpringUtils.getBean(ZoneReadManager.class)
                    .addZoneInfo(barcodeKey, addInfo);
        }
    }

    /**
     * 检查固定区域水位
     * 包括 L3-9~L3-16、L3-19~L3-20 等 G区固定区域
     */
    private void checkWaterLevelAlerts(CacheLineZoneReadInfoG currentRead) {
        // L3-9 固定区域
        checkSingleZoneWaterLevel("L3-9", currentRead.getEmptyLineLevelL3_9(), currentRead.getLineLevelHL3_9());

        // L3-10 固定区域
        checkSingleZoneWaterLevel("L3-10", currentRead.getEmptyLineLevelL3_10(), currentRead.getLineLevelHL3_10());

        // L3-11 固定区域
        checkSingleZoneWaterLevel("L3-11", currentRead.getEmptyLineLevelL3_11(), currentRead.getLineLevelHL3_11());

        // L3-12 固定区域
        checkSingleZoneWaterLevel("L3-12", currentRead.getEmptyLineLevelL3_12(), currentRead.getLineLevelHL3_12());

        // L3-13 固定区域
        checkSingleZoneWaterLevel("L3-13", currentRead.getEmptyLineLevelL3_13(), currentRead.getLineLevelHL3_13());

        // L3-14 固定区域
        checkSingleZoneWaterLevel("L3-14", currentRead.getEmptyLineLevelL3_14(), currentRead.getLineLevelHL3_14());

        // L3-15 固定区域
        checkSingleZoneWaterLevel("L3-15", currentRead.getEmptyLineLevelL3_15(), currentRead.getLineLevelHL3_15());

        // L3-16 固定区域
        checkSingleZoneWaterLevel("L3-16", currentRead.getEmptyLineLevelL3_16(), currentRead.getLineLevelHL3_16());

        // L3-19 固定区域
        checkSingleZoneWaterLevel("L3-19", currentRead.getEmptyLineLevelL3_19(), currentRead.getLineLevelHL3_19());

        // L3-20 固定区域
        checkSingleZoneWaterLevel("L3-20", currentRead.getEmptyLineLevelL3_20(), currentRead.getLineLevelHL3_20());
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
        // A missing level or maximum skips the zone without logging.
        if (currentLevel == null || maxLevel == null) {
            return;
        }
        // At or above the maximum logs a warning. The 80% bound is a double: a maximum of 10 gives
        // 8.0, so level 8 logs a notice; a maximum of 5 gives 4.0, so level 4 does.
        if (currentLevel >= maxLevel) {
            log.warn("G区警告: {} 水位已满! 当前: {}, 最大: {}", zoneName, currentLevel, maxLevel);
        } else if (currentLevel >= maxLevel * 0.8) {
            log.info("G区注意: {} 水位较高! 当前: {}, 最大: {}", zoneName, currentLevel, maxLevel);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
