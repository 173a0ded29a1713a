/*
 * Maps a 96-byte region of a Siemens S7 PLC data block onto Java fields through s7connector's
 * @S7Variable annotations. The region holds 24 numbered slots, each with a current empty-box count
 * and a configured maximum, and every value is a two-byte WORD. The first 48 bytes hold the
 * current counts for slots 1 to 24 in order, and the next 48 hold the maxima in the same order.
 * Once the fields are filled, getCurrentCountByIndex and getMaxCountByIndex let callers loop over
 * slots by number. The static getWaterLevelStatus turns a single count into a Chinese status label
 * using fixed bands.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

@Data
public class CPCCacheZoneReadInfo implements Serializable {

    /* ========================= 现有数量 ========================= */

    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_1CurrentCount;

    /**
     * Current-count words are packed back to back, two bytes apiece, so slot k starts at byte
     * 2*(k-1): slot 2 starts at byte 2 and slot 10 at byte 18. Offsets are written out by hand, so
     * they must be kept in step with the PLC block whenever a field is added, moved or resized.
     */
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_2CurrentCount;

    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_3CurrentCount;

    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_4CurrentCount;

    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_5CurrentCount;

    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_6CurrentCount;

    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_7CurrentCount;

    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_8CurrentCount;

    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_9CurrentCount;

    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_10CurrentCount;

    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_11CurrentCount;

    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_12CurrentCount;

    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_13CurrentCount;

    @S7Variable(byteOffset = 26, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_14CurrentCount;

    @S7Variable(byteOffset = 28, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_15CurrentCount;

    @S7Variable(byteOffset = 30, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_16CurrentCount;

    @S7Variable(byteOffset = 32, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_17CurrentCount;

    @S7Variable(byteOffset = 34, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_18CurrentCount;

    @S7Variable(byteOffset = 36, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_19CurrentCount;

    @S7Variable(byteOffset = 38, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_20CurrentCount;

    @S7Variable(byteOffset = 40, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_21CurrentCount;

    @S7Variable(byteOffset = 42, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_22CurrentCount;

    @S7Variable(byteOffset = 44, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_23CurrentCount;

    /**
     * Slot 24 occupies bytes 46 and 47, so the current-count region ends exactly where the
     * max-count region begins at byte 48.
     */
    @S7Variable(byteOffset = 46, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_24CurrentCount;

    /* ========================= 最大设定值 ========================= */

    @S7Variable(byteOffset = 48, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_1MaxCount;

    /**
     * Max-count words keep the same two-byte stride from a base of 48, so slot k's maximum sits at
     * 48 + 2*(k-1): slot 2 is at 50 and slot 24 at 94.
     */
    @S7Variable(byteOffset = 50, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_2MaxCount;

    @S7Variable(byteOffset = 52, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_3MaxCount;

    @S7Variable(byteOffset = 54, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_4MaxCount;

    @S7Variable(byteOffset = 56, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_5MaxCount;

    @S7Variable(byteOffset = 58, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_6MaxCount;

    @S7Variable(byteOffset = 60, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_7MaxCount;

    @S7Variable(byteOffset = 62, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_8MaxCount;

    @S7Variable(byteOffset = 64, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_9MaxCount;

    @S7Variable(byteOffset = 66, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_10MaxCount;

    @S7Variable(byteOffset = 68, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_11MaxCount;

    @S7Variable(byteOffset = 70, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_12MaxCount;

    @S7Variable(byteOffset = 72, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_13MaxCount;

    @S7Variable(byteOffset = 74, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_14MaxCount;

    @S7Variable(byteOffset = 76, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_15MaxCount;

    @S7Variable(byteOffset = 78, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_16MaxCount;

    @S7Variable(byteOffset = 80, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_17MaxCount;

    @S7Variable(byteOffset = 82, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_18MaxCount;

    @S7Variable(byteOffset = 84, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_19MaxCount;

    @S7Variable(byteOffset = 86, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_20MaxCount;

    @S7Variable(byteOffset = 88, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_21MaxCount;

    @S7Variable(byteOffset = 90, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_22MaxCount;

    @S7Variable(byteOffset = 92, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_23MaxCount;

    /**
     * This last word covers bytes 94 and 95, so the annotated fields span 96 bytes in total.
     */
    @S7Variable(byteOffset = 94, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL3_24MaxCount;

    /**
     * 根据位置编号 (1~24) 返回对应的当前数量。
     * @param index 槽位索引 1~24
     * @return 当前空箱数量，若索引越界返回 null
     */
    public Integer getCurrentCountByIndex(int index) {
        // The index is 1-based and picks the numbered field directly, with no offset arithmetic.
        // The result is whatever the field currently holds, and that can itself be null if nothing
        // has set it.
        switch (index) {
            case 1: return emptyBoxAtRL3_1CurrentCount;
            case 2: return emptyBoxAtRL3_2CurrentCount;
            case 3: return emptyBoxAtRL3_3CurrentCount;
            case 4: return emptyBoxAtRL3_4CurrentCount;
            case 5: return emptyBoxAtRL3_5CurrentCount;
            case 6: return emptyBoxAtRL3_6CurrentCount;
            case 7: return emptyBoxAtRL3_7CurrentCount;
            case 8: return emptyBoxAtRL3_8CurrentCount;
            case 9: return emptyBoxAtRL3_9CurrentCount;
            case 10: return emptyBoxAtRL3_10CurrentCount;
            case 11: return emptyBoxAtRL3_11CurrentCount;
            case 12: return emptyBoxAtRL3_12CurrentCount;
            case 13: return emptyBoxAtRL3_13CurrentCount;
            case 14: return emptyBoxAtRL3_14CurrentCount;
            case 15: return emptyBoxAtRL3_15CurrentCount;
            case 16: return emptyBoxAtRL3_16CurrentCount;
            case 17: return emptyBoxAtRL3_17CurrentCount;
            case 18: return emptyBoxAtRL3_18CurrentCount;
            case 19: return emptyBoxAtRL3_19CurrentCount;
            case 20: return emptyBoxAtRL3_20CurrentCount;
            case 21: return emptyBoxAtRL3_21CurrentCount;
            case 22: return emptyBoxAtRL3_22CurrentCount;
            case 23: return emptyBoxAtRL3_23CurrentCount;
            case 24: return emptyBoxAtRL3_24CurrentCount;
            // An index of 0, of 25 or above, or a negative index lands here and yields null rather
            // than throwing. A caller cannot tell an out-of-range index from an unset field by the
            // return value alone.
            default: return null;
        }
    }

    /**
     * 根据位置编号 (1~24) 返回对应的最大设定值。
     * @param index 槽位索引 1~24
     * @return 最大设定值，若索引越界返回 null
     */
    public Integer getMaxCountByIndex(int index) {
        // This switch mirrors getCurrentCountByIndex case for case, so slot 7's maximum (byte 60)
        // pairs with slot 7's current count (byte 12). Adding a slot means adding a field and a
        // case to both switches.
        switch (index) {
            case 1: return emptyBoxAtRL3_1MaxCount;
            case 2: return emptyBoxAtRL3_2MaxCount;
            case 3: return emptyBoxAtRL3_3MaxCount;
            case 4: return emptyBoxAtRL3_4MaxCount;
            case 5: return emptyBoxAtRL3_5MaxCount;
            case 6: return emptyBoxAtRL3_6MaxCount;
            case 7: return emptyBoxAtRL3_7MaxCount;
            case 8: return emptyBoxAtRL3_8MaxCount;
            case 9: return emptyBoxAtRL3_9MaxCount;
            case 10: return emptyBoxAtRL3_10MaxCount;
            case 11: return emptyBoxAtRL3_11MaxCount;
            case 12: return emptyBoxAtRL3_12MaxCount;
            case 13: return emptyBoxAtRL3_13MaxCount;
            case 14: return emptyBoxAtRL3_14MaxCount;
            case 15: return emptyBoxAtRL3_15MaxCount;
            case 16: return emptyBoxAtRL3_16MaxCount;
            case 17: return emptyBoxAtRL3_17MaxCount;
            case 18: return emptyBoxAtRL3_18MaxCount;
            case 19: return emptyBoxAtRL3_19MaxCount;
            case 20: return emptyBoxAtRL3_20MaxCount;
            case 21: return emptyBoxAtRL3_21MaxCount;
            case 22: return emptyBoxAtRL3_22MaxCount;
            case 23: return emptyBoxAtRL3_23MaxCount;
            case 24: return emptyBoxAtRL3_24MaxCount;
            // Out-of-range indexes return null here too, matching the current-count lookup.
            default: return null;
        }
    }

    /**
     * 根据当前空箱数量解析水位状态。
     * @param currentCount 当前空箱数量
     * @return 水位状态描述
     */
    public static String getWaterLevelStatus(Integer currentCount) {
        // The method is static and takes no instance data. Its bands are fixed thresholds and do
        // not consult the MaxCount values read from the PLC.
        if (currentCount == null) {
            // A null count gives the label for unknown instead of an exception, so the
            // possibly-null result of getCurrentCountByIndex can be passed straight in.
            return "未知";
        }
        // Zero to three boxes counts as not full, so a count of 2 returns this label.
        if (currentCount >= 0 && currentCount <= 3) {
            return "不满";
        }
        // A count of 4 or 5 is reported as the middle level.
        if (currentCount >= 4 && currentCount <= 5) {
            return "中间水位";
        }
        // Only a count of exactly 6 is the maximum level. A count of 7 does not match here and
        // falls through to the last return.
        if (currentCount == 6) {
            return "最大水位";
        }
        // Any remaining count is negative or above 6, for example -1 or 7, and is reported with
        // the abnormal-state label.
        return "异常状态";
    }
}
