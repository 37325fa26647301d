/*
 * Robolectric tests that open two settings screens by Intent and check that clicking one CheckBox
 * stores the setting at once. The "channel" extra picks which list of options each screen builds.
 * The CheckBox is found by its position in the screen's list, and the value is read back through a
 * static settings helper with no save step in between.
 */
package com.syledor.tapatalkpro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.syledor.tapatalkpro.TapatalkApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The feed's settings screen (FeedFragment:705) switches what the cards read. */
    @Test
    public void feedSettingsSwitchTheDateFormat() {
        Intent intent = new Intent(TapatalkApp.getInstance(), SettingsActivity.class)
                .putExtra("channel", "feed_settings");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The feed channel is expected to build six rows, so adding or removing an option shifts
        // the index used on the next line.
        assertEquals(6, activity.list.getChildCount());
        CheckBox dates = (CheckBox) activity.list.getChildAt(4);
        // The date switch starts unchecked, so absolute dates are off by default.
        assertFalse(dates.isChecked());

        // performClick toggles the box, and the click alone must persist the change.
        dates.performClick();
        assertTrue(DateFormatSettings.useAbsoluteDate(activity));
    }

    /** The app's push settings (NotificationTabFragment:274) turn a push kind off. */
    @Test
    public void pushSettingsTurnAKindOff() {
        Intent intent = new Intent(TapatalkApp.getInstance(), AdvanceSettingActivity.class)
                .putExtra("channel", "tapatalk_push_settings");
        AdvanceSettingActivity activity = Robolectric.buildActivity(AdvanceSettingActivity.class, intent).setup().get();

        ((CheckBox) activity.list.getChildAt(1)).performClick();
        // The test expects row 1 to be the NT_PM switch.
        assertFalse(ThemeSettings.isPushEnabled(activity, "NT_PM"));
        // Another kind stays enabled, which shows the click changed only one key.
        assertTrue(ThemeSettings.isPushEnabled(activity, "NT_TOPIC"));
    }
}
