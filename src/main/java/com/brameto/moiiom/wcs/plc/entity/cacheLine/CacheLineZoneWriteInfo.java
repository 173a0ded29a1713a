/*
 * Lays out a 96-byte block of PLC memory for one sorting zone of a cache line as forty-eight
 * Integer fields in four runs of twelve. Each field's S7Variable annotation ties it to a 2-byte S7
 * WORD at a fixed byte offset. The s7connector library uses these offsets, sizes and types to map
 * the fields to and from raw bytes, so the numbers in the annotations, not the field order, set
 * the layout. Lombok's @Data supplies accessors, equals, hashCode and toString.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;
import lombok.Data;

import java.io.Serializable;

/**
 * 描述 缓存线 分拣区域 写入信息
 */
@Data
public class CacheLineZoneWriteInfo implements Serializable {

    // 料框清空
    @S7Variable(byteOffset = 0 , size = 2, type = S7Type.WORD)
    public Integer clearButton01;
    /**
     * Offsets run back to back with no gaps: field n of a run sits at the run's base plus 2*(n-1).
     * So clearButton02 is at 0 + 2 = 2 and clearButton12 at 22. Changing a size or inserting a
     * field means shifting every later offset to keep matching the PLC layout.
     */
    @S7Variable(byteOffset = 2 , size = 2, type = S7Type.WORD)
    public Integer clearButton02;
    @S7Variable(byteOffset = 4 , size = 2, type = S7Type.WORD)
    public Integer clearButton03;
    @S7Variable(byteOffset = 6 , size = 2, type = S7Type.WORD)
    public Integer clearButton04;
    @S7Variable(byteOffset = 8 , size = 2, type = S7Type.WORD)
    public Integer clearButton05;
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer clearButton06;
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer clearButton07;
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer clearButton08;
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer clearButton09;
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer clearButton10;
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public Integer clearButton11;
    /**
     * This is the last clear-button word, covering bytes 22 and 23, so the next run starts at 24:
     * twelve 2-byte words fill bytes 0 to 23.
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public Integer clearButton12;
    //料框清空指令
    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public Integer clearCommand01;
    /**
     * The clear-command run has base 24, so clearCommand02 is at 26 and clearCommand12 at 24 + 22
     * = 46.
     */
    @S7Variable(byteOffset = 26, size = 2, type = S7Type.WORD)
    public Integer clearCommand02;
    @S7Variable(byteOffset = 28, size = 2, type = S7Type.WORD)
    public Integer clearCommand03;
    @S7Variable(byteOffset = 30, size = 2, type = S7Type.WORD)
    public Integer clearCommand04;
    @S7Variable(byteOffset = 32, size = 2, type = S7Type.WORD)
    public Integer clearCommand05;
    @S7Variable(byteOffset = 34, size = 2, type = S7Type.WORD)
    public Integer clearCommand06;
    @S7Variable(byteOffset = 36, size = 2, type = S7Type.WORD)
    public Integer clearCommand07;
    @S7Variable(byteOffset = 38, size = 2, type = S7Type.WORD)
    public Integer clearCommand08;
    @S7Variable(byteOffset = 40, size = 2, type = S7Type.WORD)
    public Integer clearCommand09;
    @S7Variable(byteOffset = 42, size = 2, type = S7Type.WORD)
    public Integer clearCommand10;
    @S7Variable(byteOffset = 44, size = 2, type = S7Type.WORD)
    public Integer clearCommand11;
    @S7Variable(byteOffset = 46, size = 2, type = S7Type.WORD)
    public Integer clearCommand12;
    /**
     * The sorting run starts at 48, right after clearCommand12's bytes 46 and 47, and sorting01
     * through sorting12 occupy bytes 48 to 71.
     */
    @S7Variable(byteOffset = 48, size = 2, type = S7Type.WORD)
    public Integer sorting01;
    @S7Variable(byteOffset = 50, size = 2, type = S7Type.WORD)
    public Integer sorting02;
    @S7Variable(byteOffset = 52, size = 2, type = S7Type.WORD)
    public Integer sorting03;
    @S7Variable(byteOffset = 54, size = 2, type = S7Type.WORD)
    public Integer sorting04;
    @S7Variable(byteOffset = 56, size = 2, type = S7Type.WORD)
    public Integer sorting05;
    @S7Variable(byteOffset = 58, size = 2, type = S7Type.WORD)
    public Integer sorting06;
    @S7Variable(byteOffset = 60, size = 2, type = S7Type.WORD)
    public Integer sorting07;
    @S7Variable(byteOffset = 62, size = 2, type = S7Type.WORD)
    public Integer sorting08;
    @S7Variable(byteOffset = 64, size = 2, type = S7Type.WORD)
    public Integer sorting09;
    @S7Variable(byteOffset = 66, size = 2, type = S7Type.WORD)
    public Integer sorting10;
    @S7Variable(byteOffset = 68, size = 2, type = S7Type.WORD)
    public Integer sorting11;
    @S7Variable(byteOffset = 70, size = 2, type = S7Type.WORD)
    public Integer sorting12;
    /**
     * The target-count run has base 72, so for example boxTargetCount05 is at 72 + 2*4 = 80.
     */
    @S7Variable(byteOffset = 72, size = 2, type = S7Type.WORD)
    public Integer boxTargetCount01;
    @S7Variable(byteOffset = 74, size = 2, type = S7Type.WORD)
    public Integer boxTargetCount02;
    @S7Variable(byteOffset = 76, size = 2, type = S7Type.WORD)
    public Integer boxTargetCount03;
    @S7Variable(byteOffset = 78, size = 2, type = S7Type.WORD)
    public Integer boxTargetCount04;
    @S7Variable(byteOffset = 80, size = 2, type = S7Type.WORD)
    public Integer boxTargetCount05;
    @S7Variable(byteOffset = 82, size = 2, type = S7Type.WORD)
    public Integer boxTargetCount06;
    @S7Variable(byteOffset = 84, size = 2, type = S7Type.WORD)
    public Integer boxTargetCount07;
    @S7Variable(byteOffset = 86, size = 2, type = S7Type.WORD)
    public Integer boxTargetCount08;
    @S7Variable(byteOffset = 88, size = 2, type = S7Type.WORD)
    public Integer boxTargetCount09;
    @S7Variable(byteOffset = 90, size = 2, type = S7Type.WORD)
    public Integer boxTargetCount10;
    @S7Variable(byteOffset = 92, size = 2, type = S7Type.WORD)
    public Integer boxTargetCount11;
    /**
     * The final word at 94 covers bytes 94 and 95, which makes the block 96 bytes long. Each WORD
     * is 16 bits wide, so values kept in these Integer fields must fit that width.
     */
    @S7Variable(byteOffset = 94, size = 2, type = S7Type.WORD)
    public Integer boxTargetCount12;

}
