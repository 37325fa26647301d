package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;

import com.syledor.tapatalkpro.action.UserTopicsCallback;
import com.syledor.tapatalkpro.bean.SearchResultBean;

/**
 * Adds the topics a forum user started below their profile details.
 */
final class ProfileTopicsCallback implements UserTopicsCallback {
    private final Activity activity;
    private final ForumProfileFragment fragment;

    ProfileTopicsCallback(Activity activity, ForumProfileFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final void onTopics(SearchResultBean searchResultBean) {
        if (fragment.profileAdapter == null || searchResultBean.getTopics() == null)
            return;
        fragment.profileAdapter.setTopics(searchResultBean.getTopics());
    }
}
