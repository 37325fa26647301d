package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Host of forum fragments: hands them the activity and the forum they work on, and hears about
 * the forum work they run.
 */
public interface ForumCallback {
    void onForumUpdate();

    void onForumLoaded();

    void onForumEvent(int status, Object result);

    ForumStatus getForumStatus();

    Activity getHostActivity();
}
