/*
 * Stand-in for the OkHttp client fork's request call (com.zhy.http.okhttp.request): an OkHttp 3
 * request with its own timeouts, sent through the client of the HttpUtils it is executed with.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RequestCall {
    private final Request request;
    private long readTimeOut;
    private long writeTimeOut;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public RequestCall writeTimeOut(long millis) {
        writeTimeOut = millis;
        return this;
    }

    public Call getCall() {
        return call;
    }

    public void execute(HttpUtils utils, Callback callback) {
        buildCall(utils);
        utils.execute(this, callback);
    }

    public void syncExecute(HttpUtils utils, Callback callback) {
        buildCall(utils);
        utils.syncExecute(this, callback);
    }

    private void buildCall(HttpUtils utils) {
        OkHttpClient client = utils.getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        call = client.newCall(request);
    }
}
