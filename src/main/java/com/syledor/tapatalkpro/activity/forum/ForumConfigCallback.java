package com.syledor.tapatalkpro.activity.forum;

import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Shows ForumMenuActivity's root page once the forum's config has loaded.
 */
final class ForumConfigCallback implements ForumStatusLoadCallback {
    private final ForumMenuActivity activity;

    ForumConfigCallback(ForumMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onForumStatus(ForumStatus forumStatus) {
        activity.forumStatus = forumStatus;
        activity.showRootFragment();
    }
}
