package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * The list choices of the settings screen.
 */
public class UnreadListSettings {

    /** Whether a read topic leaves the unread list at once. */
    public static boolean isRemoveOnRead(Context context) {
        return PrefsUtil.getPrefs(context).getBoolean("remove_on_read", false);
    }
}
