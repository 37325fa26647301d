package com.syledor.tapatalkpro.chat.api;

/**
 * Tells whether a message delete succeeded.
 */
public interface DeleteMessageCallback {
    void onDeleted(boolean isSuccess);
}
