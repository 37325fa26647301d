package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tools.url.ForumUrls;

/**
 * Stops following a user, by forum account and/or app account, on the app's server
 * (follow/remove). The callback may be null.
 */
public final class UnfollowUserAction {
    private Activity activity;

    public UnfollowUserAction(Activity activity) {
        this.activity = activity;
    }

    public final void unfollow(String forumId, String userId, String targetAuid, ActionResultCallback callback) {
        new UserRequestHandler(activity).executeAction(ForumUrls.getFollowRemoveUrl(activity, forumId, userId, targetAuid), callback);
    }
}
