package com.brameto.common.frameserver;

import com.brameto.common.BaseChannelManager;

/**
 * The channels of the frame server. The only instance comes from getInstance.
 */
public class FrameChannelManager extends BaseChannelManager {

    private FrameChannelManager() {
    }

    public static FrameChannelManager getInstance() {
        return ClassHolder.INSTANCE;
    }

    private static class ClassHolder {
        private static final FrameChannelManager INSTANCE = new FrameChannelManager();
    }
}
