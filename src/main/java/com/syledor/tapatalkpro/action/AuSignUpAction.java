/*
 * Posts the sign-up form to the app server's signed sign-up URL, and passes the parsed reply to
 * the callback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.upload.AvatarUploadTask;
import com.syledor.tools.url.UrlBuilder;

import java.util.HashMap;

/**
 * Signs up a new app account with username, e-mail and password, and the picked avatar if any.
 */
public class AuSignUpAction {
    private final Context context;

    public AuSignUpAction(Context context) {
        this.context = context;
    }

    public void signUp(String username, String email, String password, Uri imageUri, final ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("email", email);
        params.put("password", password);
        // The avatar step works on the same params map before the post, so whatever it adds is
        // sent with the form. imageUri is passed as given, even when null.
        AvatarUploadTask.putAvatar(context, imageUri, params);
        new HttpTask(context).post(UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/sign_up"),
                params, new BackgroundTask() {
                    @Override
                    public void onResult(Object result) {
                        // The callback is called without a null check, so callers must pass one.
                        // The parsed reply may be null when the request failed.
                        callback.onResponse(ApiResponse.parse(result));
                    }
                });
    }
}
