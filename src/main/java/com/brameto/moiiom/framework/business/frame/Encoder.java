/*
 * Contract for turning a content object into frame bytes, identified by name.
 */
package com.brameto.moiiom.framework.business.frame;

public interface Encoder
{
    String getName();
    byte[] encodeFrame(Object content);
}
