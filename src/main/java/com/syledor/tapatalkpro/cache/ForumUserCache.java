/*
 * Keeps one shared instance and stores each forum's user list in ListCache under "forum_users_"
 * plus the forum id.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

/**
 * The users met in a forum's conversations, kept per forum in the {@link ListCache}.
 */
public class ForumUserCache {
    private static ForumUserCache instance;
    private final ListCache cache;

    private ForumUserCache(Context context) {
        cache = ListCache.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls ignore the
     * context they pass.
     */
    public static synchronized ForumUserCache getInstance(Context context) {
        if (instance == null) {
            instance = new ForumUserCache(context);
        }
        return instance;
    }

    /**
     * A lifetime of -1 keeps the list until a later save for the same forum replaces it.
     */
    public void saveUsers(String forumId, ArrayList<UserBean> users) {
        cache.put("forum_users_" + forumId, users, -1);
    }
}
