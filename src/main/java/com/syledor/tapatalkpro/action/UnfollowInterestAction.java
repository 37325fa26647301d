package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

/**
 * Removes an interest tag from the signed-in account's followed tags on the server.
 */
public final class UnfollowInterestAction {
    private Context context;

    public UnfollowInterestAction(Context context) {
        this.context = context;
    }

    public final void unfollow(String tag) {
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/interest/remove");
        new HttpTask(context).request(url + "&tag=" + StringUtil.encode(tag), null);
    }
}
