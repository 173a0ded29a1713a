/*
 * Maps a 96-byte PLC data block read through s7connector onto 48 Integer fields, and offers
 * lookups by position over them. The first 24 WORD fields (bytes 0–46) hold the current count for
 * cache positions 1 to 24. The next 24 (bytes 48–94) hold the matching maximum count, so position
 * n sits at byte 2*(n-1) and at byte 48 + 2*(n-1). The two switch lookups turn a 1-based position
 * into one of those fields, and the static status helper turns a current count into a fixed text
 * label. Lombok @Data supplies accessors, equals, hashCode and toString for all fields.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * @description CPA缓存区读取数据类, 按照PLC地址映射
 **/
@Data
public class CPACacheZoneReadInfo implements Serializable {
    /**
     * Current-count block: each field is a 2-byte WORD and offsets rise by 2 with no gaps, so the
     * Nth field starts at 2*(N-1). Inserting or resizing a field would shift every later offset,
     * including the max-count block at 48. The fields stay null until the object is filled by a
     * read.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_1CurrentCount;
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_2CurrentCount;
    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_3CurrentCount;
    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_4CurrentCount;
    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_5CurrentCount;
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_6CurrentCount;
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_7CurrentCount;
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_8CurrentCount;
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_9CurrentCount;
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_10CurrentCount;
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_11CurrentCount;
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_12CurrentCount;
    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_13CurrentCount;
    @S7Variable(byteOffset = 26, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_14CurrentCount;
    @S7Variable(byteOffset = 28, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_15CurrentCount;
    @S7Variable(byteOffset = 30, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_16CurrentCount;
    @S7Variable(byteOffset = 32, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_17CurrentCount;
    @S7Variable(byteOffset = 34, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_18CurrentCount;
    @S7Variable(byteOffset = 36, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_19CurrentCount;
    @S7Variable(byteOffset = 38, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_20CurrentCount;
    @S7Variable(byteOffset = 40, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_21CurrentCount;
    @S7Variable(byteOffset = 42, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_22CurrentCount;
    @S7Variable(byteOffset = 44, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_23CurrentCount;
    @S7Variable(byteOffset = 46, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_24CurrentCount;
    /**
     * The max-count block starts right after the 24 current counts (24 × 2 = 48 bytes). Position
     * N's maximum sits at 48 + 2*(N-1), e.g. position 1 at 48 and position 24 at 94, so the whole
     * mapping ends at byte 96.
     */
    @S7Variable(byteOffset = 48, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_1MaxCount;
    @S7Variable(byteOffset = 50, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_2MaxCount;
    @S7Variable(byteOffset = 52, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_3MaxCount;
    @S7Variable(byteOffset = 54, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_4MaxCount;
    @S7Variable(byteOffset = 56, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_5MaxCount;
    @S7Variable(byteOffset = 58, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_6MaxCount;
    @S7Variable(byteOffset = 60, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_7MaxCount;
    @S7Variable(byteOffset = 62, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_8MaxCount;
    @S7Variable(byteOffset = 64, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_9MaxCount;
    @S7Variable(byteOffset = 66, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_10MaxCount;
    @S7Variable(byteOffset = 68, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_11MaxCount;
    @S7Variable(byteOffset = 70, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_12MaxCount;
    @S7Variable(byteOffset = 72, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_13MaxCount;
    @S7Variable(byteOffset = 74, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_14MaxCount;
    @S7Variable(byteOffset = 76, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_15MaxCount;
    @S7Variable(byteOffset = 78, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_16MaxCount;
    @S7Variable(byteOffset = 80, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_17MaxCount;
    @S7Variable(byteOffset = 82, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_18MaxCount;
    @S7Variable(byteOffset = 84, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_19MaxCount;
    @S7Variable(byteOffset = 86, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_20MaxCount;
    @S7Variable(byteOffset = 88, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_21MaxCount;
    @S7Variable(byteOffset = 90, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_22MaxCount;
    @S7Variable(byteOffset = 92, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_23MaxCount;
    /**
     * Last mapped field. Any field added after it must start at byte 96 to keep the layout
     * contiguous.
     */
    @S7Variable(byteOffset = 94, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_24MaxCount;

    /**
     * 根据索引获取当前计数
     *
     * @param index 缓存位置索引 (1-24)
     * @return 当前计数
     */
    public Integer getCurrentCountByIndex(int index) {
        // Resolves a 1-based position to its current-count field through a fixed switch, e.g.
        // index 5 returns emptyBoxAtRL1_5CurrentCount, which is read from byte offset 8. Adding a
        // position needs a new field and a new case both here and in getMaxCountByIndex.
        switch (index) {
            case 1:
                return emptyBoxAtRL1_1CurrentCount;
            case 2:
                return emptyBoxAtRL1_2CurrentCount;
            case 3:
                return emptyBoxAtRL1_3CurrentCount;
            case 4:
                return emptyBoxAtRL1_4CurrentCount;
            case 5:
                return emptyBoxAtRL1_5CurrentCount;
            case 6:
                return emptyBoxAtRL1_6CurrentCount;
            case 7:
                return emptyBoxAtRL1_7CurrentCount;
            case 8:
                return emptyBoxAtRL1_8CurrentCount;
            case 9:
                return emptyBoxAtRL1_9CurrentCount;
            case 10:
                return emptyBoxAtRL1_10CurrentCount;
            case 11:
                return emptyBoxAtRL1_11CurrentCount;
            case 12:
                return emptyBoxAtRL1_12CurrentCount;
            case 13:
                return emptyBoxAtRL1_13CurrentCount;
            case 14:
                return emptyBoxAtRL1_14CurrentCount;
            case 15:
                return emptyBoxAtRL1_15CurrentCount;
            case 16:
                return emptyBoxAtRL1_16CurrentCount;
            case 17:
                return emptyBoxAtRL1_17CurrentCount;
            case 18:
                return emptyBoxAtRL1_18CurrentCount;
            case 19:
                return emptyBoxAtRL1_19CurrentCount;
            case 20:
                return emptyBoxAtRL1_20CurrentCount;
            case 21:
                return emptyBoxAtRL1_21CurrentCount;
            case 22:
                return emptyBoxAtRL1_22CurrentCount;
            case 23:
                return emptyBoxAtRL1_23CurrentCount;
            case 24:
                return emptyBoxAtRL1_24CurrentCount;
            // Indexes outside 1–24, including 0 and negatives, give null. That is the same result
            // as a position whose field was never filled, so a caller cannot tell the two cases
            // apart from the return value alone.
            default:
                return null;
        }
    }

    /**
     * 根据索引获取最大计数
     *
     * @param index 缓存位置索引 (1-24)
     * @return 最大计数
     */
    public Integer getMaxCountByIndex(int index) {
        // Uses the same 1-based mapping as getCurrentCountByIndex but reads the max-count block,
        // e.g. index 5 returns emptyBoxAtRL1_5MaxCount from byte offset 56.
        switch (index) {
            case 1:
                return emptyBoxAtRL1_1MaxCount;
            case 2:
                return emptyBoxAtRL1_2MaxCount;
            case 3:
                return emptyBoxAtRL1_3MaxCount;
            case 4:
                return emptyBoxAtRL1_4MaxCount;
            case 5:
                return emptyBoxAtRL1_5MaxCount;
            case 6:
                return emptyBoxAtRL1_6MaxCount;
            case 7:
                return emptyBoxAtRL1_7MaxCount;
            case 8:
                return emptyBoxAtRL1_8MaxCount;
            case 9:
                return emptyBoxAtRL1_9MaxCount;
            case 10:
                return emptyBoxAtRL1_10MaxCount;
            case 11:
                return emptyBoxAtRL1_11MaxCount;
            case 12:
                return emptyBoxAtRL1_12MaxCount;
            case 13:
                return emptyBoxAtRL1_13MaxCount;
            case 14:
                return emptyBoxAtRL1_14MaxCount;
            case 15:
                return emptyBoxAtRL1_15MaxCount;
            case 16:
                return emptyBoxAtRL1_16MaxCount;
            case 17:
                return emptyBoxAtRL1_17MaxCount;
            case 18:
                return emptyBoxAtRL1_18MaxCount;
            case 19:
                return emptyBoxAtRL1_19MaxCount;
            case 20:
                return emptyBoxAtRL1_20MaxCount;
            case 21:
                return emptyBoxAtRL1_21MaxCount;
            case 22:
                return emptyBoxAtRL1_22MaxCount;
            case 23:
                return emptyBoxAtRL1_23MaxCount;
            case 24:
                return emptyBoxAtRL1_24MaxCount;
            // Out-of-range indexes return null rather than throwing, so callers must null-check
            // before unboxing or doing arithmetic.
            default:
                return null;
        }
    }

    /**
     * 获取水位状态描述
     *
     * @param currentCount 当前计数
     * @return 水位状态描述: "未知", "不满", "中间水位", "最大水位" 或 "异常状态"
     */
    public static String getWaterLevelStatus(Integer currentCount) {
        // A null count, such as one from an out-of-range index lookup or an unfilled field, yields
        // "未知" (unknown) before any comparison. Without this check, unboxing the null Integer in
        // the comparisons below would throw a NullPointerException.
        if (currentCount == null) {
            return "未知";
        }

        // The thresholds are fixed here and do not read any per-position max-count field. Counts
        // from 0 to 3 inclusive give "不满" (not full).
        if (currentCount >= 0 && currentCount <= 3) {
            return "不满";
        } else if (currentCount >= 4 && currentCount <= 5) {
            // Counts of 4 or 5 give "中间水位" (middle level). Because the earlier branch already took
            // 0–3, these bounds don't overlap.
            return "中间水位";
        } else if (currentCount == 6) {
            // Only a count of exactly 6 gives "最大水位" (maximum level). A count of 6 returns it,
            // while 7 falls through to the last branch.
            return "最大水位";
        } else {
            // Any negative value or any value above 6 ends here as "异常状态" (abnormal state), e.g.
            // -1 or 7.
            return "异常状态";
        }
    }
}
