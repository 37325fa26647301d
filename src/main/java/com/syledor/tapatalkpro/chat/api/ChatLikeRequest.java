package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;

/**
 * Sends like and unlike requests for a chat message; a response whose status is true counts as success.
 */
public final class ChatLikeRequest {
    private Context context;

    public ChatLikeRequest(Context context) {
        this.context = context;
    }

    public final void like(String url, BanResultCallback callback) {
        send(url, callback);
    }

    /** Callers may hand the like URL: its like_message call becomes unlike_message. */
    public final void unlike(String url, BanResultCallback callback) {
        send(url.replace("/like_message", "/unlike_message"), callback);
    }

    private void send(String url, final BanResultCallback callback) {
        new HttpTask(context).request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                if (callback != null) {
                    callback.onResult(response != null && response.isSuccess());
                }
            }
        });
    }
}
