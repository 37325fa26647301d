package com.syledor.tapatalkpro.settings;

import com.gcspublishing.beerforum.R;

/**
 * The app's display settings ("feed_settings"): avatars, images, previews, dates and read topics.
 */
public class SettingsActivity extends AdvanceSettingActivity {

    @Override
    protected void addSwitches(String channel) {
        addSwitch(R.string.setting_show_avatar, "show_avatar", null, null);
        addSwitch(R.string.setting_show_image, "show_image", null, null);
        addSwitch(R.string.setting_show_preview, "show_preview", null, null);
        addSwitch(R.string.setting_mark_read, "mark_read_topics", null, null);
        addFalseSwitch(R.string.setting_absolute_date, DateFormatSettings.ABSOLUTE_DATE);
        addFalseSwitch(R.string.setting_remove_on_read, "remove_on_read");
    }

    /** A switch whose pref is off until turned on. */
    private void addFalseSwitch(int labelResId, String key) {
        if (!prefs.contains(key)) {
            prefs.edit().putBoolean(key, false).apply();
        }
        addSwitch(labelResId, key, null, null);
    }
}
