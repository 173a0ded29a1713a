/*
 * Describes a fixed 96-byte block read from an S7 PLC through the s7connector annotations. It
 * holds 24 current counts as 16-bit WORDs at byte offsets 0 to 46, followed by 24 maximum counts
 * at 48 to 94. Callers fetch a slot's pair by a 1-based index through getCurrentCountByIndex and
 * getMaxCountByIndex. getWaterLevelStatus turns a count into a LOW, MID or HIGH label. The class
 * keeps no state beyond the mapped fields, so the lookups only return values already placed in the
 * object.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for the 48 fields. Because the
 * fields are also public, values can be set directly or through setters, and Serializable lets the
 * whole snapshot be serialized.
 */
@Data
public class ShelvesCacheZoneReadInfoCPB implements Serializable {
    /**
     * Each field takes two bytes, so slot n's current count sits at byte offset (n - 1) × 2; for
     * slot 5 that is 8. Offsets must stay contiguous and non-overlapping, because moving one
     * changes which bytes of the block feed that field. As Integer wrappers, the fields are null
     * until assigned.
     */
    @S7Variable(byteOffset = 0 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_1CurrentCount;
    @S7Variable(byteOffset = 2 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_2CurrentCount;
    @S7Variable(byteOffset = 4 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_3CurrentCount;
    @S7Variable(byteOffset = 6 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_4CurrentCount;
    @S7Variable(byteOffset = 8 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_5CurrentCount;
    @S7Variable(byteOffset = 10 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_6CurrentCount;
    @S7Variable(byteOffset = 12 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_7CurrentCount;
    @S7Variable(byteOffset = 14 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_8CurrentCount;
    @S7Variable(byteOffset = 16 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_9CurrentCount;
    @S7Variable(byteOffset = 18 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_10CurrentCount;
    @S7Variable(byteOffset = 20 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_11CurrentCount;
    @S7Variable(byteOffset = 22 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_12CurrentCount;
    @S7Variable(byteOffset = 24 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_13CurrentCount;
    @S7Variable(byteOffset = 26 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_14CurrentCount;
    @S7Variable(byteOffset = 28 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_15CurrentCount;
    @S7Variable(byteOffset = 30 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_16CurrentCount;
    @S7Variable(byteOffset = 32 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_17CurrentCount;
    @S7Variable(byteOffset = 34 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_18CurrentCount;
    @S7Variable(byteOffset = 36 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_19CurrentCount;
    @S7Variable(byteOffset = 38 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_20CurrentCount;
    @S7Variable(byteOffset = 40 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_21CurrentCount;
    @S7Variable(byteOffset = 42 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_22CurrentCount;
    @S7Variable(byteOffset = 44 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_23CurrentCount;
    @S7Variable(byteOffset = 46 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_24CurrentCount;

    ///////最大容量
    @S7Variable(byteOffset = 48 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_1MaxCount;
    /**
     * The maximum counts begin at byte 48, directly after the 24 current counts (24 × 2 = 48
     * bytes), so slot n's maximum lies at 48 + (n - 1) × 2. Slot 2 is at 50 here, and slot 24 is
     * at 94, the block's last two bytes.
     */
    @S7Variable(byteOffset = 50 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_2MaxCount;
    @S7Variable(byteOffset = 52 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_3MaxCount;
    @S7Variable(byteOffset = 54 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_4MaxCount;
    @S7Variable(byteOffset = 56 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_5MaxCount;
    @S7Variable(byteOffset = 58 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_6MaxCount;
    @S7Variable(byteOffset = 60 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_7MaxCount;
    @S7Variable(byteOffset = 62 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_8MaxCount;
    @S7Variable(byteOffset = 64 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_9MaxCount;
    @S7Variable(byteOffset = 66 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_10MaxCount;
    @S7Variable(byteOffset = 68 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_11MaxCount;
    @S7Variable(byteOffset = 70 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_12MaxCount;
    @S7Variable(byteOffset = 72 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_13MaxCount;
    @S7Variable(byteOffset = 74 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_14MaxCount;
    @S7Variable(byteOffset = 76 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_15MaxCount;
    @S7Variable(byteOffset = 78 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_16MaxCount;
    @S7Variable(byteOffset = 80 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_17MaxCount;
    @S7Variable(byteOffset = 82 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_18MaxCount;
    @S7Variable(byteOffset = 84 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_19MaxCount;
    @S7Variable(byteOffset = 86 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_20MaxCount;
    @S7Variable(byteOffset = 88 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_21MaxCount;
    @S7Variable(byteOffset = 90 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_22MaxCount;
    @S7Variable(byteOffset = 92 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_23MaxCount;
    @S7Variable(byteOffset = 94 ,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR2_24MaxCount;


    //获取当前水位
    public Integer getCurrentCountByIndex(int index) {
        // Maps the 1-based slot index to its field; for example, index 5 returns
        // emptyBoxAtRR2_5CurrentCount, and index 0 is not a slot. A null field passes through as
        // null, so a caller that unboxes the result into an int would get a NullPointerException.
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
            // Any index outside 1 to 24, including 0 and negatives, yields 0 rather than an
            // exception, so a bad index looks the same as a slot whose count is 0.
            default: return 0;
        }
    }

    //获取当前最大容量
    public Integer getMaxCountByIndex(int index) {
        // Uses the same 1-to-24 mapping as the current-count lookup, so index n pairs the current
        // and maximum values of the same slot.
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
            // Out-of-range indexes get 6 here but 0 from the current-count lookup, so a bad index
            // reports current 0 against maximum 6.
            default: return 6;
        }
    }
    //获取水位状态
    public static String getWaterLevelStatus(Integer current) {
        // Null is treated as 0, so a missing count reports LOW. The method is static and uses
        // fixed thresholds rather than any slot's maximum count from this block.
        int c = current == null ? 0 : current;
        // The checks run from the top down, so 6 and above is HIGH, 3 to 5 is MID, and everything
        // below 3, including negatives, is LOW; for example, 4 gives MID and 2 gives LOW.
        if (c >= 6) return "HIGH";
        if (c >= 3) return "MID";
        return "LOW";
    }
}
