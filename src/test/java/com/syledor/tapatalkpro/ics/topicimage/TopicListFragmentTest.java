package com.syledor.tapatalkpro.ics.topicimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.action.ForumFollowAction;
import com.syledor.tapatalkpro.action.ForumStatusCallback2;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The forum's home opened for a forum account (SlidingMenuActivity): its topic tabs list the
 * forum's topics, and mark-all-read marks them read on the forum.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicListFragmentTest {
    private StandInServer server;
    private ForumStatus loaded;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static int topics(TopicListFragment page) {
        int count = 0;
        for (Object item : page.adapter.getItems())
            count += item instanceof Topic ? 1 : 0;
        return count;
    }

    @Test
    public void tabsListTopicsAndMarkAllReadMarksThemRead() throws Exception {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setName("Beer Brewers");
        forum.setUrl("http://beer.forum.example/forum");
        forum.setUserName("alice");
        forum.setPassword("secret");
        new ForumFollowAction(Robolectric.buildActivity(Activity.class).get(), forum).fetchForumStatus(true, new ForumStatusCallback2() {
            @Override
            public void onForumStatus(ForumStatus forumStatus) {
                loaded = forumStatus;
            }
        });
        await(() -> loaded != null);
        final SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent().putExtra("forum", forum)).setup().get();
        await(() -> activity.forumStatus != null);
        assertTrue(activity.forumStatus.isLogin());

        activity.switchToPage(1016);
        final TopicListFragment latest = (TopicListFragment) activity.currentFragment;
        await(() -> topics(latest) == 3);
        assertEquals(3, topics(latest));

        activity.switchToPage(1013);
        final TopicListFragment unread = (TopicListFragment) activity.currentFragment;
        await(() -> topics(unread) == 3);
        assertEquals(3, topics(unread));

        unread.onOptionsItemSelected(new RoboMenuItem(100001));
        final Store store = server.data();
        await(() -> store.forum(101).optJSONArray("topics").getJSONObject(2).has("read_by"));
        for (JSONObject topic : Store.items(store.forum(101).optJSONArray("topics")))
            assertEquals("11", topic.getJSONArray("read_by").getString(0));
        assertEquals(0, topics(unread));
    }
}
