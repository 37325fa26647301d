package com.syledor.tapatalkpro.action.remote;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * The forum a profile screen shows and the screen's activity, kept together while the profile is
 * open.
 */
public class ForumListener {
    private ForumStatus forumStatus;
    private Activity activity;

    public ForumListener(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
    }
}
