package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;

/**
 * Loads a page of room members or moderators (list_room_user); the callback gets the parsed
 * response, or null.
 */
public final class MemberListLoader {
    private Context context;

    public MemberListLoader(Context context) {
        this.context = context;
    }

    public final void fetchMembers(String url, final ChatResultCallback callback) {
        new HttpTask(context).request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                if (callback != null) {
                    callback.onResponse(ApiResponse.parse(result));
                }
            }
        });
    }
}
