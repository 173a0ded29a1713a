/*
 * Holds six 16-bit WORD values that the s7connector annotations lay out back to back in a 12-byte
 * PLC area, offsets 0 to 10.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShelvesInPlaceWriteInfoCPC implements Serializable {

    /**
     * Each field takes two bytes, so the next offset is this one plus 2, and a seventh field would
     * start at 12.
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer bcr15AcrCfmSerial;

    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer bcr16AcrCfmSerial;

    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer bcr17AcrCfmSerial;

    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer bcr18AcrCfmSerial;

    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer bcr19AcrCfmSerial;

    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr20AcrCfmSerial;
}
