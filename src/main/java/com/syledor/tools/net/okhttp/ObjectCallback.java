/*
 * Parses each reply body whole into a JSONObject; a body that is not a JSON object makes the
 * constructor throw out of parseNetworkResponse.
 */
package com.syledor.tools.net.okhttp;

import com.zhy.http.okhttp.callback.TkBaseCallback;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * Reads a reply body as a JSONObject.
 */
public abstract class ObjectCallback extends TkBaseCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return new JSONObject(response.body().string());
    }
}
