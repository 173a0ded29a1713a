/*
 * Maps a 96-byte block of PLC memory, read through the s7connector annotations, into 48 two-byte
 * WORD counters for 24 cache zones. Bytes 0 to 47 hold the current count of each zone, and bytes
 * 48 to 95 hold its maximum count. The two index methods turn a 1-based zone number into the
 * matching field, so callers can loop over zones instead of naming each field. The static
 * water-level method labels a current count using fixed thresholds and reads no instance state.
 * Lombok's @Data supplies accessors, equality and toString for every field.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * 缓存区域读取数据
 */
@Data
public class CPFCacheZoneReadInfo implements Serializable {
    /**
     * Each current count takes 2 bytes, so zone n starts at byte (n - 1) * 2: zone 1 at byte 0 and
     * zone 24 at byte 46. A shifted or overlapping offset would make a field read another zone's
     * bytes.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_1CurrentCount;
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_2CurrentCount;
    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_3CurrentCount;
    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_4CurrentCount;
    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_5CurrentCount;
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_6CurrentCount;
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_7CurrentCount;
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_8CurrentCount;
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_9CurrentCount;
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_10CurrentCount;
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_11CurrentCount;
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_12CurrentCount;
    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_13CurrentCount;
    @S7Variable(byteOffset = 26, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_14CurrentCount;
    @S7Variable(byteOffset = 28, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_15CurrentCount;
    @S7Variable(byteOffset = 30, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_16CurrentCount;
    @S7Variable(byteOffset = 32, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_17CurrentCount;
    @S7Variable(byteOffset = 34, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_18CurrentCount;
    @S7Variable(byteOffset = 36, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_19CurrentCount;
    @S7Variable(byteOffset = 38, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_20CurrentCount;
    @S7Variable(byteOffset = 40, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_21CurrentCount;
    @S7Variable(byteOffset = 42, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_22CurrentCount;
    @S7Variable(byteOffset = 44, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_23CurrentCount;
    /**
     * The last current count covers bytes 46 and 47, which ends the current-count block exactly
     * where the maximum-count block begins.
     */
    @S7Variable(byteOffset = 46, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_24CurrentCount;

    /**
     * Maximum counts follow straight after the 24 current counts, so zone n's maximum sits at 48 +
     * (n - 1) * 2. For zone 10 that is 48 + 18 = 66, which matches that field's annotation. The
     * fields are Integer, so each stays null until something fills it.
     */
    @S7Variable(byteOffset = 48, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_1MaxCount;
    @S7Variable(byteOffset = 50, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_2MaxCount;
    @S7Variable(byteOffset = 52, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_3MaxCount;
    @S7Variable(byteOffset = 54, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_4MaxCount;
    @S7Variable(byteOffset = 56, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_5MaxCount;
    @S7Variable(byteOffset = 58, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_6MaxCount;
    @S7Variable(byteOffset = 60, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_7MaxCount;
    @S7Variable(byteOffset = 62, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_8MaxCount;
    @S7Variable(byteOffset = 64, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_9MaxCount;
    @S7Variable(byteOffset = 66, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_10MaxCount;
    @S7Variable(byteOffset = 68, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_11MaxCount;
    @S7Variable(byteOffset = 70, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_12MaxCount;
    @S7Variable(byteOffset = 72, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_13MaxCount;
    @S7Variable(byteOffset = 74, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_14MaxCount;
    @S7Variable(byteOffset = 76, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_15MaxCount;
    @S7Variable(byteOffset = 78, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_16MaxCount;
    @S7Variable(byteOffset = 80, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_17MaxCount;
    @S7Variable(byteOffset = 82, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_18MaxCount;
    @S7Variable(byteOffset = 84, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_19MaxCount;
    @S7Variable(byteOffset = 86, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_20MaxCount;
    @S7Variable(byteOffset = 88, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_21MaxCount;
    @S7Variable(byteOffset = 90, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_22MaxCount;
    @S7Variable(byteOffset = 92, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_23MaxCount;
    /**
     * Zone 24's maximum covers bytes 94 and 95, the highest bytes any annotation in this class
     * touches.
     */
    @S7Variable(byteOffset = 94, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR3_24MaxCount;

    /**
     * 区域下标取当前缓存数量
     * @param index 下标
     * @return 当前缓存数量
     */
    public Integer getCurrentCountByIndex(int index) {
        // Zones are numbered from 1, not 0, so index 1 returns the counter stored in bytes 0 and
        // 1. Each case is tied to one named field, so a new zone needs both a new annotated field
        // and a new case here.
        switch (index) {
            case 1:
                return this.emptyBoxAtRR3_1CurrentCount;
            case 2:
                return this.emptyBoxAtRR3_2CurrentCount;
            case 3:
                return this.emptyBoxAtRR3_3CurrentCount;
            case 4:
                return this.emptyBoxAtRR3_4CurrentCount;
            case 5:
                return this.emptyBoxAtRR3_5CurrentCount;
            case 6:
                return this.emptyBoxAtRR3_6CurrentCount;
            case 7:
                return this.emptyBoxAtRR3_7CurrentCount;
            case 8:
                return this.emptyBoxAtRR3_8CurrentCount;
            case 9:
                return this.emptyBoxAtRR3_9CurrentCount;
            case 10:
                return this.emptyBoxAtRR3_10CurrentCount;
            case 11:
                return this.emptyBoxAtRR3_11CurrentCount;
            case 12:
                return this.emptyBoxAtRR3_12CurrentCount;
            case 13:
                return this.emptyBoxAtRR3_13CurrentCount;
            case 14:
                return this.emptyBoxAtRR3_14CurrentCount;
            case 15:
                return this.emptyBoxAtRR3_15CurrentCount;
            case 16:
                return this.emptyBoxAtRR3_16CurrentCount;
            case 17:
                return this.emptyBoxAtRR3_17CurrentCount;
            case 18:
                return this.emptyBoxAtRR3_18CurrentCount;
            case 19:
                return this.emptyBoxAtRR3_19CurrentCount;
            case 20:
                return this.emptyBoxAtRR3_20CurrentCount;
            case 21:
                return this.emptyBoxAtRR3_21CurrentCount;
            case 22:
                return this.emptyBoxAtRR3_22CurrentCount;
            case 23:
                return this.emptyBoxAtRR3_23CurrentCount;
            case 24:
                return this.emptyBoxAtRR3_24CurrentCount;
        }
        // An index outside 1 to 24, including 0 and negatives, falls through to null. A zone whose
        // field was never filled also returns null, so callers cannot tell these cases apart and
        // must check for null before unboxing.
        return null;
    }

    /**
     * 区域下标取最大缓存量
     * @param index 下标
     * @return 缓存量
     */
    public Integer getMaxCountByIndex(int index) {
        // This uses the same 1-based mapping as the current-count lookup, but over the
        // maximum-count block. For example, index 3 returns the field at byte 52, which is 48 + (3
        // - 1) * 2.
        switch (index) {
            case 1:
                return  this.emptyBoxAtRR3_1MaxCount;
            case 2:
                return  this.emptyBoxAtRR3_2MaxCount;
            case 3:
                return  this.emptyBoxAtRR3_3MaxCount;
            case 4:
                return  this.emptyBoxAtRR3_4MaxCount;
            case 5:
                return  this.emptyBoxAtRR3_5MaxCount;
            case 6:
                return  this.emptyBoxAtRR3_6MaxCount;
            case 7:
                return  this.emptyBoxAtRR3_7MaxCount;
            case 8:
                return  this.emptyBoxAtRR3_8MaxCount;
            case 9:
                return  this.emptyBoxAtRR3_9MaxCount;
            case 10:
                return  this.emptyBoxAtRR3_10MaxCount;
            case 11:
                return  this.emptyBoxAtRR3_11MaxCount;
            case 12:
                return  this.emptyBoxAtRR3_12MaxCount;
            case 13:
                return  this.emptyBoxAtRR3_13MaxCount;
            case 14:
                return  this.emptyBoxAtRR3_14MaxCount;
            case 15:
                return  this.emptyBoxAtRR3_15MaxCount;
            case 16:
                return  this.emptyBoxAtRR3_16MaxCount;
            case 17:
                return  this.emptyBoxAtRR3_17MaxCount;
            case 18:
                return  this.emptyBoxAtRR3_18MaxCount;
            case 19:
                return  this.emptyBoxAtRR3_19MaxCount;
            case 20:
                return  this.emptyBoxAtRR3_20MaxCount;
            case 21:
                return  this.emptyBoxAtRR3_21MaxCount;
            case 22:
                return  this.emptyBoxAtRR3_22MaxCount;
            case 23:
                return  this.emptyBoxAtRR3_23MaxCount;
            case 24:
                return  this.emptyBoxAtRR3_24MaxCount;
        }
        // Out-of-range indexes return null here too, so a caller comparing a current count with a
        // maximum must guard both lookups.
        return null;
    }

    /**
     * 获取水位状态（不满, 最大水位, 中间水位）
     * @param currentCount 当前数量
     * @return 水位状态
     */
    public static String getWaterLevelStatus(Integer currentCount) {
        // 处理null值
        if (currentCount == null) {
            // A null count, such as one from an out-of-range lookup or an unfilled field, gets its
            // own label instead of throwing on unboxing in the comparisons below.
            return "未知";
        }
        
        // 不满: 0-3
        if (currentCount >= 0 && currentCount <= 3) {
            // Counts 0, 1, 2 and 3 are labelled as not full.
            return "不满";
        }
        // 中间水位: 4-5
        if (currentCount >= 4 && currentCount <= 5) {
            // Counts 4 and 5 form the middle band. For example, 5 lands here, while 6 falls
            // through to the next check.
            return "中间水位";
        }
        // 最大水位: 6
        if (currentCount == 6) {
            // Only exactly 6 gets the top label. Negative values and anything from 7 up fall
            // through to the abnormal label. The bands are fixed numbers here and do not depend on
            // the maximum counts read from the PLC.
            return "最大水位";
        }
        // 异常状态：超出正常范围
        return "异常状态";
    }
}
