package com.syledor.tools.net;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserSession;

/**
 * A GET to the app's servers that can carry the signed-in app account's au_id and token.
 */
public class JsonHttpRequest {
    private Context context;
    private boolean requireAuth;

    public JsonHttpRequest(Context context) {
        this.context = context;
    }

    public void setRequireAuth(boolean requireAuth) {
        this.requireAuth = requireAuth;
    }

    public void request(String url, BackgroundTask task) {
        if (requireAuth && !url.contains("token=")) {
            UserSession session = UserSession.getInstance();
            url = url + (url.contains("?") ? "&" : "?") + "au_id=" + session.getAuid() + "&token=" + session.getToken();
        }
        new HttpTask(context).request(url, task);
    }
}
