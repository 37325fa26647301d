/*
 * Stand-in for the OkHttp client fork's callback (com.zhy.http.okhttp.callback): turns the
 * response into a result and hears how the request ended.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback {
    /** A callback for callers that want no answer: the body is read and dropped. */
    public static final Callback CALLBACK_DEFAULT = new Callback() {
        @Override
        public Object parseNetworkResponse(Response response) throws Exception {
            response.body().close();
            return null;
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(Object response) {
        }
    };

    private int statusCode;
    private Exception storeException;

    /** Runs on the network thread. */
    public abstract Object parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Object response);

    public void onAfter() {
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStoreException(Exception storeException) {
        this.storeException = storeException;
    }
}
