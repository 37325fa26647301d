/*
 * Robolectric test of the notifications tab, which opens the account screen on tab index 3 and
 * checks that the tab's child lists show what the server holds. The test finds
 * NotificationTabFragment among the activity's fragments, waits for its SubscriptionFragment to
 * load one notification, then drives the activity's options menu to switch to
 * YouNotificationFragment and back. It ends with the mark-all-read item and waits until the server
 * has no unread notification left for account id 1. A server is started and a user signed in
 * before the test, and the server is stopped after it.
 */
package com.syledor.tapatalkpro.directory.notification;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.bean.NotificationData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NotificationTabFragmentTest {
    /**
     * Started fresh in setUp and stopped in tearDown; the final check reads this server's stored
     * notifications.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AccountEntryActivityTest.signInAlice();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects titles only from NotificationData entries, so other kinds of adapter items add
     * nothing. It dereferences the adapter, so callers must check that the adapter is non-null
     * first, as the waits below do.
     */
    private static ArrayList<String> titles(BaseSubscriptionFragment list) {
        ArrayList<String> titles = new ArrayList<String>();
        for (Object item : list.adapter.getItems()) {
            if (item instanceof NotificationData) {
                titles.add(((NotificationData) item).getTitle());
            }
        }
        return titles;
    }

    /**
     * Returns the first child fragment that is an instance of the type, or null if there is none;
     * a null parent throws.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void notificationsTabListsTheServersNotificationsOnBothTabs() throws Exception {
        // setup() runs the activity through create, start and resume, so its fragments are
        // attached before the loop searches them.
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent().putExtra(AccountEntryActivity.TAB_INDEX_KEY, 3)).setup().get();
        NotificationTabFragment tab = null;
        // If more than one fragment matches, the loop keeps the last one. If none match, tab stays
        // null and child() throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationTabFragment) {
                tab = (NotificationTabFragment) f;
            }
        }
        final SubscriptionFragment subscriptions = child(tab, SubscriptionFragment.class);
        // The adapter check comes first because titles() would throw on a null adapter while the
        // list is still loading.
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return subscriptions.adapter != null && titles(subscriptions).size() == 1;
            }
        });
        assertEquals("bob replied in Best pale ale yeast?", titles(subscriptions).get(0));

        // the home screen's menu on this tab switches the lists
        RoboMenu menu = new RoboMenu(activity);
        // The menu must be prepared before findItem, which returns null for items that were never
        // added.
        activity.onPrepareOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(3001));
        // Runs the child transaction queued by the menu item now, so the lookup below can find the
        // fragment it adds.
        tab.getChildFragmentManager().executePendingTransactions();
        final YouNotificationFragment you = child(tab, YouNotificationFragment.class);
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // you is looked up once before the wait, so a null here means the transaction did
                // not add it.
                return you != null && you.adapter != null && titles(you).size() == 1;
            }
        });
        assertEquals("carol liked your post", titles(you).get(0));
        // Switching hides one list and shows the other rather than removing it, so both fragments
        // stay attached.
        assertEquals(true, you.isVisible() && subscriptions.isHidden());

        activity.onOptionsItemSelected(menu.findItem(3002));
        tab.getChildFragmentManager().executePendingTransactions();
        assertEquals(true, subscriptions.isVisible() && you.isHidden());
        activity.onOptionsItemSelected(menu.findItem(3003));
        // This is checked right after the menu call, with no wait, so the local items must already
        // be marked read; only the server side is polled below.
        for (Object item : subscriptions.adapter.getItems()) {
            assertEquals(false, item instanceof NotificationData && ((NotificationData) item).isUnread());
        }
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns false while any stored notification of account id 1 still has read equal
                // to 0.
                for (JSONObject n : Store.items(server.data().list("notifications"))) {
                    if (n.optInt("au_id") == 1 && n.optInt("read") == 0) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
