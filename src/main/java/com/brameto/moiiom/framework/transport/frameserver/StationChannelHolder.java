package com.brameto.moiiom.framework.transport.frameserver;

import org.springframework.stereotype.Component;

/**
 * Channel registry of the station server, kept as a bean with its own channel list.
 */
@Component("StationChannelHolder")
public class StationChannelHolder extends FrameChannelHolder {
}
