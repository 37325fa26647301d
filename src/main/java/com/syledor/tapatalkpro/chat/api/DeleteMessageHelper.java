/*
 * Sends a delete URL built by the caller through HttpTask and reports the outcome as one boolean;
 * with a null callback the request is still sent and the answer dropped.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;

/**
 * Deletes a chat message on the server.
 */
public final class DeleteMessageHelper {
    private Context context;

    public DeleteMessageHelper(Context context) {
        this.context = context;
    }

    public final void deleteMessage(String url, final DeleteMessageCallback callback) {
        new HttpTask(context).request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                // A null parse and a parsed non-success answer both give false, so callers cannot
                // tell an unreadable reply from a refusal.
                ApiResponse response = ApiResponse.parse(result);
                if (callback != null) {
                    callback.onDeleted(response != null && response.isSuccess());
                }
            }
        });
    }
}
