/*
 * Asks a signed endpoint for a token and passes the token string to the callback.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

public final class FirebaseTokenCreator {

    private Context context;

    public FirebaseTokenCreator(Context context){
        this.context = context;
    }

    public final void createToken(final FirebaseTokenCallback callback){
        String url = UrlBuilder.buildSignedUrl(context, "https://apis.forumapp.example/api/firebase/create_token");
        new HttpTask(context).request(url, new BackgroundTask() {

            @Override
            public void onResult(Object result) {
                if (callback != null) {
                    ApiResponse response = ApiResponse.parse(result);
                    // Yields "" when parsing fails or there is no data object, and optString also
                    // yields "" when the token key is missing, so an empty string covers every
                    // failure. When the callback is null, the response is not parsed at all.
                    callback.onTokenResult(response == null || response.getData() == null ? "" : response.getData().optString("token"));
                }
            }

        });
    }

}
