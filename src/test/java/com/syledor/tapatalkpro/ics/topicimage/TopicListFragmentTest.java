/*
 * Drives the forum's home screen against a StandInServer started fresh for each test, covering its
 * topic pages, the mark-all-read action, the participated entry of the side menu and a subforum's
 * subscribe toggle. Each test goes through openForum, which loads the forum status first and then
 * builds SlidingMenuActivity and waits until it holds a status of its own. Pages are reached by
 * numeric ids through switchToPage, and the shown fragment is read from currentFragment.
 * Assertions check both the screen's lists and the server's store, which the tests read directly.
 */
package com.syledor.tapatalkpro.ics.topicimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;

import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The forum's home opened for a forum account (SlidingMenuActivity): its topic tabs list the
 * forum's topics, the participated tab from its menu the topics the user posted in, and
 * mark-all-read marks them read on the forum; a subforum's Subscribe item swaps with Unsubscribe.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicListFragmentTest {
    private StandInServer server;
    /**
     * Filled by the status callback in openForum and used as its done signal; it is null again in
     * each test because JUnit builds a new instance per test.
     */
    private ForumStatus loaded;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unlike the subforum test's helper, this runs only the looper tasks already due and never
     * moves its clock forward, so delayed posts are not reached. It gives up silently after 300
     * rounds of 20 ms sleep.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * The adapter's item list can hold objects other than topics, so only Topic instances are
     * counted; an empty list gives 0.
     */
    private static int topics(TopicListFragment page) {
        int count = 0;
        for (Object item : page.adapter.getItems())
            count += item instanceof Topic ? 1 : 0;
        return count;
    }

    /** The forum's home opened for alice's account on the forum, once its status is loaded. */
    private SlidingMenuActivity openForum() throws Exception {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setName("Beer Brewers");
        forum.setUrl("http://beer.forum.example/forum");
        forum.setUserName("alice");
        forum.setPassword("secret");
        new ForumStatusLoader(Robolectric.buildActivity(Activity.class).get(), forum).fetchForumStatus(true, new ForumStatusLoadCallback() {
            @Override
            public void onForumStatus(ForumStatus forumStatus) {
                loaded = forumStatus;
            }
        });
        // The status has to arrive before the activity is built, so that the screen starts from a
        // forum that is already loaded.
        await(() -> loaded != null);
        final SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent().putExtra("forum", forum)).setup().get();
        // The activity fills its own forumStatus asynchronously, so callers can rely on it being
        // non-null only after this wait.
        await(() -> activity.forumStatus != null);
        return activity;
    }

    /** The items the screen's action bar gets when it builds its options menu. */
    private static Menu optionsMenu(Activity activity) {
        // A PopupMenu supplies a real Menu to fill. Create runs before prepare, as on a device, so
        // items the activity hides or swaps in prepare show up correctly. Each call builds a fresh
        // menu, so the result reflects the activity's state at that moment.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    @Test
    public void tabsListTopicsAndMarkAllReadMarksThemRead() throws Exception {
        SlidingMenuActivity activity = openForum();
        assertTrue(activity.forumStatus.isLogin());

        activity.switchToPage(1016);
        final TopicListFragment latest = (TopicListFragment) activity.currentFragment;
        // The wait stops as soon as three topics are listed; the assertion after it is what fails
        // if it timed out.
        await(() -> topics(latest) == 3);
        assertEquals(3, topics(latest));

        activity.switchToPage(1013);
        final TopicListFragment unread = (TopicListFragment) activity.currentFragment;
        await(() -> topics(unread) == 3);
        assertEquals(3, topics(unread));

        // The menu item is handed straight to the fragment, so no menu has to be inflated first.
        unread.onOptionsItemSelected(new RoboMenuItem(100001));
        final Store store = server.data();
        // The third topic is used as the sign that the server work has finished. The loop then
        // requires every topic's first reader to be "11", not just the third.
        await(() -> store.forum(101).optJSONArray("topics").getJSONObject(2).has("read_by"));
        for (JSONObject topic : Store.items(store.forum(101).optJSONArray("topics")))
            assertEquals("11", topic.getJSONArray("read_by").getString(0));
        // After marking, the unread page is expected to drop every topic from its list.
        assertEquals(0, topics(unread));
    }

    @Test
    public void participatedTabInTheMenuListsTheTopicsTheUserPostedIn() throws Exception {
        SlidingMenuActivity activity = openForum();
        ListView menuList = (ListView) activity.findViewById(R.id.menu_list);
        // Stays -1 if no menu row equals the participated label, and the last match wins if
        // several do.
        int position = -1;
        for (int i = 0; i < menuList.getAdapter().getCount(); i++)
            if (activity.getString(R.string.home_page_participated).equals(menuList.getAdapter().getItem(i)))
                position = i;
        // The position is passed as both position and id; no row view is needed because the
        // listener gets the view as null.
        menuList.performItemClick(null, position, position);
        final TopicListFragment participated = (TopicListFragment) activity.currentFragment;
        await(() -> topics(participated) == 2);
        ArrayList<String> titles = new ArrayList<String>();
        for (Object item : participated.adapter.getItems())
            if (item instanceof Topic)
                titles.add(((Topic) item).getTitle());
        // The comparison checks the order of the titles as well as which titles appear.
        assertEquals(Arrays.asList("Lager fermentation temperature", "Best pale ale yeast?"), titles);
    }

    @Test
    public void subforumSubscribeTurnsIntoUnsubscribeAndBack() throws Exception {
        SlidingMenuActivity activity = openForum();
        activity.switchToPage(7003);
        final ListFragment browse = (ListFragment) activity.currentFragment;
        // The list adapter is set asynchronously, so clicking before it exists would have no row
        // to act on.
        await(() -> browse.getListAdapter() != null);
        browse.getListView().performItemClick(null, 1, 1);
        // Runs the work the click posted, so the subforum's menu state is in place before the
        // first menu is built.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.forumnavigateactivity_menu_subscribe), optionsMenu(activity).findItem(1003).getTitle());

        // Clicking toggles the items at once: 1003 disappears and 1007 appears, while the store is
        // updated later, which is why only the store checks wait.
        Shadows.shadowOf(activity).clickMenuItem(1003);
        assertNull(optionsMenu(activity).findItem(1003));
        assertEquals(activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe), optionsMenu(activity).findItem(1007).getTitle());
        // This JSON object is fetched once and read again by the later waits, so they see changes
        // only if the store updates this same object in place.
        final JSONObject offTopic = Store.find(server.data().forum(101).optJSONArray("subforums"), "forum_id", "4");
        await(() -> offTopic.has("subscribers") && offTopic.getJSONArray("subscribers").length() == 1);
        assertEquals("11", offTopic.getJSONArray("subscribers").getString(0));

        Shadows.shadowOf(activity).clickMenuItem(1007);
        assertNull(optionsMenu(activity).findItem(1007));
        assertNotNull(optionsMenu(activity).findItem(1003));
        await(() -> offTopic.getJSONArray("subscribers").length() == 0);
        assertEquals(0, offTopic.getJSONArray("subscribers").length());
    }
}
