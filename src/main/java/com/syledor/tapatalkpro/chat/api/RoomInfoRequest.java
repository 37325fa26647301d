/*
 * Sends a room-level request and hands the parsed reply to the caller, leaving the success check
 * to it.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;

/**
 * Sends a room request such as mark_room_read; a null callback ignores the answer.
 */
public final class RoomInfoRequest {
    private Context context;

    public RoomInfoRequest(Context context) {
        this.context = context;
    }

    public final void send(String url, final ChatResultCallback callback) {
        new HttpTask(context).request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                if (callback != null) {
                    // The response is null when the reply could not be parsed, so callbacks must
                    // check it before reading it.
                    callback.onResponse(ApiResponse.parse(result));
                }
            }
        });
    }
}
