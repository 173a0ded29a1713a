package com.brameto;

/**
 * Process-wide switches of the support library.
 */
public final class GlobalParam {

    /**
     * Log mode of the frame server: 3 is the quiet mode (no hex dump of frames), any other value
     * enables the filtered hex debug log.
     */
    public static volatile int LOG_MODE = 0;

    private GlobalParam() {
    }
}
