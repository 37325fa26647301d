package com.syledor.tapatalkpro.chat.api;

/**
 * Tells whether a room update request succeeded.
 */
public interface ChatDataCallback {
    void onResult(boolean result);
}
