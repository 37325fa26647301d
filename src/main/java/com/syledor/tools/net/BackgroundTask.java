package com.syledor.tools.net;

/**
 * The two steps of a request's reply: doInBackground runs on the network thread with the decoded
 * reply (a JSONObject, a JSONArray, or null when the request failed) and returns what onResult
 * then gets on the main thread.
 */
public abstract class BackgroundTask {

    public Object doInBackground(Object result) {
        return result;
    }

    public abstract void onResult(Object result);
}
