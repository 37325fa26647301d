/*
 * Parses each reply body whole into a JSONArray; a body that is not a JSON array makes the
 * constructor throw out of parseNetworkResponse.
 */
package com.syledor.tools.net.okhttp;

import com.zhy.http.okhttp.callback.TkBaseCallback;

import org.json.JSONArray;

import okhttp3.Response;

/**
 * Reads a reply body as a JSONArray.
 */
public abstract class ArrayCallback extends TkBaseCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return new JSONArray(response.body().string());
    }
}
