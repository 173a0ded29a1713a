package com.brameto.common.jsonserver;

import com.brameto.common.BaseChannelManager;

/**
 * The channels of the JSON servers (both share it). The only instance comes from getInstance.
 */
public class JsonChannelManager extends BaseChannelManager {

    private JsonChannelManager() {
    }

    public static JsonChannelManager getInstance() {
        return ClassHolder.INSTANCE;
    }

    private static class ClassHolder {
        private static final JsonChannelManager INSTANCE = new JsonChannelManager();
    }
}
