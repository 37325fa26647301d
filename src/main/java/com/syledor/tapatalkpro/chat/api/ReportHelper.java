/*
 * Sends a report URL through HttpTask and turns the reply into a single success-only signal.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;

/**
 * Reports a chat message; the callback runs only when the server accepted the report.
 */
public final class ReportHelper {
    private Context context;

    public ReportHelper(Context context) {
        this.context = context;
    }

    public final void report(String url, final ReportCallback callback) {
        new HttpTask(context).request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // Nothing is called on a null parse or a refused report, so a caller waiting on
                // the callback gets no word of failure.
                if (callback != null && response != null && response.isSuccess()) {
                    callback.onReported();
                }
            }
        });
    }
}
