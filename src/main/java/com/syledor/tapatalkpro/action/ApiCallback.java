package com.syledor.tapatalkpro.action;

import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * Gets an app-server reply, or null when the request failed.
 */
public interface ApiCallback {
    void onResponse(@Nullable ApiResponse apiResponse);
}
