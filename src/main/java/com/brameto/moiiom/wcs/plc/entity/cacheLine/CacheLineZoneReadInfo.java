/*
 * Maps a 44-byte block read from a Siemens S7 PLC onto 22 boxed integer fields, each a 2-byte WORD
 * at contiguous byte offsets 0 through 42. The s7connector library uses each field's @S7Variable
 * annotation to locate and decode that field, and the class itself holds no logic. The first
 * eleven fields (offsets 0 to 20) hold the L3 and ES_01 stock heights, and the next eleven
 * (offsets 22 to 42) hold the HL3 and HES_01 heights in the same order. The offsets have no gaps
 * or overlaps, so inserting a field in the middle would mean shifting every later offset by 2.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all 22 fields. The fields
 * are Integer rather than int, so an instance that has not been filled holds null in each of them.
 * An S7 WORD is an unsigned 16-bit value from 0 to 65535, which fits in Integer without losing its
 * sign. For example, byteOffset 40 is the 21st field, since 40 / 2 + 1 = 21.
 */
@Data
public class CacheLineZoneReadInfo implements Serializable {
    /**
     * L3-1 缓存线存货高度
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public    Integer emptyLineLevelL3_1 ;
    /**
     * L3-2 缓存线存货高度
     */
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public    Integer emptyLineLevelL3_2 ;
    /**
     * L3-3 缓存线存货高度
     */
    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public    Integer emptyLineLevelL3_3 ;
    /**
     * L3-4 缓存线存货高度
     */
    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public    Integer emptyLineLevelL3_4 ;
    /**
     * L3-5 缓存线存货高度
     */
    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public    Integer emptyLineLevelL3_5 ;
    /**
     * L3-6 缓存线存货高度
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public    Integer emptyLineLevelL3_6 ;
    /**
     * L3-7 缓存线存货高度
     */
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public    Integer emptyLineLevelL3_7 ;
    /**
     * L3-8 缓存线存货高度
     */
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public    Integer emptyLineLevelL3_8 ;
    /**
     * L3-17 缓存线存货高度
     */
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public    Integer emptyLineLevelL3_17 ;
    /**
     * L3-18 缓存线存货高度
     */
    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public    Integer emptyLineLevelL3_18 ;

    /**
     *
     *	ES_01存货高度
     */
    @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
    public    Integer emptyLineLevelES_01 ;

    /**
     * HL3-1线存货高度
     */
    @S7Variable(byteOffset = 22, size = 2, type = S7Type.WORD)
    public    Integer lineLevelHL3_1 ;
    /**
     * HL3-2 线存货高度
     */
    @S7Variable(byteOffset = 24, size = 2, type = S7Type.WORD)
    public    Integer lineLevelHL3_2 ;
    /**
     * HL3-3 线存货高度
     */
    @S7Variable(byteOffset = 26, size = 2, type = S7Type.WORD)
    public    Integer lineLevelHL3_3 ;
    /**
     * HL3-4 线存货高度
     */
    @S7Variable(byteOffset = 28, size = 2, type = S7Type.WORD)
    public    Integer lineLevelHL3_4 ;
    /**
     * HL3-5 线存货高度
     */
    @S7Variable(byteOffset = 30, size = 2, type = S7Type.WORD)
    public    Integer lineLevelHL3_5 ;
    /**
     * HL3-6 线存货高度
     */
    @S7Variable(byteOffset = 32, size = 2, type = S7Type.WORD)
    public    Integer lineLevelHL3_6 ;
    /**
     * HL3-7 线存货高度
     */
    @S7Variable(byteOffset = 34, size = 2, type = S7Type.WORD)
    public    Integer lineLevelHL3_7 ;
    /**
     * HL3-8 线存货高度
     */
    @S7Variable(byteOffset = 36, size = 2, type = S7Type.WORD)
    public    Integer lineLevelHL3_8 ;
    /**
     * HL3-17 线存货高度
     */
    @S7Variable(byteOffset = 38, size = 2, type = S7Type.WORD)
    public    Integer lineLevelHL3_17 ;
    /**
     * HL3-18 线存货高度
     */
    @S7Variable(byteOffset = 40, size = 2, type = S7Type.WORD)
    public    Integer lineLevelHL3_18 ;

    /**
     *
     *	HES_01存货高度
     */
    @S7Variable(byteOffset = 42, size = 2, type = S7Type.WORD)
    public    Integer lineLevelHES_01 ;


}
