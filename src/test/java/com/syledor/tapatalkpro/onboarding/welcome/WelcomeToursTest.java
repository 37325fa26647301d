/*
 * Checks two paging welcome screens built on a ViewPager, whose page fragments are exposed through
 * the activity's pages list. In both, next on the first page advances the pager one step. Skip
 * finishes the tour in one screen and opens the account screen in the other.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WelcomeToursTest {

    @Test
    public void welcomeTourPagesOnAndSkipCloses() {
        NewUserWelcomeActivity activity = Robolectric.buildActivity(NewUserWelcomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The tour has twelve pages, while the guide below has six.
        assertEquals(12, pager.getAdapter().getCount());
        // the page's buttons carry their words
        assertEquals(activity.getString(R.string.ob_next), ((android.widget.TextView) activity.pages.get(0).getView().findViewById(R.id.next_btn)).getText().toString());
        assertEquals(activity.getString(R.string.skip), ((android.widget.TextView) activity.pages.get(0).getView().findViewById(R.id.skip)).getText().toString());
        activity.pages.get(0).getView().findViewById(R.id.next_btn).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Skip on the second page closes the activity rather than moving the pager.
        activity.pages.get(1).getView().findViewById(R.id.skip).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideSkipOpensTheAccountScreen() {
        ObWelcomeGuideActivity activity = Robolectric.buildActivity(ObWelcomeGuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        activity.pages.get(0).getView().findViewById(R.id.next_btn).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The first page's fragment is still held in pages after the pager moves, so its skip
        // button can be clicked from there.
        activity.pages.get(0).getView().findViewById(R.id.skip).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountEntryActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra makes this check fail instead of
        // passing.
        assertEquals(1, next.getIntExtra(AccountEntryActivity.EXTRA_ENTRY_TYPE, 0));
    }
}
