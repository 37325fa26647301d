package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

/**
 * Tells the forum's other pages about a topic posted here, so they reload when shown again.
 */
public final class ThreadHelper {
    private Activity activity;
    private ForumStatus forumStatus;

    public ThreadHelper(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public final void onTopicCreated(String subforumId) {
        SlidingMenuActivity.refreshNeeded = true;
    }
}
