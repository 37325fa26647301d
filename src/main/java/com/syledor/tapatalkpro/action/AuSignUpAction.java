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
 * Signs up a new app account with username, e-mail and password. A picked avatar is uploaded for
 * the new account once it exists.
 */
public class AuSignUpAction {
    private final Context context;

    public AuSignUpAction(Context context) {
        this.context = context;
    }

    public void signUp(String username, String email, String password, final Uri imageUri, final ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("email", email);
        params.put("password", password);
        new HttpTask(context).post(UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/sign_up"),
                params, new BackgroundTask() {
                    @Override
                    public void onResult(Object result) {
                        ApiResponse response = ApiResponse.parse(result);
                        if (response != null && response.isSuccess() && imageUri != null) {
                            new AvatarUploadTask(context, imageUri).upload(response.getData().optString("token"));
                        }
                        callback.onResponse(response);
                    }
                });
    }
}
