package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tools.url.ForumUrls;

/**
 * Follows a user, by forum account (forum id and user id) and/or app account (target_au_id), on
 * the app's server (follow/add). The callback may be null.
 */
public final class FollowUserAction {
    private Activity activity;

    public FollowUserAction(Activity activity) {
        this.activity = activity;
    }

    public final void follow(String forumId, String userId, String targetAuid, String targetName, int currentUid,
                             String currentName, boolean isTopic, ActionResultCallback callback) {
        new UserRequestHandler(activity).executeAction(ForumUrls.getFollowAddUrl(activity, forumId, userId, targetAuid,
                targetName, currentUid, currentName, isTopic), callback);
    }
}
