/*
 * Sends a ban request for one account ID through a signed URL and passes the parsed response,
 * which may be null, to the callback.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

public final class UserBanner {

    private Context context;

    public UserBanner(Context context){
        this.context = context;
    }

    public final void banUser(String targetAuId, final ChatResultCallback callback){
        // targetAuId is concatenated into the query before signing, exactly as given.
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/ban?target_au_id=" + targetAuId);
        new HttpTask(context).request(url, new BackgroundTask() {

            @Override
            public void onResult(Object result) {
                if (callback != null) {
                    callback.onResponse(ApiResponse.parse(result));
                }
            }

        });
    }

}
