/*
 * Reads whether times are shown as absolute dates; relative time is simply the opposite.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * Whether times are shown as dates ("12/03/2026 10:20") or relative ("5 minutes ago").
 */
public class DateFormatSettings {
    public static final String ABSOLUTE_DATE = "use_absolute_date";

    public static boolean useAbsoluteDate(Context context) {
        // Unset means relative times; SettingsActivity's addFalseSwitch stores false explicitly.
        return PrefsUtil.getPrefs(context).getBoolean(ABSOLUTE_DATE, false);
    }

    public static boolean useRelativeTime(Context context) {
        return !useAbsoluteDate(context);
    }
}
