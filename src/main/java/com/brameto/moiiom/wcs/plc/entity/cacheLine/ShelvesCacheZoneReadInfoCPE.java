/*
 * Holds one read of a 96-byte PLC data block that describes 24 empty-box cache positions. The
 * s7connector annotations map the block into 48 WORD fields: current counts at bytes 0–47 and
 * maximum counts at bytes 48–95. Callers pick a position by its 1-based index through the two
 * lookup methods, and can pass a current count to the static classifier to get a fill-level label.
 * The lookups return null outside 1–24, and the classifier labels null as unknown, so the three
 * can be chained without a range check. Lombok's @Data supplies accessors for every field.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * 货架线缓存区域读取信息
 */
@Data
public class ShelvesCacheZoneReadInfoCPE implements Serializable {

    /**
     * Each current-count field is one 2-byte WORD at offset 2×(n−1) for position n, so positions 1
     * to 24 fill bytes 0 to 47 with no gaps; position 13, for example, sits at byte 24. Moving or
     * resizing one offset without the others would make neighbouring fields overlap or read the
     * wrong bytes.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_1CurrentCount;

    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_2CurrentCount;

    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_3CurrentCount;

    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_4CurrentCount;

    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_5CurrentCount;

    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_6CurrentCount;

    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_7CurrentCount;

    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_8CurrentCount;

    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_9CurrentCount;

    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_10CurrentCount;

    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_11CurrentCount;

    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_12CurrentCount;

    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_13CurrentCount;

    @S7Variable(byteOffset = 26, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_14CurrentCount;

    @S7Variable(byteOffset = 28, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_15CurrentCount;

    @S7Variable(byteOffset = 30, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_16CurrentCount;

    @S7Variable(byteOffset = 32, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_17CurrentCount;

    @S7Variable(byteOffset = 34, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_18CurrentCount;

    @S7Variable(byteOffset = 36, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_19CurrentCount;

    @S7Variable(byteOffset = 38, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_20CurrentCount;

    @S7Variable(byteOffset = 40, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_21CurrentCount;

    @S7Variable(byteOffset = 42, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_22CurrentCount;

    @S7Variable(byteOffset = 44, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_23CurrentCount;

    @S7Variable(byteOffset = 46, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_24CurrentCount;

    /**
     * Maximum counts come right after the current counts, at offset 48 + 2×(n−1); position 13 is
     * at 48 + 24 = 72. The two blocks run in parallel, so position n's current and maximum counts
     * are always 48 bytes apart.
     */
    @S7Variable(byteOffset = 48, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_1MaxCount;

    @S7Variable(byteOffset = 50, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_2MaxCount;

    @S7Variable(byteOffset = 52, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_3MaxCount;

    @S7Variable(byteOffset = 54, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_4MaxCount;

    @S7Variable(byteOffset = 56, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_5MaxCount;

    @S7Variable(byteOffset = 58, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_6MaxCount;

    @S7Variable(byteOffset = 60, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_7MaxCount;

    @S7Variable(byteOffset = 62, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_8MaxCount;

    @S7Variable(byteOffset = 64, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_9MaxCount;

    @S7Variable(byteOffset = 66, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_10MaxCount;

    @S7Variable(byteOffset = 68, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_11MaxCount;

    @S7Variable(byteOffset = 70, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_12MaxCount;

    @S7Variable(byteOffset = 72, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_13MaxCount;

    @S7Variable(byteOffset = 74, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_14MaxCount;

    @S7Variable(byteOffset = 76, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_15MaxCount;

    @S7Variable(byteOffset = 78, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_16MaxCount;

    @S7Variable(byteOffset = 80, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_17MaxCount;

    @S7Variable(byteOffset = 82, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_18MaxCount;

    @S7Variable(byteOffset = 84, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_19MaxCount;

    @S7Variable(byteOffset = 86, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_20MaxCount;

    @S7Variable(byteOffset = 88, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_21MaxCount;

    @S7Variable(byteOffset = 90, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_22MaxCount;

    @S7Variable(byteOffset = 92, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_23MaxCount;

    /**
     * This last WORD occupies bytes 94–95, so the structure as mapped spans exactly 96 bytes, from
     * offset 0 to byte 95.
     */
    @S7Variable(byteOffset = 94, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRR2_24MaxCount;

    // 根据index返回当前水位高度
    public Integer getCurrentCountByIndex(int index) {
        // Maps a 1-based position number to its current-count field with a plain switch. Index 0,
        // negative values and anything above 24 fall to default and yield null. A position whose
        // field has not been set also yields null, since Integer fields start out null. For
        // example, getCurrentCountByIndex(5) returns the value decoded from bytes 8–9.
        switch (index) {
            case 1: return emptyBoxAtRR2_1CurrentCount;
            case 2: return emptyBoxAtRR2_2CurrentCount;
            case 3: return emptyBoxAtRR2_3CurrentCount;
            case 4: return emptyBoxAtRR2_4CurrentCount;
            case 5: return emptyBoxAtRR2_5CurrentCount;
            case 6: return emptyBoxAtRR2_6CurrentCount;
            case 7: return emptyBoxAtRR2_7CurrentCount;
            case 8: return emptyBoxAtRR2_8CurrentCount;
            case 9: return emptyBoxAtRR2_9CurrentCount;
            case 10: return emptyBoxAtRR2_10CurrentCount;
            case 11: return emptyBoxAtRR2_11CurrentCount;
            case 12: return emptyBoxAtRR2_12CurrentCount;
            case 13: return emptyBoxAtRR2_13CurrentCount;
            case 14: return emptyBoxAtRR2_14CurrentCount;
            case 15: return emptyBoxAtRR2_15CurrentCount;
            case 16: return emptyBoxAtRR2_16CurrentCount;
            case 17: return emptyBoxAtRR2_17CurrentCount;
            case 18: return emptyBoxAtRR2_18CurrentCount;
            case 19: return emptyBoxAtRR2_19CurrentCount;
            case 20: return emptyBoxAtRR2_20CurrentCount;
            case 21: return emptyBoxAtRR2_21CurrentCount;
            case 22: return emptyBoxAtRR2_22CurrentCount;
            case 23: return emptyBoxAtRR2_23CurrentCount;
            case 24: return emptyBoxAtRR2_24CurrentCount;
            default: return null;
        }
    }

    // 根据index返回最大水位高度
    public Integer getMaxCountByIndex(int index) {
        // Mirrors the current-count lookup over the maximum fields with the same 1-based range;
        // getMaxCountByIndex(5) returns the value from bytes 56–57. Out-of-range indices give
        // null, so callers comparing current against maximum must check both results for null
        // before unboxing.
        switch (index) {
            case 1: return emptyBoxAtRR2_1MaxCount;
            case 2: return emptyBoxAtRR2_2MaxCount;
            case 3: return emptyBoxAtRR2_3MaxCount;
            case 4: return emptyBoxAtRR2_4MaxCount;
            case 5: return emptyBoxAtRR2_5MaxCount;
            case 6: return emptyBoxAtRR2_6MaxCount;
            case 7: return emptyBoxAtRR2_7MaxCount;
            case 8: return emptyBoxAtRR2_8MaxCount;
            case 9: return emptyBoxAtRR2_9MaxCount;
            case 10: return emptyBoxAtRR2_10MaxCount;
            case 11: return emptyBoxAtRR2_11MaxCount;
            case 12: return emptyBoxAtRR2_12MaxCount;
            case 13: return emptyBoxAtRR2_13MaxCount;
            case 14: return emptyBoxAtRR2_14MaxCount;
            case 15: return emptyBoxAtRR2_15MaxCount;
            case 16: return emptyBoxAtRR2_16MaxCount;
            case 17: return emptyBoxAtRR2_17MaxCount;
            case 18: return emptyBoxAtRR2_18MaxCount;
            case 19: return emptyBoxAtRR2_19MaxCount;
            case 20: return emptyBoxAtRR2_20MaxCount;
            case 21: return emptyBoxAtRR2_21MaxCount;
            case 22: return emptyBoxAtRR2_22MaxCount;
            case 23: return emptyBoxAtRR2_23MaxCount;
            case 24: return emptyBoxAtRR2_24MaxCount;
            default: return null;
        }
    }

    /**
     * Classifies a count by fixed thresholds rather than by any position's maximum-count field, so
     * it gives the same label whichever position the count came from. It is static and reads no
     * instance state.
     */
    public static String getWaterLevelStatus(Integer currentCount) {
        // A null count, from an out-of-range index or an unset field, is caught here and labelled
        // unknown. Without this check, the comparisons below would unbox null and throw a
        // NullPointerException.
        if (currentCount == null) {
            return "未知";
        }
        // Counts 0 through 3 get the not-full label.
        if (currentCount >= 0 && currentCount <= 3) {
            return "不满";
        } else if (currentCount >= 4 && currentCount <= 5) {
            return "中间水位";
        } else if (currentCount == 6) {
            return "最大水位";
        } else {
            return "异常状态";
        }
    }

}
