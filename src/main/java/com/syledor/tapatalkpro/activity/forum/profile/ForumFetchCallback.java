package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * Gets the forum of a profile opened by forum id alone, then loads that forum's status.
 */
final class ForumFetchCallback implements ForumListCallback {
    private final ForumProfileFragment fragment;

    ForumFetchCallback(ForumProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(ArrayList<TapatalkForum> forums) {
        if (forums == null || forums.isEmpty() || fragment.profilesActivity == null) {
            fragment.progressView.setVisibility(View.GONE);
            return;
        }
        fragment.forum = forums.get(0);
        fragment.refreshForumData(fragment.profilesActivity, fragment.forum);
    }
}
