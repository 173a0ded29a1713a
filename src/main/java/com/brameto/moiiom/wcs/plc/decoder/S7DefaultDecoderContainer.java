/*
 * Keeps decoders in a HashMap keyed by name.
 */
package com.brameto.moiiom.wcs.plc.decoder;

import java.util.HashMap;

public class S7DefaultDecoderContainer implements S7DecoderContainer{
    private final HashMap<String,S7Decoder> container = new HashMap<>();

    @Override
    public void addDecoder(String name, S7Decoder decoder) {
        // Adding under a name that is already used replaces the earlier decoder.
        container.put(name,decoder);
    }

    @Override
    public S7Decoder getDecoder(String name) {
        // Returns null when no decoder is stored under the name.
        return container.get(name);
    }

    @Override
    public S7Decoder removeDecoder(String name) {
        return container.remove(name);
    }
}
