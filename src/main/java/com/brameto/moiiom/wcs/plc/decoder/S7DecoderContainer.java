/*
 * Interface for storing, looking up and removing decoders by name.
 */
package com.brameto.moiiom.wcs.plc.decoder;

public interface S7DecoderContainer {
    public void addDecoder(String name, S7Decoder decoder);
    public S7Decoder getDecoder(String name);
    public S7Decoder removeDecoder(String name);
}
