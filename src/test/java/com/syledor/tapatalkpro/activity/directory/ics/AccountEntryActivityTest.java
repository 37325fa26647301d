/*
 * Drives AccountEntryActivity through Robolectric against a server that is started before each
 * test and stopped after it. The tests check which tab a launch intent selects, and that a first
 * start with neither the skip flag nor a saved login hands off to onboarding and finishes. They
 * also check that a signed-in start loads the account and its forums, and that the options menu
 * leads to the user's photos. The signed-in tests poll with waitFor instead of asserting straight
 * after setup. signInAlice and waitFor are public and static so other tests can reuse them.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.onboarding.OnboardingPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountEntryActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in the stand-in server's user alice, as a sign-in reply would. */
    public static void signInAlice() throws Exception {
        // Must run before the activity is built, because the tests that call it expect the
        // signed-in path from the first setup.
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 1).put("token", "tok-alice").put("username", "alice"), true);
    }

    /** Runs the main looper until the condition holds (server replies are posted to it). */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls at most 500 times with a 20 ms sleep after each idle, about ten seconds in all.
        // The condition is checked before each round, so a condition that already holds costs no
        // idling.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Checks once more and fails the test if the condition still does not hold, so a timeout
        // shows up here rather than at a later assertion.
        assertTrue(condition.call());
    }

    @Test
    public void launcherOpensOnTheTabItIsGiven() {
        // commit() writes the skip flag synchronously before the activity is built. Leaving it
        // unset with no login saved, as the next test does, leads to onboarding instead of the
        // tabs.
        OnboardingPrefs.getPrefs().edit().putBoolean("IS_SKIP", true).commit();
        Intent intent = new Intent().putExtra(AccountEntryActivity.TAB_INDEX_KEY, 2);
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.account_entry_tabs);
        assertEquals(4, tabs.getTabCount());
        // Index 2 from TAB_INDEX_KEY is zero-based, so the third of the four tabs must be the
        // selected one.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertTrue(activity.getApplication() instanceof com.syledor.tapatalkpro.TapatalkApp);
    }

    @Test
    public void firstStartWithoutAccountOpensOnboarding() {
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // getNextStartedActivity takes the first intent the activity started, so this checks the
        // very first hand-off.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ObEntryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startLoadsTheAccountAndItsForums() throws Exception {
        signInAlice();
        final AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // auInfoLoaded is read on each round; the assertions below only make sense once it
                // is true.
                return activity.auInfoLoaded;
            }
        });
        assertTrue(activity.authorized);
        assertEquals(2, activity.getForums().size());
        // The test does not fix the forum order, so Beer Brewers may be either of the two.
        assertTrue("Beer Brewers".equals(activity.getForums().get(0).getName()) || "Beer Brewers".equals(activity.getForums().get(1).getName()));
    }

    /** The feed tab's menu opens the user's photos, which lists the pictures of her posts and chats. */
    @Test
    public void menuOpensTheUsersPhotos() throws Exception {
        signInAlice();
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // 8002 is the id the options menu gives the photos entry; comparing its title with
        // R.string.my_photos confirms it is that entry.
        android.view.MenuItem item = Shadows.shadowOf(activity).getOptionsMenu().findItem(8002);
        assertEquals(activity.getString(R.string.my_photos), item.getTitle().toString());
        // Dispatches through onMenuItemSelected with the options panel feature, the same route a
        // tap on the menu takes.
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // Robolectric does not start the next screen by itself, so the captured intent is fed into
        // a new MyResourceActivity.
        MyResourceActivity photos = Robolectric.buildActivity(MyResourceActivity.class, next).setup().get();
        final android.widget.ListView list = (android.widget.ListView) photos.fragments.get(0).getView();
        // Four rows are expected, and the first row's item is compared as a post title string.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Best pale ale yeast?", list.getAdapter().getItem(0));
    }
}
