/*
 * Maps eight barcode readers, BCR01 to BCR08, onto S7 PLC memory: s7connector annotations bind
 * each Integer field to a 2-byte WORD at its byte offset. Offsets step by 2 with no gaps, so the
 * layout spans bytes 0 to 15.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok adds getters, setters, equals, hashCode and toString; a new field needs offset 16 or
 * above so no two fields share bytes.
 */
@Data
public class ShelvesInPlaceWriteInfoCPA implements Serializable {
    /**
     * 0	Word	读码器(BCR01)
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer bcr01AcrCfmSerial;

    /**
     * 2	Word	读码器(BCR02)
     */
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer bcr02AcrCfmSerial;

    /**
     * 4	Word	读码器(BCR03)
     */
    @S7Variable(byteOffset = 4, size = 2, type = S7Type.WORD)
    public Integer bcr03AcrCfmSerial;

    /**
     * 6	Word	读码器(BCR04)
     */
    @S7Variable(byteOffset = 6, size = 2, type = S7Type.WORD)
    public Integer bcr04AcrCfmSerial;

    /**
     * 8	Word	读码器(BCR05)
     */
    @S7Variable(byteOffset = 8, size = 2, type = S7Type.WORD)
    public Integer bcr05AcrCfmSerial;

    /**
     * 10	Word	读码器(BCR06)
     */
    @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
    public Integer bcr06AcrCfmSerial;

    /**
     * 12	Word	读码器(BCR07)
     */
    @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
    public Integer bcr07AcrCfmSerial;

    /**
     * 14	Word	读码器(BCR08)
     */
    @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
    public Integer bcr08AcrCfmSerial;
}
