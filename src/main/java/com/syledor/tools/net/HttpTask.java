package com.syledor.tools.net;

import android.content.Context;

import com.syledor.tools.net.okhttp.OkTkAjaxAction;

import java.util.HashMap;

/**
 * Sends a request to the app's servers through OkTkAjaxAction and hands the JSON reply to a
 * BackgroundTask. A failed request gives the task null.
 */
public class HttpTask {
    private OkTkAjaxAction action;

    public HttpTask(Context context) {
        this.action = new OkTkAjaxAction(context);
    }

    public void setTimeout(long seconds) {
        action.setTimeout(seconds);
    }

    public void request(String url, BackgroundTask task) {
        action.getObject(url, task);
    }

    public void requestSync(String url, BackgroundTask task) {
        action.getObjectSync(url, task);
    }

    public void post(String url, HashMap<String, Object> params, BackgroundTask task) {
        HashMap<String, String> data = new HashMap<String, String>();
        for (String key : params.keySet()) {
            data.put(key, String.valueOf(params.get(key)));
        }
        action.postObject(url, data, task);
    }
}
