/*
 * Exercises the topic-list path in two ways. TopicListLoader fetches subforum 2 from the
 * StandInServer and hands a TopicListResponse to its callback, and ForumTopicRequest.parse turns a
 * raw reply map into topics directly. setUp gives both tests a ForumStatus whose forum has id 101
 * and a URL, and tearDown stops the server after each test.
 */
package com.syledor.tapatalkpro.bean.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicListCallback;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicListLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.data.TopicListResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ForumTopicRequestTest {
    private StandInServer server;
    private ForumStatus forumStatus;
    /**
     * Set by the loader callback and polled by the test; it stays null until the load has
     * delivered its response.
     */
    private TopicListResponse page;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        forumStatus = new ForumStatus(RuntimeEnvironment.application);
        forumStatus.tapatalkForum = new TapatalkForum();
        forumStatus.tapatalkForum.setId(101);
        forumStatus.tapatalkForum.setUrl("http://beer.forum.example/forum");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void subforumPageListsItsTopics() throws Exception {
        new TopicListLoader(forumStatus, RuntimeEnvironment.application).loadTopics("2", new TopicListCallback() {
            @Override
            public void onTopicsLoaded(TopicListResponse response) {
                page = response;
            }
        }, 0);
        // Waits at most 250 rounds of 20 ms, about five seconds. Each round idles the main looper
        // so that a callback posted there can run and fill page.
        for (int i = 0; i < 250 && page == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, page.getTotalCount());
        Topic topic = page.getTopics().get(0);
        assertEquals("1001", topic.getId());
        assertEquals("Best pale ale yeast?", topic.getTitle());
        assertEquals(1, topic.getReplyCount());
        assertTrue(topic.getTimeStamp() > 0);
        assertFalse(topic.isAnn());
        assertFalse(page.isCanPost());
    }

    @Test
    public void announcementPageMarksItsTopics() {
        HashMap<String, Object> topic = new HashMap<String, Object>();
        topic.put("topic_id", "7");
        // The title is given as raw bytes, and the test expects parse to return it as the string
        // Rules.
        topic.put("topic_title", "Rules".getBytes());
        HashMap<String, Object> reply = new HashMap<String, Object>();
        reply.put("total_topic_num", 1);
        reply.put("topics", new Object[]{topic});
        // The test ties the ANN argument to isAnn being true on the parsed topic. The forum id 101
        // set in setUp is expected back on each topic as the string 101.
        TopicListResponse response = (TopicListResponse) new ForumTopicRequest(forumStatus, "ANN").parse(reply);
        assertTrue(response.getTopics().get(0).isAnn());
        assertEquals("Rules", response.getTopics().get(0).getTitle());
        assertEquals("101", response.getTopics().get(0).getTapatalkForumId());
    }
}
