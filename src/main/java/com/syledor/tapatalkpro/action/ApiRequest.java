package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;

/**
 * A GET to the app's servers whose reply goes to an ApiCallback (which may be null).
 */
public final class ApiRequest {

    public static void send(Context context, String url, final ApiCallback callback) {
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
