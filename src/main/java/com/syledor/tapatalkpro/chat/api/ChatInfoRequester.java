/*
 * Fetches chat user or room data through HttpTask and hands the parsed ApiResponse to a
 * ChatResultCallback.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;

public final class ChatInfoRequester {

    private Context context;

    public ChatInfoRequester(Context context){
        this.context = context;
    }

    /**
     * The parse result is passed on unchanged and may be null; nothing is reported when the
     * callback is null.
     */
    public final void fetchUserData(String url, final ChatResultCallback callback){
        new HttpTask(context).request(url, new BackgroundTask() {

            @Override
            public void onResult(Object result) {
                if (callback != null) {
                    callback.onResponse(ApiResponse.parse(result));
                }
            }

        });
    }

    /**
     * Reports null when parsing fails or the response has no data array. The callback is called
     * without a null check, so it must not be null.
     */
    public final void fetchRoomData(String url, final ChatResultCallback callback){
        new HttpTask(context).request(url, new BackgroundTask() {

            @Override
            public void onResult(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                if (null == response || null == response.getDataArray()) {
                    callback.onResponse(null);
                    return;
                }
                callback.onResponse(response);
            }

        });
    }

}
