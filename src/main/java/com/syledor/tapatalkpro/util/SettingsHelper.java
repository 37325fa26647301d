package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * Stores a switch of the settings in the app's prefs.
 */
public class SettingsHelper {

    public static void setBoolean(String key, boolean value) {
        PrefsUtil.getPrefs(TapatalkApp.getInstance()).edit().putBoolean(key, value).apply();
    }
}
