/*
 * Writes per-forum boolean feed prefs under a key prefix plus the forum id, for example
 * "trending_enabled_42". That is the key AdvanceSettingActivity's feed switch reads.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * The feed choices kept per forum: whether its trending topics show, notify, or were
 * unsubscribed.
 */
public class FeedPrefs {

    private static void put(Context context, String key, boolean value) {
        // apply commits to memory at once and writes to disk in the background.
        PrefsUtil.getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setTrendingEnabled(Context context, String forumId, boolean enabled) {
        put(context, "trending_enabled_" + forumId, enabled);
    }

    public static void setTrendingNotify(Context context, String forumId, boolean notify) {
        put(context, "trending_notify_" + forumId, notify);
    }

    public static void setTrendingUnsubscribed(Context context, String forumId, boolean unsubscribed) {
        put(context, "trending_unsubscribed_" + forumId, unsubscribed);
    }
}
