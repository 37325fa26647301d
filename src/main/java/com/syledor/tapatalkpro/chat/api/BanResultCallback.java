package com.syledor.tapatalkpro.chat.api;

/**
 * Tells whether a moderation or like request got a parsable answer.
 */
public interface BanResultCallback {
    void onResult(boolean result);
}
