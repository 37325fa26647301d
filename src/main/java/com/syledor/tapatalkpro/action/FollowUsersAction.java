package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

/**
 * Follows the app-account users picked on the recommended-people card.
 */
public final class FollowUsersAction {
    private Activity activity;

    public FollowUsersAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * ids is a comma list of au ids, for example "12,34". The reply is not read.
     */
    public final void execute(String ids, FollowUsersCallback callback) {
        String url = UrlBuilder.buildSignedUrl(activity, "https://search.forumapp.example/api/user/follow/add");
        url = UrlBuilder.appendPairs(url, new Object[]{"target_au_id", ids});
        new HttpTask(activity).request(url, null);
    }
}
