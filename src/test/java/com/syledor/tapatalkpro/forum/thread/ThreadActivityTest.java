package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tools.SyledorGalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * A topic opened from a list (Topic.openThreadActivity's extras) or from outside its forum
 * (TopicOpener): its posts, their pictures and likers.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadActivityTest {
    private StandInServer server;
    /**
     * Every controller built during a test; tearDown destroys each one before stopping the server.
     */
    private ArrayList<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AccountEntryActivityTest.signInAlice();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        server.stop();
    }

    /** Opens the thread screen with these extras and waits for this many posts. */
    private LinearLayout openThread(Intent intent, final int count) throws Exception {
        // setup runs create, start and resume, so the activity begins loading its posts right
        // away.
        ActivityController<ThreadActivity> screen = Robolectric.buildActivity(ThreadActivity.class, intent).setup();
        screens.add(screen);
        // The posts sit in a LinearLayout inside a ScrollView that is the first child of the
        // content frame; changing that nesting breaks these casts.
        ViewGroup frame = (ViewGroup) screen.get().findViewById(R.id.content_frame);
        final LinearLayout posts = (LinearLayout) ((ScrollView) frame.getChildAt(0)).getChildAt(0);
        // Waits for an exact count, so the count passed in must equal the topic's number of posts
        // in the server data.
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return posts.getChildCount() == count;
            }
        });
        return posts;
    }

    /**
     * A bare activity stands in for the screen that opens a topic, so the intent it starts can be
     * read from its shadow.
     */
    private Activity caller() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screens.add(screen);
        return screen.get();
    }

    /** A post's [img] picture and picture attachment open the gallery at that picture; its likes open the likers. */
    @Test
    public void postShowsItsPicturesAndLikers() throws Exception {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setUrl("http://beer.forum.example/forum");
        Topic topic = new Topic();
        topic.setId("1001");
        // The intent carries what a topic list passes: the Topic, the TapatalkForum and the forum
        // id as a string; two posts are expected.
        LinearLayout posts = openThread(new Intent().putExtra("topic", topic).putExtra("forum", forum).putExtra("forumId", "101"), 2);
        // Index 1 is the second post, the one with the two pictures.
        View post = posts.getChildAt(1);
        assertEquals("A clean American ale strain works well.", ((TextView) post.findViewById(R.id.post_content)).getText().toString());
        final LinearLayout images = (LinearLayout) post.findViewById(R.id.post_images);
        assertEquals(2, images.getChildCount());
        // The pictures' click listeners are not set at once, so the test waits for both before it
        // clicks.
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return images.getChildAt(0).hasOnClickListeners() && images.getChildAt(1).hasOnClickListeners();
            }
        });
        // Clicking the second picture should open the gallery at position 1, with the full list of
        // picture URLs; entry 1 is the attachment's URL under the forum's URL.
        images.getChildAt(1).performClick();
        Intent gallery = Shadows.shadowOf((Activity) posts.getContext()).getNextStartedActivity();
        assertEquals(SyledorGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("position", -1));
        assertEquals("http://beer.forum.example/forum/files/kettle.jpg", gallery.getStringArrayListExtra("data").get(1));
        TextView likes = (TextView) post.findViewById(R.id.post_likes);
        // The label shows the number of likers, here 2; clicking it shows a dialog that lists them
        // in order.
        assertEquals("2 Likes", likes.getText().toString());
        likes.performClick();
        ListView likers = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        assertEquals("bob", name(likers, 0));
        assertEquals("carol", name(likers, 1));
        // Builds the first liker's row and checks that its avatar view is visible.
        assertEquals(View.VISIBLE, likers.getAdapter().getView(0, null, likers).findViewById(R.id.user_icon).getVisibility());
    }

    /** A trending row or search result of a forum alice doesn't follow comes without its forum: it is fetched, then the posts. */
    @Test
    public void topicWithoutItsForumShowsItsPosts() throws Exception {
        // Only the topic id and forum id 103 are set, so TopicOpener must find forum 103 on its
        // own before the thread can show its three posts.
        Topic topic = new Topic();
        topic.setId("3001");
        topic.setTapatalkForumId("103");
        Activity home = caller();
        TopicOpener.openTopic(home, topic, "account", "feed");
        LinearLayout posts = openThread(Shadows.shadowOf(home).getNextStartedActivity(), 3);
        assertEquals("Three pounds of honey per gallon?", ((TextView) posts.getChildAt(0).findViewById(R.id.post_content)).getText().toString());

        // the author's name opens their profile in that forum
        posts.getChildAt(0).findViewById(R.id.post_author).performClick();
        Intent profile = Shadows.shadowOf((Activity) posts.getContext()).getNextStartedActivity();
        assertEquals(ProfilesActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the author's user id 32 and the forum id, both as strings.
        assertEquals("32", profile.getStringExtra("userid"));
        assertEquals("103", profile.getStringExtra("tapatalk_forum_id"));
    }

    /** The trending-tags and interests cards are topics with no ids: a tap on their body opens no thread. */
    @Test
    public void topicWithNoIdOpensNothing() {
        // The fields are empty strings, not nulls, as on the feed's cards; TopicOpener is expected
        // to start nothing for them.
        Topic card = new Topic();
        card.setFeedType("trend_tags");
        card.setId("");
        card.setTapatalkForumId("");
        Activity home = caller();
        TopicOpener.openTopic(home, card, "account", "feed");
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    /**
     * Builds the row view at that position straight from the adapter, without laying out the list,
     * and reads its user name.
     */
    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.user_name)).getText().toString();
    }
}
