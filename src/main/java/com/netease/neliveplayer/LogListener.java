package com.netease.neliveplayer;

/**
 * Receives each log line as one preformatted string.
 */
public interface LogListener {
    /**
     * @param message 格式:uid-xxx session-xxx level-xxx msg
     */
    void onLog(String message);
}
