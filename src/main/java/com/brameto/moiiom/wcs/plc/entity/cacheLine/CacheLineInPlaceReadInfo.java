/*
 * Maps a 48-byte PLC read area as two blocks of the same shape, one for the cache and one for the
 * packet. Each block holds a two-byte WORD serial at offset 0, a two-byte WORD slot at offset 2
 * and a 20-byte barcode at offset 4.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;
import lombok.Data;

import java.io.Serializable;

@Data
public class CacheLineInPlaceReadInfo implements Serializable {
    @S7Variable(byteOffset = 0,
            size = 2,
            type = S7Type.WORD
    )
    public Integer reqSerialCache;

    @S7Variable(byteOffset = 2,
            size = 2,
            type = S7Type.WORD
    )
    public Integer SlotCache;

    @S7Variable(byteOffset = 4,
            arraySize = 20,
            type = S7Type.BYTE
    )
    public byte[] barcodeCache;

    /**
     * The packet block starts at byte 24 because the cache barcode fills bytes 4 to 23.
     */
    @S7Variable(byteOffset = 24,
            size = 2,
            type = S7Type.WORD
    )

    public Integer reqSerialPacket;

    @S7Variable(byteOffset = 26,
            size = 2,
            type = S7Type.WORD
    )
    public Integer SlotPacket;

    /**
     * 28 + 20 = 48, so this barcode ends the area.
     */
    @S7Variable(byteOffset = 28,
            arraySize = 20,
            type = S7Type.BYTE
    )
    public byte[] barcodePacket;
}
