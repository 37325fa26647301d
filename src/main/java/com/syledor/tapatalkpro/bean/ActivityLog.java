package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * Records when the user was last active in the app.
 */
public class ActivityLog {

    public static final String KEY_LAST_ACTIVE = "last_active_time";

    public static void record(Context context) {
        PrefsUtil.getPrefs(context).edit().putLong(KEY_LAST_ACTIVE, System.currentTimeMillis()).apply();
    }
}
