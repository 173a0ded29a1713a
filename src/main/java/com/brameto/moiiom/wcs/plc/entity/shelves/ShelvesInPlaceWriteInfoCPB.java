/*
 * Continues the WORD layout of ShelvesInPlaceWriteInfoCPA for readers BCR09 to BCR14, but as its
 * own block: six fields whose offsets restart at 0, so it spans bytes 0 to 11.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * Each offset is the field's position within this block, not its reader number: BCR09 sits at
 * offset 0 and BCR14 at 5 × 2 = 10.
 */
@Data
public class ShelvesInPlaceWriteInfoCPB implements Serializable {
    /**
     * 0	Word	读码器(BCR09)
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer bcr09AcrCfmSerial;

    /**
     * 2	Word	读码器(BCR10)
     */
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer bcr10AcrCfmSerial;

    /**
     * 4	Word	读码器(BCR11)
     */
    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer bcr11AcrCfmSerial;

    /**
     * 6	Word	读码器(BCR12)
     */
    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer bcr12AcrCfmSerial;

    /**
     * 8	Word	读码器(BCR13)
     */
    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer bcr13AcrCfmSerial;

    /**
     * 10	Word	读码器(BCR14)
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr14AcrCfmSerial;
}
