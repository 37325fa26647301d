/*
 * Opens a subforum screen on forum 101 of the local server and checks what its topic page lists
 * and what its menu actions write back to the server's store. setUp loads the forum status first,
 * then builds SubForumActivity for subforum "2" and waits until one topic is listed, so each test
 * starts from a filled page. page() and topics() always read the current activity field, which a
 * test may replace with a newly built screen. Outcomes are verified either through the fragment's
 * adapter rows or by reading server.data() directly.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * A subforum row opened as a user opens it (SubForumActivity): its topics are listed, a new topic
 * is posted from it, and marking it read reaches the forum.
 */
@RunWith(RobolectricTestRunner.class)
public class SubForumActivityTest {
    private StandInServer server;
    /**
     * Reassigned by subforumWithOnlyStickyTopicsListsThem; page() and topics() follow whichever
     * screen it holds.
     */
    private SubForumActivity activity;
    /**
     * Set by the status callback, and null until the forum status has arrived.
     */
    private ForumStatus loaded;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setName("Beer Brewers");
        forum.setUrl("http://beer.forum.example/forum");
        forum.setUserName("alice");
        forum.setPassword("secret");
        // The bare Activity only serves as the loader's context; the result comes back through the
        // callback, not as a return value.
        new ForumStatusLoader(Robolectric.buildActivity(Activity.class).get(), forum).fetchForumStatus(true, new ForumStatusLoadCallback() {
            @Override
            public void onForumStatus(ForumStatus forumStatus) {
                loaded = forumStatus;
            }
        });
        // await never fails on timeout, so a status that never arrives leaves loaded null and
        // setUp carries on.
        await(() -> loaded != null);
        Subforum subforum = new Subforum();
        subforum.setSubforumId("2");
        subforum.setName("Ales");
        // The extras carry the subforum, the forum and its id 101 as an int. All three are carried
        // over later when this intent is copied.
        Intent intent = new Intent().putExtra("subforum", subforum).putExtra("tapatalkforum", forum)
                .putExtra("tapatalk_forum_id", 101);
        activity = Robolectric.buildActivity(SubForumActivity.class, intent).setup().get();
        // Waiting for exactly one Topic row means every test begins after the first page has been
        // filled.
        await(() -> topics() == 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Up to 300 rounds of idling the main looper and sleeping 20 ms, about six seconds. It
        // simply returns on timeout, so each caller asserts the outcome itself.
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private SubforumTopicFragment page() {
        // Returns null until the fragment is attached to content_frame; callers that run early
        // must allow for that.
        return (SubforumTopicFragment) activity.getSupportFragmentManager().findFragmentById(com.gcspublishing.beerforum.R.id.content_frame);
    }

    private int topics() {
        // Reports 0 while the page or its adapter is missing, so await can poll this before the
        // list exists.
        if (page() == null || page().adapter == null)
            return 0;
        int count = 0;
        // Counts only Topic instances and skips other rows in the adapter, such as section
        // markers.
        for (Object item : page().adapter.getItems())
            count += item instanceof Topic ? 1 : 0;
        return count;
    }

    @Test
    public void listsTheSubforumsTopics() {
        Topic topic = null;
        // Keeps the last Topic seen; with the single topic setUp waited for, that is the only one.
        for (Object item : page().adapter.getItems())
            if (item instanceof Topic)
                topic = (Topic) item;
        assertEquals("Best pale ale yeast?", topic.getTitle());
    }

    @Test
    public void subforumWithOnlyStickyTopicsListsThem() throws Exception {
        // Marks topic 1002 in the server store with mode TOP before the second screen loads, so
        // that screen's fetch sees the change.
        Store.find(server.data().forum(101).optJSONArray("topics"), "topic_id", "1002").put("mode", "TOP");
        Subforum lagers = new Subforum();
        lagers.setSubforumId("3");
        lagers.setName("Lagers");
        // Copies the first screen's intent and swaps only the subforum extra, keeping the forum
        // extras; activity now points at the Lagers screen.
        activity = Robolectric.buildActivity(SubForumActivity.class, new Intent(activity.getIntent()).putExtra("subforum", lagers)).setup().get();
        await(() -> topics() == 1);
        assertEquals(1, topics());
        // Besides the one Topic row, the list must include the SECTION_ANNOUNCE marker row.
        assertTrue(page().adapter.getItems().contains(TopicForumListAdapter.SECTION_ANNOUNCE));
    }

    @Test
    public void newTopicIsPostedAndListed() throws Exception {
        // Menu item 1004 on the fragment is expected to start CreateTopicActivity, which is
        // checked just below.
        page().onOptionsItemSelected(new RoboMenuItem(1004));
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateTopicActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CreateTopicActivity> composer = Robolectric.buildActivity(CreateTopicActivity.class, started).setup();
        CreateTopicActivity create = composer.get();
        // The compose form is the first child of content_frame; its child 0 gets the title and
        // child 1 the body.
        android.widget.LinearLayout form = (android.widget.LinearLayout) ((android.widget.FrameLayout)
                create.findViewById(com.gcspublishing.beerforum.R.id.content_frame)).getChildAt(0);
        ((android.widget.EditText) form.getChildAt(0)).setText("Dry hopping");
        ((android.widget.EditText) form.getChildAt(1)).setText("How long?");
        // Item 1 on the composer sends the topic, and await then waits for the composer to finish.
        create.onOptionsItemSelected(new RoboMenuItem(1));
        await(() -> create.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(create).getResultCode());

        // Robolectric does not route the composer's result back, so the result intent is handed to
        // the subforum screen by hand with request code 1.
        activity.onActivityResult(1, Activity.RESULT_OK, Shadows.shadowOf(create).getResultIntent());
        // The list should reload to two topics: the one from setUp plus the new one.
        await(() -> topics() == 2);
        assertEquals(2, topics());
        boolean stored = false;
        // Scans every stored topic of forum 101; any one titled Dry hopping counts.
        for (JSONObject t : Store.items(server.data().forum(101).optJSONArray("topics")))
            stored |= "Dry hopping".equals(t.optString("topic_title"));
        assertTrue(stored);
    }

    @Test
    public void followSubscribesTheSubforumOnTheForum() throws Exception {
        // The follow item 1003 is selected twice in a row. Afterwards the subforum record must
        // still hold a subscribers list whose first entry is "11".
        page().onOptionsItemSelected(new RoboMenuItem(1003));
        page().onOptionsItemSelected(new RoboMenuItem(1003));
        final JSONObject ales = Store.find(server.data().forum(101).optJSONArray("subforums"), "forum_id", "2");
        await(() -> ales.has("subscribers"));
        assertEquals("11", ales.getJSONArray("subscribers").getString(0));
    }

    @Test
    public void markReadMarksTheSubforumRead() throws Exception {
        page().onOptionsItemSelected(new RoboMenuItem(7002));
        // Despite the variable name, this is topic 1001's record; marking the subforum read must
        // add "11" to its read_by.
        final JSONObject ales = Store.find(server.data().forum(101).optJSONArray("topics"), "topic_id", "1001");
        await(() -> ales.has("read_by"));
        assertEquals("11", ales.getJSONArray("read_by").getString(0));
        // Topic 1002 is expected to stay without read_by after the same action.
        JSONObject lagers = Store.find(server.data().forum(101).optJSONArray("topics"), "topic_id", "1002");
        assertTrue(!lagers.has("read_by"));
    }
}
