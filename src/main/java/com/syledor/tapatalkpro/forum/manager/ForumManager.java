package com.syledor.tapatalkpro.forum.manager;

import android.content.Context;

/**
 * Holds the application context that screens opened from outside a forum, such as the compose
 * screen started from the feed, work with.
 */
public final class ForumManager {
    private static ForumManager instance;
    private Context context;

    public static synchronized ForumManager getInstance() {
        if (instance == null) {
            instance = new ForumManager();
        }
        return instance;
    }

    public void prepare(Context context) {
        this.context = context.getApplicationContext();
    }
}
