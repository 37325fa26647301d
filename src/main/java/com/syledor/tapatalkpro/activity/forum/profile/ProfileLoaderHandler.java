package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

import com.syledor.tapatalkpro.action.ProfileLoadListener;
import com.syledor.tapatalkpro.action.UserRequestHandler;
import com.syledor.tapatalkpro.bean.ProfileUser;

import java.util.ArrayList;

/**
 * Shows a loaded profile. The first load is followed by the follow-status check (its reply,
 * through ProfilesFollowCallback and ProfileHandler message 5, loads the profile again); with the
 * follow state known, the list, forum card, details and the user's topics are shown.
 */
final class ProfileLoaderHandler implements ProfileLoadListener {
    private final ForumProfileFragment fragment;

    ProfileLoaderHandler(ForumProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProfileLoaded(ProfileUser user, ArrayList resultData, boolean isNetworkError, String errorMessage) {
        if (fragment.profilesActivity == null || !fragment.isAdded())
            return;
        fragment.isLoading = false;
        fragment.userInfo.setUser(user != null ? user : fragment.buildProfileUser());
        ArrayList data = resultData != null ? resultData : new ArrayList();
        if (ForumProfileFragment.currentForumStatus.isLogin())
            data.add(0, "item_addpost");
        fragment.userInfo.setData(data);
        fragment.userInfo.setUserInfoAction(fragment.profileLoader);
        if (fragment.followBean == null) {
            new UserRequestHandler(fragment.profilesActivity).checkFollowStatus(
                    ForumProfileFragment.currentForumStatus.getForumId(), fragment.userId,
                    new ProfilesFollowCallback(fragment.profilesActivity, fragment));
            return;
        }
        fragment.progressView.setVisibility(View.GONE);
        fragment.setupAdapter();
        fragment.showForumHeader();
        fragment.showUserInfo();
        fragment.loadUserTopics();
        if (!fragment.userId.equalsIgnoreCase(ForumProfileFragment.currentForumStatus.getUserId()))
            fragment.showFollowTipDialog();
        fragment.profilesActivity.invalidateOptionsMenu();
    }
}
