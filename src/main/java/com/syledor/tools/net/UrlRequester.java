package com.syledor.tools.net;

import android.content.Context;

/**
 * Sends a GET whose reply nobody reads (logging calls).
 */
public class UrlRequester {
    private Context context;

    public UrlRequester(Context context) {
        this.context = context;
    }

    public void request(String url) {
        new HttpTask(context).request(url, null);
    }
}
