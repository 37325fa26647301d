package com.syledor.tapatalkpro.follow;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

/**
 * Gets one page of a FollowListHelper list (empty at the end or on failure).
 */
public interface FollowListCallback {

    void onListLoaded(ArrayList<UserBean> list);
}
