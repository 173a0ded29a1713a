/*
 * Lays out ten 16-bit WORD values back to back in a 20-byte PLC area, offsets 0 to 18, for the
 * s7connector annotations to map; Lombok's @Data supplies the accessors, equals, hashCode and
 * toString.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShelvesInPlaceWriteInfoCPD implements Serializable {

    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer bcr21AcrCfmSerial;

    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer bcr22AcrCfmSerial;

    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer bcr23AcrCfmSerial;

    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer bcr24AcrCfmSerial;

    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer bcr25AcrCfmSerial;

    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr26AcrCfmSerial;

    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer bcr27AcrCfmSerial;

    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer bcr28AcrCfmSerial;

    /**
     * The byte position follows the field order, not the number in the name: this field sits at
     * 16, right after bcr28 at 14.
     */
    @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
    public Integer bcr66AcrCfmSerial;

    @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
    public Integer bcr2AcrCfmSerial;
}
