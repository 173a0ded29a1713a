/*
 * Interface for a named decoder that acts on an S7Client connection, a mapper object and a PLC
 * name.
 */
package com.brameto.moiiom.wcs.plc.decoder;

import com.sourceforge.snap7.moka7.S7Client;

public interface S7Decoder {
    public void doDecode(S7Client s7Client, Object mapper, String PLCName);
    public String getName();
}
