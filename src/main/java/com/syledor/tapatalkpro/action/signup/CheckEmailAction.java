/*
 * Sends the e-mail and the proposed username in one signed request. It reports whether the e-mail
 * is taken, whether the username changed, the server's message and the username to use.
 */
package com.syledor.tapatalkpro.action.signup;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

/**
 * Asks the server whether an e-mail already has an app account, proposing a username with it.
 */
public class CheckEmailAction {
    private final Context context;

    public CheckEmailAction(Context context) {
        this.context = context;
    }

    public void checkEmail(String email, final String username, final CheckEmailCallback callback) {
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/check_email")
                + "&email=" + Uri.encode(email) + "&username=" + Uri.encode(username);
        new HttpTask(context).request(url, new BackgroundTask() {
            @Override
            public void onResult(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                if (response == null || !response.isSuccess()) {
                    // On failure both flags are false and the proposed username is returned. The
                    // message is null only when no response could be parsed.
                    callback.onResult(false, false, response == null ? null : response.getErrorMessage(), username);
                    return;
                }
                // Without suggested_username the proposed name is kept, so usernameChanged is
                // false. For example, proposing "sam" and getting "sam2" back gives true with
                // "sam2".
                String suggested = response.getData().optString("suggested_username", username);
                callback.onResult(response.getData().optBoolean("is_taken"), !suggested.equals(username),
                        response.getErrorMessage(), suggested);
            }
        });
    }
}
