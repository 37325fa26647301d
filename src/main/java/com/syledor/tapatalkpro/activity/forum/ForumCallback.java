package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Host of forum fragments: hands them the activity and the forum they work on, and hears about
 * the actions they run.
 */
public interface ForumCallback {
    Activity getActivity();

    ForumStatus getForumStatus();

    default void onActionStarted() {
    }

    default void onActionFinished() {
    }

    default void onResult(int status, Object result) {
    }
}
