package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A topic opened from a list (Topic.openThreadActivity's extras): its posts are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheTopicsPosts() throws Exception {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setUrl("http://beer.forum.example/forum");
        Topic topic = new Topic();
        topic.setId("1001");
        Intent intent = new Intent().putExtra("topic", topic).putExtra("forum", forum).putExtra("forumId", "101");
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class, intent).setup().get();
        ListView posts = (ListView) ((FrameLayout) activity.findViewById(R.id.content_frame)).getChildAt(0);
        for (int i = 0; i < 300 && posts.getAdapter().getCount() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(2, posts.getAdapter().getCount());
        assertTrue(((String) posts.getAdapter().getItem(0)).endsWith("Which yeast do you use for pale ales?"));
    }
}
