package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.action.PushSettingsUpdater;
import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * Per-forum notification switches and the LED colour.
 */
public class LedSettings {

    /** The chosen LED colour, or -1 to use the LED mode's colour. */
    public static int getLedColor(Context context) {
        return PrefsUtil.getPrefs(context).getInt("notification_led_color", -1);
    }

    /** Whether pushes of the forum account are shown. */
    public static boolean isNotificationEnabled(Context context, int forumId) {
        return PrefsUtil.getPrefs(context).getBoolean(forumId + "pushsetting_all", true);
    }

    /** Turns the blog pushes of the forum off, here and on the server. */
    public static void unsubscribeBlog(Activity activity, int forumId, String userId, int siteType) {
        PrefsUtil.getPrefs(activity).edit().putBoolean(forumId + "pushsetting_blog", false).apply();
        new PushSettingsUpdater(activity).updatePushSetting(forumId, userId, "blog", "0");
    }
}
