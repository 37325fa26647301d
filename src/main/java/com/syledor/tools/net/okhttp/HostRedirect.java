package com.syledor.tools.net.okhttp;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the app at a local server: when the system property
 * {@code server.override} holds a base URL (e.g. http://127.0.0.1:8787), every request is sent
 * there instead, keeping its path and query; the host it was meant for goes along as
 * X-Forwarded-Host. Unset, requests go to their own hosts.
 */
public final class HostRedirect implements Interceptor {
    public static final String SETTING = "server.override";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String override = System.getProperty(SETTING);
        HttpUrl target = override == null || override.length() == 0 ? null : HttpUrl.parse(override);
        if (target == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        return chain.proceed(request.newBuilder()
                .url(url)
                .header("X-Forwarded-Host", request.url().host())
                .build());
    }
}
