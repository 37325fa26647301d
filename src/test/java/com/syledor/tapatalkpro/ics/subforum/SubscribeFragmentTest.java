/*
 * Checks that the subscriptions page shows exactly one subforum and one topic when the store marks
 * those two as subscribed, against a StandInServer started fresh for each test. The test edits the
 * store first, then loads the forum status through ForumStatusLoader and waits on its callback. It
 * then opens SlidingMenuActivity with the forum as an extra and switches pages. The await helper
 * polls a condition while driving the main looper, because the page's results arrive on it
 * asynchronously.
 */
package com.syledor.tapatalkpro.ics.subforum;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The forum home's subscriptions tab lists the subforums and topics the user subscribed to.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeFragmentTest {
    private StandInServer server;
    /**
     * Set only by the load callback; JUnit makes a new instance for each test, so it starts null
     * every time and can serve as the done signal for await.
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
     * Polls up to 300 times and checks before each round, so a condition that is already true
     * returns at once. Each round moves the main looper's clock 50 ms and sleeps 20 ms of real
     * time. When the rounds run out it returns quietly, so the next assertion is what reports the
     * failure.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            // the tab asks for its topics a second after its subforums, so the clock moves on too
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void listsSubscribedSubforumsAndTopics() throws Exception {
        Store store = server.data();
        // The subscriber lists go into the store before anything is loaded, so the page's first
        // requests already see them; each list holds the single id "11".
        Store.find(store.forum(101).optJSONArray("subforums"), "forum_id", "4").put("subscribers", new JSONArray().put("11"));
        Store.find(store.forum(101).optJSONArray("topics"), "topic_id", "1001").put("subscribers", new JSONArray().put("11"));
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
        await(() -> loaded != null);
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent().putExtra("forum", forum)).setup().get();

        activity.switchToPage(1019);
        final SubscribeFragment tab = (SubscribeFragment) activity.currentFragment;
        // Both counts must be exactly one, so an extra or duplicated entry keeps the wait running
        // until it gives up and the assertions below fail.
        await(() -> tab.adapter.getTopics().size() == 1 && tab.displayedSubforums.size() == 1);
        assertEquals("Off topic", tab.displayedSubforums.get(0).getName());
        assertEquals("Best pale ale yeast?", tab.adapter.getTopics().get(0).getTitle());
    }
}
