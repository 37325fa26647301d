package com.syledor.tapatalkpro.chat.api;

/**
 * Receives the chat login token, or an empty string when none could be created.
 */
public interface FirebaseTokenCallback {
    void onTokenResult(String token);
}
