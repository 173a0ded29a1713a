/*
 * Interface for handling a request over an S7Client for a mapper object and a PLC name.
 */
package com.brameto.moiiom.wcs.plc.decoder;

import com.sourceforge.snap7.moka7.S7Client;

public interface S7RequestHandler {
    public void handleRequest(S7Client s7Client, Object mapper, String PLCName);
}
