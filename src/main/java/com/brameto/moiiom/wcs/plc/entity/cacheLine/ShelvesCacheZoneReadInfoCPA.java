/*
 * Maps a 96-byte PLC data area, read through the S7 connector annotations, onto 48 two-byte words:
 * 24 current counts followed by 24 maximum counts, one pair per position. Each field's byteOffset
 * fixes where its value sits in the block, so the two index accessors let callers ask for position
 * n (1 to 24) without naming a field. getWaterLevelStatus is a static helper that sorts a count
 * into one of three levels using fixed thresholds, not the stored maxima. The fields are Integer
 * objects and stay null until the connector fills them.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShelvesCacheZoneReadInfoCPA implements Serializable {


    /**
     * Current counts for positions 1 to 24 occupy bytes 0 to 47, with position n at offset (n - 1)
     * * 2; position 10 is at offset 18. Changing any offset or size shifts what the PLC value maps
     * to, so offsets must match the PLC-side layout.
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
     * Maximum counts start right after the current counts, with position n at offset 48 + (n - 1)
     * * 2; position 1 is at 48 and position 24 at 94.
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
     * This is the last word in the layout, covering bytes 94 and 95, so the whole mapped area is
     * 96 bytes long.
     */
    @S7Variable(byteOffset = 94, size = 2, type = S7Type.WORD)
    public Integer emptyBoxAtRL1_24MaxCount;
    
    /**
     * Index is 1-based and must match the suffix in the field name. Any value outside 1 to 24,
     * such as 0 or 25, falls through to the default. A valid index can still return null if that
     * field has not been filled.
     */
    public Integer getCurrentCountByIndex(int index) {
        switch (index) {
            case 1: return emptyBoxAtRL1_1CurrentCount;
            case 2: return emptyBoxAtRL1_2CurrentCount;
            case 3: return emptyBoxAtRL1_3CurrentCount;
            case 4: return emptyBoxAtRL1_4CurrentCount;
            case 5: return emptyBoxAtRL1_5CurrentCount;
            case 6: return emptyBoxAtRL1_6CurrentCount;
            case 7: return emptyBoxAtRL1_7CurrentCount;
            case 8: return emptyBoxAtRL1_8CurrentCount;
            case 9: return emptyBoxAtRL1_9CurrentCount;
            case 10: return emptyBoxAtRL1_10CurrentCount;
            case 11: return emptyBoxAtRL1_11CurrentCount;
            case 12: return emptyBoxAtRL1_12CurrentCount;
            case 13: return emptyBoxAtRL1_13CurrentCount;
            case 14: return emptyBoxAtRL1_14CurrentCount;
            case 15: return emptyBoxAtRL1_15CurrentCount;
            case 16: return emptyBoxAtRL1_16CurrentCount;
            case 17: return emptyBoxAtRL1_17CurrentCount;
            case 18: return emptyBoxAtRL1_18CurrentCount;
            case 19: return emptyBoxAtRL1_19CurrentCount;
            case 20: return emptyBoxAtRL1_20CurrentCount;
            case 21: return emptyBoxAtRL1_21CurrentCount;
            case 22: return emptyBoxAtRL1_22CurrentCount;
            case 23: return emptyBoxAtRL1_23CurrentCount;
            case 24: return emptyBoxAtRL1_24CurrentCount;
            // Out-of-range positions report a count of 0 instead of throwing, so callers cannot
            // tell an invalid index from an empty position.
            default: return 0;
        }
    }

    /**
     * Uses the same 1-based numbering as getCurrentCountByIndex, reading the second block of 24
     * words at offsets 48 to 94.
     */
    public Integer getMaxCountByIndex(int index) {
        switch (index) {
            case 1: return emptyBoxAtRL1_1MaxCount;
            case 2: return emptyBoxAtRL1_2MaxCount;
            case 3: return emptyBoxAtRL1_3MaxCount;
            case 4: return emptyBoxAtRL1_4MaxCount;
            case 5: return emptyBoxAtRL1_5MaxCount;
            case 6: return emptyBoxAtRL1_6MaxCount;
            case 7: return emptyBoxAtRL1_7MaxCount;
            case 8: return emptyBoxAtRL1_8MaxCount;
            case 9: return emptyBoxAtRL1_9MaxCount;
            case 10: return emptyBoxAtRL1_10MaxCount;
            case 11: return emptyBoxAtRL1_11MaxCount;
            case 12: return emptyBoxAtRL1_12MaxCount;
            case 13: return emptyBoxAtRL1_13MaxCount;
            case 14: return emptyBoxAtRL1_14MaxCount;
            case 15: return emptyBoxAtRL1_15MaxCount;
            case 16: return emptyBoxAtRL1_16MaxCount;
            case 17: return emptyBoxAtRL1_17MaxCount;
            case 18: return emptyBoxAtRL1_18MaxCount;
            case 19: return emptyBoxAtRL1_19MaxCount;
            case 20: return emptyBoxAtRL1_20MaxCount;
            case 21: return emptyBoxAtRL1_21MaxCount;
            case 22: return emptyBoxAtRL1_22MaxCount;
            case 23: return emptyBoxAtRL1_23MaxCount;
            case 24: return emptyBoxAtRL1_24MaxCount;
            // Out-of-range positions report a maximum of 6, the same value at which
            // getWaterLevelStatus starts returning HIGH.
            default: return 6;
        }
    }

    /**
     * Static, so it reads no instance fields. It classifies the value passed in against fixed
     * cut-offs of 3 and 6, not against any MaxCount field, so it can be called with
     * getCurrentCountByIndex results or any other count.
     */
    public static String getWaterLevelStatus(Integer current) {
        // Null is treated as 0, so an unread or missing count comes out as LOW instead of throwing
        // on unboxing.
        int c = current == null ? 0 : current;
        // Checks run from highest to lowest threshold, so the first match wins: 7 and 6 give HIGH,
        // 5 and 3 give MID, 2, 0 and negative values give LOW.
        if (c >= 6) return "HIGH";
        if (c >= 3) return "MID";
        return "LOW";
    }
}
