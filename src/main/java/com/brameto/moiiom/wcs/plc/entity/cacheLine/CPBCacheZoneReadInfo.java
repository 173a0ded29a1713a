/*
 * Maps a 96-byte block of S7 PLC data onto 48 WORD fields through s7connector's @S7Variable
 * annotations: 24 current counts at bytes 0 to 46, then 24 max counts at bytes 48 to 94, one pair
 * for each position numbered 1 to 24. The two index lookups let callers loop over positions 1 to
 * 24 without naming each field. The static helper turns a single current count into a Chinese
 * status label. The fields are the only state, holding whatever values were last copied into them.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

@Data
public class CPBCacheZoneReadInfo implements Serializable {

    /**
     * Current-count position n sits at byte 2*(n-1), each 2 bytes wide; for example, position 5 is
     * at byte 8 and position 24 at byte 46. The connector places data by the byteOffset value, not
     * by the order of declaration, so any edit must keep the offsets in step with the PLC layout.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_1CurrentCount;
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_2CurrentCount;
    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_3CurrentCount;
    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_4CurrentCount;
    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_5CurrentCount;
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_6CurrentCount;
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_7CurrentCount;
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_8CurrentCount;
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_9CurrentCount;
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_10CurrentCount;
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_11CurrentCount;
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_12CurrentCount;
    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_13CurrentCount;
    @S7Variable(byteOffset = 26, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_14CurrentCount;
    @S7Variable(byteOffset = 28, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_15CurrentCount;
    @S7Variable(byteOffset = 30, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_16CurrentCount;
    @S7Variable(byteOffset = 32, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_17CurrentCount;
    @S7Variable(byteOffset = 34, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_18CurrentCount;
    @S7Variable(byteOffset = 36, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_19CurrentCount;
    @S7Variable(byteOffset = 38, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_20CurrentCount;
    @S7Variable(byteOffset = 40, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_21CurrentCount;
    @S7Variable(byteOffset = 42, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_22CurrentCount;
    @S7Variable(byteOffset = 44, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_23CurrentCount;
    @S7Variable(byteOffset = 46, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_24CurrentCount;
    /**
     * Max counts start at byte 48, directly after the 24 current-count words, and position n sits
     * at 48 + 2*(n-1); for example, position 24 is at byte 94, so the block spans bytes 0 to 95.
     */
    @S7Variable(byteOffset = 48, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_1MaxCount;
    @S7Variable(byteOffset = 50, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_2MaxCount;
    @S7Variable(byteOffset = 52, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_3MaxCount;
    @S7Variable(byteOffset = 54, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_4MaxCount;
    @S7Variable(byteOffset = 56, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_5MaxCount;
    @S7Variable(byteOffset = 58, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_6MaxCount;
    @S7Variable(byteOffset = 60, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_7MaxCount;
    @S7Variable(byteOffset = 62, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_8MaxCount;
    @S7Variable(byteOffset = 64, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_9MaxCount;
    @S7Variable(byteOffset = 66, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_10MaxCount;
    @S7Variable(byteOffset = 68, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_11MaxCount;
    @S7Variable(byteOffset = 70, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_12MaxCount;
    @S7Variable(byteOffset = 72, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_13MaxCount;
    @S7Variable(byteOffset = 74, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_14MaxCount;
    @S7Variable(byteOffset = 76, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_15MaxCount;
    @S7Variable(byteOffset = 78, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_16MaxCount;
    @S7Variable(byteOffset = 80, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_17MaxCount;
    @S7Variable(byteOffset = 82, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_18MaxCount;
    @S7Variable(byteOffset = 84, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_19MaxCount;
    @S7Variable(byteOffset = 86, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_20MaxCount;
    @S7Variable(byteOffset = 88, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_21MaxCount;
    @S7Variable(byteOffset = 90, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_22MaxCount;
    @S7Variable(byteOffset = 92, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_23MaxCount;
    @S7Variable(byteOffset = 94, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL2_24MaxCount;

    /**
     * Takes a 1-based position and returns its current count. Both an unknown index and a field
     * that has not been filled give null, so a caller cannot tell the two apart from the result
     * alone.
     */
    public Integer getCurrentCountByIndex(int index) {
        return switch (index) {
            case 1 -> emptyBoxAtRL2_1CurrentCount;
            case 2 -> emptyBoxAtRL2_2CurrentCount;
            case 3 -> emptyBoxAtRL2_3CurrentCount;
            case 4 -> emptyBoxAtRL2_4CurrentCount;
            case 5 -> emptyBoxAtRL2_5CurrentCount;
            case 6 -> emptyBoxAtRL2_6CurrentCount;
            case 7 -> emptyBoxAtRL2_7CurrentCount;
            case 8 -> emptyBoxAtRL2_8CurrentCount;
            case 9 -> emptyBoxAtRL2_9CurrentCount;
            case 10 -> emptyBoxAtRL2_10CurrentCount;
            case 11 -> emptyBoxAtRL2_11CurrentCount;
            case 12 -> emptyBoxAtRL2_12CurrentCount;
            case 13 -> emptyBoxAtRL2_13CurrentCount;
            case 14 -> emptyBoxAtRL2_14CurrentCount;
            case 15 -> emptyBoxAtRL2_15CurrentCount;
            case 16 -> emptyBoxAtRL2_16CurrentCount;
            case 17 -> emptyBoxAtRL2_17CurrentCount;
            case 18 -> emptyBoxAtRL2_18CurrentCount;
            case 19 -> emptyBoxAtRL2_19CurrentCount;
            case 20 -> emptyBoxAtRL2_20CurrentCount;
            case 21 -> emptyBoxAtRL2_21CurrentCount;
            case 22 -> emptyBoxAtRL2_22CurrentCount;
            case 23 -> emptyBoxAtRL2_23CurrentCount;
            case 24 -> emptyBoxAtRL2_24CurrentCount;
            // Indexes outside 1 to 24, such as 0 or 25, fall through to this branch and return
            // null rather than throwing.
            default -> null;
        };
    }

    /**
     * Uses the same 1-based mapping as getCurrentCountByIndex but reads the max-count fields at
     * bytes 48 to 94. Null has the same two possible meanings as before.
     */
    public Integer getMaxCountByIndex(int index) {
        return switch (index) {
            case 1 -> emptyBoxAtRL2_1MaxCount;
            case 2 -> emptyBoxAtRL2_2MaxCount;
            case 3 -> emptyBoxAtRL2_3MaxCount;
            case 4 -> emptyBoxAtRL2_4MaxCount;
            case 5 -> emptyBoxAtRL2_5MaxCount;
            case 6 -> emptyBoxAtRL2_6MaxCount;
            case 7 -> emptyBoxAtRL2_7MaxCount;
            case 8 -> emptyBoxAtRL2_8MaxCount;
            case 9 -> emptyBoxAtRL2_9MaxCount;
            case 10 -> emptyBoxAtRL2_10MaxCount;
            case 11 -> emptyBoxAtRL2_11MaxCount;
            case 12 -> emptyBoxAtRL2_12MaxCount;
            case 13 -> emptyBoxAtRL2_13MaxCount;
            case 14 -> emptyBoxAtRL2_14MaxCount;
            case 15 -> emptyBoxAtRL2_15MaxCount;
            case 16 -> emptyBoxAtRL2_16MaxCount;
            case 17 -> emptyBoxAtRL2_17MaxCount;
            case 18 -> emptyBoxAtRL2_18MaxCount;
            case 19 -> emptyBoxAtRL2_19MaxCount;
            case 20 -> emptyBoxAtRL2_20MaxCount;
            case 21 -> emptyBoxAtRL2_21MaxCount;
            case 22 -> emptyBoxAtRL2_22MaxCount;
            case 23 -> emptyBoxAtRL2_23MaxCount;
            case 24 -> emptyBoxAtRL2_24MaxCount;
            default -> null;
        };
    }

    /**
     * A static method that classifies by fixed thresholds only. It never consults
     * getMaxCountByIndex, so a position whose PLC max count differs from 6 is still judged on this
     * scale. For example, 5 gives the middle-level label and 6 gives the maximum-level label.
     */
    public static String getWaterLevelStatus(Integer currentCount) {
        if (currentCount == null) {
            // A null count, such as a field that was never read or a position index out of range,
            // returns the "unknown" label.
            return "未知";
        } else if (currentCount >= 0 && currentCount <= 3) {
            // Counts from 0 to 3 inclusive return the "not full" label.
            return "不满";
        } else if (currentCount >= 4 && currentCount <= 5) {
            // Counts of 4 or 5 return the "middle level" label.
            return "中间水位";
        } else if (currentCount == 6) {
            // Only the exact value 6 returns the "maximum level" label.
            return "最大水位";
        } else {
            // Every remaining value, such as -1 or 7, returns the "abnormal state" label. A WORD
            // that decodes above 6 therefore ends up here as well.
            return "异常状态";
        }
    }
}
