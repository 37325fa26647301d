package com.syledor.tapatalkpro.chat.api;

/**
 * Called once a report was accepted by the server.
 */
public interface ReportCallback {
    void onReported();
}
