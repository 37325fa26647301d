package com.syledor.tapatalkpro.follow;

import android.view.View;

import com.syledor.tapatalkpro.bean.UserBean;

/**
 * Taps on a FollowListAdapter row: the row itself, or its follow button.
 */
public interface UserClickListener {

    void onUserItemClick(UserBean userBean, View view, int position);

    void onUserClick(UserBean userBean);

    void onFollowToggle(UserBean userBean, boolean shouldFollow);
}
