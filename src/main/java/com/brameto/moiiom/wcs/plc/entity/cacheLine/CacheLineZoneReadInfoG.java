/*
 * Maps a 40-byte block of S7 PLC data onto twenty Integer fields, each read as a 2-byte WORD at a
 * fixed byte offset declared by the s7connector annotations. The fields form two runs of ten, at
 * offsets 0–18 and 20–38, with no gaps or overlaps.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates getters, setters, equals, hashCode and toString here, plus a public no-argument
 * constructor.
 */
@Data
@NoArgsConstructor
public class CacheLineZoneReadInfoG implements Serializable {
    /**
     * Each offset advances by exactly the 2-byte size, so adding or reordering a field means
     * shifting every later offset to keep the layout matching the PLC block.
     */
    @S7Variable(byteOffset = 0, size = 2,type = S7Type.WORD)
    public Integer emptyLineLevelL3_9;
    @S7Variable(byteOffset = 2, size = 2,type = S7Type.WORD)
    public Integer emptyLineLevelL3_10;
    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer emptyLineLevelL3_11;
    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer emptyLineLevelL3_12;
    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer emptyLineLevelL3_13;
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer emptyLineLevelL3_14;
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer emptyLineLevelL3_15;
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer emptyLineLevelL3_16;
    /**
     * The suffix jumps from 16 to 19, yet offset 16 directly follows 14, so no bytes are reserved
     * for 17 or 18.
     */
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer emptyLineLevelL3_19;
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer emptyLineLevelL3_20;


    /**
     * The second run starts at byte 20, right after the first run's last WORD (offset 18 plus size
     * 2), and repeats the same suffix sequence.
     */
    @S7Variable(byteOffset = 20, size = 2,type = S7Type.WORD)
    public Integer lineLevelHL3_9;
    @S7Variable(byteOffset = 22, size = 2,type = S7Type.WORD)
    public Integer lineLevelHL3_10;
    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public Integer lineLevelHL3_11;
    @S7Variable(byteOffset = 26, size = 2, type = S7Type.WORD)
    public Integer lineLevelHL3_12;
    @S7Variable(byteOffset = 28, size = 2, type = S7Type.WORD)
    public Integer lineLevelHL3_13;
    @S7Variable(byteOffset = 30, size = 2, type = S7Type.WORD)
    public Integer lineLevelHL3_14;
    @S7Variable(byteOffset = 32, size = 2, type = S7Type.WORD)
    public Integer lineLevelHL3_15;
    @S7Variable(byteOffset = 34, size = 2, type = S7Type.WORD)
    public Integer lineLevelHL3_16;
    @S7Variable(byteOffset = 36, size = 2, type = S7Type.WORD)
    public Integer lineLevelHL3_19;
    /**
     * The last WORD occupies bytes 38–39, so the whole mapping spans 40 bytes.
     */
    @S7Variable(byteOffset = 38, size = 2, type = S7Type.WORD)
    public Integer lineLevelHL3_20;

}
