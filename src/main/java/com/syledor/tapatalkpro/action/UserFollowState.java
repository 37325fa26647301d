package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.DaoManager;

/**
 * Follow state of app users as the device keeps it (the following-user table that the follow
 * and unfollow requests update), and what a profile shows after an unfollow.
 */
public final class UserFollowState {

    public static boolean isFollowing(Context context, int auid) {
        return DaoManager.getFollowingUserDao().isFollowing(auid);
    }

    public static void onTapatalkUserUnfollowed(Activity activity, int auid, String name) {
        showUnfollowed(activity, name);
    }

    public static void onForumUserUnfollowed(Activity activity, ForumStatus forumStatus, int uid, String name) {
        showUnfollowed(activity, name);
    }

    private static void showUnfollowed(Context context, String name) {
        Toast.makeText(context, context.getString(R.string.feedcard_dialog_unfollow) + " " + name, Toast.LENGTH_SHORT).show();
    }
}
