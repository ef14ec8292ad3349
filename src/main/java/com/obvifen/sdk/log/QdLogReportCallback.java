package com.obvifen.sdk.log;

/**
 * Told when a log upload has been answered by the log server.
 */
public interface QdLogReportCallback {
    void reportFinish();
}
