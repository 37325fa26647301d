package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.net.Uri;

import com.syledor.tools.url.UrlBuilder;

/**
 * Tells the server that the signed-in user liked something another user posted in chat, which
 * counts toward the people recommended to them.
 */
public final class LikeUserAction {

    private LikeUserAction() {
    }

    public static void likeUser(Context context, String targetAuId, String targetName, ApiCallback callback) {
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/like_user")
                + "&target_au_id=" + Uri.encode(targetAuId) + "&target_name=" + Uri.encode(targetName);
        ApiRequest.send(context, url, callback);
    }
}
