/*
 * Defines three integer station type codes, normal, cache and bridge, numbered 1 to 3.
 */
package com.brameto.moiiom.wcs.business.common;

public class WcsCommonDefines
{
    public final static int ETON_STATION_TYPE_NORMAL = 1;
    public final static int ETON_STATION_TYPE_CACHE  = 2;
    public final static int ETON_STATION_TYPE_BRIDGE = 3;
}
