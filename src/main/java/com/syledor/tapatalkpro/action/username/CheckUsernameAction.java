package com.syledor.tapatalkpro.action.username;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

/**
 * Asks the server whether an app-account username is free.
 */
public class CheckUsernameAction {
    private final Context context;

    public CheckUsernameAction(Context context) {
        this.context = context;
    }

    public void check(String username, final CheckUsernameCallback callback) {
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/check_username")
                + "&username=" + Uri.encode(username);
        new HttpTask(context).request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                if (response == null) {
                    callback.onChecked(null, null);
                } else if (!response.isSuccess()) {
                    callback.onChecked(Boolean.TRUE, response.getErrorMessage());
                } else {
                    callback.onChecked(response.getData().optBoolean("is_taken"), null);
                }
            }
        });
    }
}
