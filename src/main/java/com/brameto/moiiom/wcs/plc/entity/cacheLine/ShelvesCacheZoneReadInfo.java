/*
 * Mirrors a 96-byte block read from a Siemens S7 PLC. For each of 24 numbered rows the block holds
 * a current empty-box count and a maximum count, each a two-byte WORD placed by its @S7Variable
 * byte offset. Once the fields are filled, callers look a row up by its 1-based number through
 * getCurrentCountByIndex or getMaxCountByIndex instead of naming a field. They can pass a current
 * count to getWaterLevelStatus for a text label. Both lookups and the label method only read
 * values; nothing here writes to the PLC.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from the fields. The
 * no-argument constructor leaves every Integer field null until it is set, so a lookup on an
 * unfilled instance returns null just as an out-of-range row does.
 */
@Data
@NoArgsConstructor
public class ShelvesCacheZoneReadInfo implements Serializable {

    /**
     * Current counts occupy bytes 0 to 47, with row n at byte offset 2*(n-1): row 1 at 0, row 24
     * at 46. Each offset is absolute, so adding or resizing a field means renumbering the later
     * offsets to keep the two-byte spacing without overlap.
     */
    @S7Variable(byteOffset = 0,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_1CurrentCount;


    @S7Variable(byteOffset = 2,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_2CurrentCount;


    @S7Variable(byteOffset = 4,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_3CurrentCount;


    @S7Variable(byteOffset = 6,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_4CurrentCount;


    @S7Variable(byteOffset = 8,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_5CurrentCount;


    @S7Variable(byteOffset = 10,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_6CurrentCount;


    @S7Variable(byteOffset = 12,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_7CurrentCount;


    @S7Variable(byteOffset = 14,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_8CurrentCount;


    @S7Variable(byteOffset = 16,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_9CurrentCount;


    @S7Variable(byteOffset = 18,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_10CurrentCount;


    @S7Variable(byteOffset = 20,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_11CurrentCount;


    @S7Variable(byteOffset = 22,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_12CurrentCount;


    @S7Variable(byteOffset = 24,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_13CurrentCount;


    @S7Variable(byteOffset = 26,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_14CurrentCount;


    @S7Variable(byteOffset = 28,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_15CurrentCount;


    @S7Variable(byteOffset = 30,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_16CurrentCount;


    @S7Variable(byteOffset = 32,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_17CurrentCount;


    @S7Variable(byteOffset = 34,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_18CurrentCount;


    @S7Variable(byteOffset = 36,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_19CurrentCount;


    @S7Variable(byteOffset = 38,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_20CurrentCount;


    @S7Variable(byteOffset = 40,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_21CurrentCount;


    @S7Variable(byteOffset = 42,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_22CurrentCount;


    @S7Variable(byteOffset = 44,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_23CurrentCount;


    @S7Variable(byteOffset = 46,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_24CurrentCount;


    /**
     * Maximum counts follow directly after the 24 current counts, with row n at 48 + 2*(n-1): row
     * 1 at 48, row 13 at 72.
     */
    @S7Variable(byteOffset = 48,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_1MaxCount;


    @S7Variable(byteOffset = 50,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_2MaxCount;


    @S7Variable(byteOffset = 52,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_3MaxCount;


    @S7Variable(byteOffset = 54,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_4MaxCount;


    @S7Variable(byteOffset = 56,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_5MaxCount;


    @S7Variable(byteOffset = 58,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_6MaxCount;


    @S7Variable(byteOffset = 60,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_7MaxCount;


    @S7Variable(byteOffset = 62,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_8MaxCount;


    @S7Variable(byteOffset = 64,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_9MaxCount;


    @S7Variable(byteOffset = 66,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_10MaxCount;


    @S7Variable(byteOffset = 68,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_11MaxCount;


    @S7Variable(byteOffset = 70,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_12MaxCount;


    @S7Variable(byteOffset = 72,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_13MaxCount;


    @S7Variable(byteOffset = 74,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_14MaxCount;


    @S7Variable(byteOffset = 76,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_15MaxCount;


    @S7Variable(byteOffset = 78,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_16MaxCount;


    @S7Variable(byteOffset = 80,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_17MaxCount;


    @S7Variable(byteOffset = 82,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_18MaxCount;


    @S7Variable(byteOffset = 84,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_19MaxCount;


    @S7Variable(byteOffset = 86,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_20MaxCount;


    @S7Variable(byteOffset = 88,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_21MaxCount;


    @S7Variable(byteOffset = 90,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_22MaxCount;


    @S7Variable(byteOffset = 92,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_23MaxCount;


    /**
     * Row 24's maximum sits at offset 94 with size 2, so the layout ends at byte 95. A block read
     * must cover at least 96 bytes for every field to be filled.
     */
    @S7Variable(byteOffset = 94,size = 2,type = S7Type.WORD)
    public Integer emptyBoxAtRR1_24MaxCount;





    /**
     * 根据排号获取空箱当前数量
     * @param index 排号，取值范围1-24
     * @return 空箱数量，排号不在范围内返回null
     */
    public Integer getCurrentCountByIndex(int index) {
        // Maps the row number straight onto the field with the same numeric suffix. For example,
        // index 7 returns emptyBoxAtRR1_7CurrentCount, the WORD at byte 12.
        switch (index) {
            case 1:
                return emptyBoxAtRR1_1CurrentCount;
            case 2:
                return emptyBoxAtRR1_2CurrentCount;
            case 3:
                return emptyBoxAtRR1_3CurrentCount;
            case 4:
                return emptyBoxAtRR1_4CurrentCount;
            case 5:
                return emptyBoxAtRR1_5CurrentCount;
            case 6:
                return emptyBoxAtRR1_6CurrentCount;
            case 7:
                return emptyBoxAtRR1_7CurrentCount;
            case 8:
                return emptyBoxAtRR1_8CurrentCount;
            case 9:
                return emptyBoxAtRR1_9CurrentCount;
            case 10:
                return emptyBoxAtRR1_10CurrentCount;
            case 11:
                return emptyBoxAtRR1_11CurrentCount;
            case 12:
                return emptyBoxAtRR1_12CurrentCount;
            case 13:
                return emptyBoxAtRR1_13CurrentCount;
            case 14:
                return emptyBoxAtRR1_14CurrentCount;
            case 15:
                return emptyBoxAtRR1_15CurrentCount;
            case 16:
                return emptyBoxAtRR1_16CurrentCount;
            case 17:
                return emptyBoxAtRR1_17CurrentCount;
            case 18:
                return emptyBoxAtRR1_18CurrentCount;
            case 19:
                return emptyBoxAtRR1_19CurrentCount;
            case 20:
                return emptyBoxAtRR1_20CurrentCount;
            case 21:
                return emptyBoxAtRR1_21CurrentCount;
            case 22:
                return emptyBoxAtRR1_22CurrentCount;
            case 23:
                return emptyBoxAtRR1_23CurrentCount;
            case 24:
                return emptyBoxAtRR1_24CurrentCount;
            // Index 0, negative numbers and anything above 24 land here. A null result therefore
            // means either an out-of-range row or a field never filled, and a caller unboxing it
            // into an int would get a NullPointerException.
            default:
                return null; // 排号超出范围
        }
    }

    /**
     * 根据排号获取空箱最大容量
     * @param index 排号，取值范围1-24
     * @return 最大容量，排号不在范围内返回null
     */
    public Integer getMaxCountByIndex(int index) {
        // Uses the same 1-based mapping as the current-count lookup, but onto the maximum fields.
        // For example, index 7 returns emptyBoxAtRR1_7MaxCount, read from byte 60.
        switch (index) {
            case 1:
                return emptyBoxAtRR1_1MaxCount;
            case 2:
                return emptyBoxAtRR1_2MaxCount;
            case 3:
                return emptyBoxAtRR1_3MaxCount;
            case 4:
                return emptyBoxAtRR1_4MaxCount;
            case 5:
                return emptyBoxAtRR1_5MaxCount;
            case 6:
                return emptyBoxAtRR1_6MaxCount;
            case 7:
                return emptyBoxAtRR1_7MaxCount;
            case 8:
                return emptyBoxAtRR1_8MaxCount;
            case 9:
                return emptyBoxAtRR1_9MaxCount;
            case 10:
                return emptyBoxAtRR1_10MaxCount;
            case 11:
                return emptyBoxAtRR1_11MaxCount;
            case 12:
                return emptyBoxAtRR1_12MaxCount;
            case 13:
                return emptyBoxAtRR1_13MaxCount;
            case 14:
                return emptyBoxAtRR1_14MaxCount;
            case 15:
                return emptyBoxAtRR1_15MaxCount;
            case 16:
                return emptyBoxAtRR1_16MaxCount;
            case 17:
                return emptyBoxAtRR1_17MaxCount;
            case 18:
                return emptyBoxAtRR1_18MaxCount;
            case 19:
                return emptyBoxAtRR1_19MaxCount;
            case 20:
                return emptyBoxAtRR1_20MaxCount;
            case 21:
                return emptyBoxAtRR1_21MaxCount;
            case 22:
                return emptyBoxAtRR1_22MaxCount;
            case 23:
                return emptyBoxAtRR1_23MaxCount;
            case 24:
                return emptyBoxAtRR1_24MaxCount;
            // As with the current counts, rows outside 1 to 24 give null rather than an exception,
            // so out-of-range input and unset values look the same to the caller.
            default:
                return null; // 排号超出范围
        }
    }


    /**
     * Labels a current count with one of five fixed Chinese status strings, using hard-coded
     * thresholds. It does not read any row's maximum count field, so the bands stay the same
     * whatever maximum the PLC reports for a row.
     */
    public static String getWaterLevelStatus(Integer currentCount) {
        // A null count, as returned by either lookup for an unknown row or an unset field, yields
        // the "unknown" label instead of failing on unboxing.
        if (currentCount == null) {
            return "未知";
        }

        // Counts 0 through 3 are labelled not full; for example, 2 returns 不满.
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
