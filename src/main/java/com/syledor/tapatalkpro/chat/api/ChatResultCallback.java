/*
 * Receives the parsed response of a chat request; some callers pass null when parsing or
 * validation fails.
 */
package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface ChatResultCallback {

    void onResponse(ApiResponse response);

}
