/*
 * Both sign-in paths build a parameter map and go through send, which posts it to a signed URL and
 * hands the parsed ApiResponse to the caller's ApiCallback. The password path wraps the caller's
 * callback so the password is stored in UserSession before a success is reported. The OAuth path
 * also attaches an avatar image and a check_exist flag.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper.TIDSignActionType;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.upload.AvatarUploadTask;
import com.syledor.tools.url.UrlBuilder;

import java.util.HashMap;

/**
 * Signs in to the app account, with a username or e-mail and a password, or with a Google or
 * Facebook token.
 */
public class SignInAction {
    private final Context context;

    public SignInAction(Context context) {
        this.context = context;
    }

    /** On success the password is kept where UserSession.getPassword() reads it (for SSO). */
    public void signIn(String username, String email, final String password, final ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Username and email are each optional and only the given ones are sent. The password is
        // always put in the map, even when null.
        if (username != null) {
            params.put("username", username);
        }
        if (email != null) {
            params.put("email", email);
        }
        params.put("password", password);
        send("https://search.forumapp.example/api/user/sign_in", params, new ApiCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response != null && response.isSuccess()) {
                    // The password is stored before the callback runs, so code reacting to the
                    // success already finds it. A failed or null reply leaves the stored value as
                    // it was.
                    UserSession.getInstance().putString("password", password);
                }
                callback.onResponse(response);
            }
        });
    }

    public void oauthSignIn(TIDSignActionType type, String token, String email, String exts, Uri imageUri,
                            boolean checkExist, ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Any type other than GOOGLE_CONNECT is sent as facebook.
        params.put("type", type == TIDSignActionType.GOOGLE_CONNECT ? "google" : "facebook");
        params.put("token", token);
        // A null email is sent as an empty string, and checkExist is sent as 1 or 0.
        params.put("email", email == null ? "" : email);
        params.put("check_exist", checkExist ? 1 : 0);
        if (exts != null) {
            params.put("exts", exts);
        }
        AvatarUploadTask.putAvatar(context, imageUri, params);
        send("https://search.forumapp.example/api/user/oauth_sign_in", params, callback);
    }

    private void send(String url, HashMap<String, Object> params, final ApiCallback callback) {
        new HttpTask(context).post(UrlBuilder.buildSignedUrl(context, url), params, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                // The parsed response is passed on without checks. The signIn wrapper tests it for
                // null and success itself, but oauthSignIn callers get it as is.
                callback.onResponse(ApiResponse.parse(result));
            }
        });
    }
}
