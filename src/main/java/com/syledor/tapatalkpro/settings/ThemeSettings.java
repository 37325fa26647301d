package com.syledor.tapatalkpro.settings;

import android.app.NotificationManager;
import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * The look-and-feel and notification choices the settings screen stores in the app's prefs.
 */
public class ThemeSettings {
    public static final String THEME_TYPE = "theme_type";
    public static final int THEME_LIGHT = 0;

    /** 0 is the light theme, 1 the dark one. */
    public static int getThemeType(Context context) {
        return PrefsUtil.getPrefs(context).getInt(THEME_TYPE, THEME_LIGHT);
    }

    public static boolean isLightTheme(Context context) {
        return getThemeType(context) == THEME_LIGHT;
    }

    public static boolean isDarkTheme(Context context) {
        return !isLightTheme(context);
    }

    public static boolean isShowAvatar(Context context) {
        return PrefsUtil.getPrefs(context).getBoolean("show_avatar", true);
    }

    public static boolean isShowImage(Context context) {
        return PrefsUtil.getPrefs(context).getBoolean("show_image", true);
    }

    public static boolean isShowPreview(Context context) {
        return PrefsUtil.getPrefs(context).getBoolean("show_preview", true);
    }

    /** A push kind is on unless it was turned off under its key. */
    public static boolean isPushEnabled(Context context, String key) {
        return PrefsUtil.getPrefs(context).getBoolean(key, true);
    }

    public static boolean isGroupingEnabled(Context context) {
        return PrefsUtil.getPrefs(context).getBoolean("notification_grouping", true);
    }

    public static boolean isTopTopicEnabled(Context context) {
        return PrefsUtil.getPrefs(context).getBoolean("push_top_topic", true);
    }

    /** Whether the user turned following (and the follow counts) off in the profiles. */
    public static boolean isFollowDisabled(Context context) {
        return PrefsUtil.getPrefs(context).getBoolean("follow_disabled", false);
    }

    /** Whether ads were removed for this user; only set when the server says the user paid. */
    public static boolean getRemoveAdsStatus(Context context) {
        return PrefsUtil.getPrefs(context).getBoolean("remove_ads", false);
    }

    public static void clearNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
