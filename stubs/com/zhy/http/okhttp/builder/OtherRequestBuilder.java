/*
 * Stand-in for the OkHttp client fork's builder of other methods (com.zhy.http.okhttp.builder):
 * PUT and DELETE with an empty body.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;
import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private final String method;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url)
                .method(method, RequestBody.create(null, new byte[0])).build());
    }
}
