/*
 * Posts the new user name to the app server's signed change-username URL and hands the parsed
 * reply, null on failure, to the callback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import java.util.HashMap;

/**
 * Renames the signed-in app account.
 */
public class ChangeUsernameAction {
    private final Context context;

    public ChangeUsernameAction(Context context) {
        this.context = context;
    }

    public void changeUsername(String username, final ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        new HttpTask(context).post(UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/change_username"),
                params, new BackgroundTask() {
                    @Override
                    public void onResult(Object result) {
                        // There is no null check here, unlike ApiRequest, so a callback is
                        // required.
                        callback.onResponse(ApiResponse.parse(result));
                    }
                });
    }
}
