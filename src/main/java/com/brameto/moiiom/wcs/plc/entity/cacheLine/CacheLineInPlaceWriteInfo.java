/*
 * Maps a 4-byte PLC write area that holds only the two request serials, with the cache serial at
 * byte 0 and the packet serial at byte 2.
 */
package com.brameto.moiiom.wcs.plc.entity.cacheLine;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;
import lombok.Data;

import java.io.Serializable;

@Data
public class CacheLineInPlaceWriteInfo implements Serializable {
    @S7Variable(byteOffset = 0,
            size = 2,
            type = S7Type.WORD
    )
    public Integer reqSerialCache;

    @S7Variable(byteOffset = 2,
            size = 2,
            type = S7Type.WORD
    )
    public Integer reqSerialPacket;
}
