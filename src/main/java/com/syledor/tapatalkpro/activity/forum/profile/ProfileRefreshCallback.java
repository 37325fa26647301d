package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.ProgressDialog;

import com.syledor.tapatalkpro.action.ProfileLoadListener;
import com.syledor.tapatalkpro.bean.ProfileUser;

import java.util.ArrayList;

/**
 * Shows a reloaded profile and closes the progress dialog of the reload.
 */
final class ProfileRefreshCallback implements ProfileLoadListener {
    private final ForumProfileFragment fragment;
    private final ProgressDialog dialog;

    ProfileRefreshCallback(ForumProfileFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onProfileLoaded(ProfileUser user, ArrayList resultData, boolean isNetworkError, String errorMessage) {
        dialog.dismiss();
        if (user == null || fragment.profileAdapter == null)
            return;
        fragment.userInfo.setUser(user);
        if (resultData != null)
            fragment.userInfo.setData(resultData);
        fragment.showUserInfo();
    }
}
