package com.syledor.tapatalkpro.settings;

import android.content.Context;

import java.util.Calendar;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * How notifications alert: LED, sound and vibration modes and the quiet hours.
 */
public class NotificationSettings {

    /** 0 is off; other values are the LED colour. */
    public static int getLedMode(Context context) {
        return PrefsUtil.getPrefs(context).getInt("notification_led", 0xff00ff00);
    }

    /** 0 plays the notification sound, 1 is silent. */
    public static int getSoundMode(Context context) {
        return PrefsUtil.getPrefs(context).getInt("notification_sound", 0);
    }

    /** 1 vibrates, 0 doesn't. */
    public static int getVibrateMode(Context context) {
        return PrefsUtil.getPrefs(context).getInt("notification_vibrate", 1);
    }

    /** True inside the quiet hours, when they are turned on (start and end hour, 0-23). */
    public static boolean isQuietMode(Context context) {
        if (!PrefsUtil.getPrefs(context).getBoolean("quiet_hours", false)) {
            return false;
        }
        int start = PrefsUtil.getPrefs(context).getInt("quiet_start", 22);
        int end = PrefsUtil.getPrefs(context).getInt("quiet_end", 7);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return start <= end ? hour >= start && hour < end : hour >= start || hour < end;
    }
}
