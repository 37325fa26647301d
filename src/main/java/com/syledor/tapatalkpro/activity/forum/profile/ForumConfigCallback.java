package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Loads the profile once the forum's status (config and login) has loaded.
 */
final class ForumConfigCallback implements ForumStatusLoadCallback {
    private final ForumProfileFragment fragment;

    ForumConfigCallback(ForumProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onForumStatus(ForumStatus forumStatus) {
        ForumProfileFragment.currentForumStatus = forumStatus;
        if (fragment.profilesActivity == null)
            return;
        fragment.profilesActivity.setForumStatus(forumStatus);
        fragment.loadProfile();
    }

    @Override
    public final void onFailure(boolean result, String errorMsg) {
        fragment.progressView.setVisibility(View.GONE);
    }
}
