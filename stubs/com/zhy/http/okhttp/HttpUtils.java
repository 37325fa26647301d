/*
 * Stand-in for the OkHttp client fork (com.zhy.http.okhttp): the client a RequestCall is sent
 * with, which runs it and hands the result to the callback.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.OkHttpClient;

public interface HttpUtils {
    OkHttpClient getOkHttpClient();

    /** Sends the request in the background; the callback hears on the main thread. */
    void execute(RequestCall requestCall, Callback callback);

    /** Sends the request on this thread. */
    void syncExecute(RequestCall requestCall, Callback callback);
}
