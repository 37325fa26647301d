package com.syledor.tapatalkpro.ics.tapatalkid;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * Told whether a sign-in, sign-up or silent join succeeded, with the server's reply.
 */
public interface AuthResultListener {
    void onResult(boolean success, ApiResponse response);
}
