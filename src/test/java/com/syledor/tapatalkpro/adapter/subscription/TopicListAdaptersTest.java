/*
 * Builds the topic-tab adapter and the subscription adapter directly over generated topics, with
 * no server. It checks where ad rows fall, how many rows unread filtering keeps, and which card
 * numbers subscribed topics get when bound.
 */
package com.syledor.tapatalkpro.adapter.subscription;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.syledor.tapatalkpro.ads.ForumAdController;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Rows of the topic tabs (J13) and of the subscribed tab (J12). */
@RunWith(RobolectricTestRunner.class)
public class TopicListAdaptersTest {

    private static ArrayList<Topic> topics(int from, int count) {
        ArrayList<Topic> list = new ArrayList<Topic>();
        // Ids and titles run from from to from + count - 1, and every id divisible by 3 is marked
        // as having new posts.
        for (int i = from; i < from + count; i++) {
            Topic topic = new Topic();
            topic.setId(String.valueOf(i));
            topic.setTitle("topic " + i);
            topic.setNewPost(i % 3 == 0);
            list.add(topic);
        }
        return list;
    }

    /** An ad row follows every eleven topics, page after page; unread-only keeps the unread ones. */
    @Test
    public void topicTabsPlaceAdsEvenlyAndFilterUnread() {
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class).get();
        TopicsListAdapter adapter = new TopicsListAdapter(activity, null);
        adapter.setTabType(TopicsListAdapter.LATEST_TAB);
        adapter.addTopics(topics(0, 30));
        // The second page extends the same list, so the ad spacing must carry on across the page
        // boundary.
        adapter.addTopics(topics(30, 30));
        ArrayList<Integer> adRows = new ArrayList<Integer>();
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i) instanceof ForumAdController) {
                adRows.add(i);
            }
        }
        // The first ad sits at row 1 after topic 0, then one every 12 rows (11 topics plus the
        // ad). The ad at row 37 comes after 34 topics, so it spans both pages.
        assertEquals(Arrays.asList(1, 13, 25, 37, 49, 61), adRows);

        // Among ids 0 to 59, the multiples of 3 (0, 3, ..., 57) make 20 topics, the count expected
        // to remain.
        adapter.setUnreadOnly(true);
        int unread = 0;
        for (Object item : adapter.getItems()) {
            unread += item instanceof Topic ? 1 : 0;
        }
        assertEquals(20, unread);
    }

    /** Subscribed topics are numbered from 1 after the Forums and Topics title rows. */
    @Test
    public void subscribedTopicsAreNumberedFromOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SubscriptionAdapter adapter = new SubscriptionAdapter(activity, null);
        Subforum subforum = new Subforum();
        subforum.setSubforumId("2");
        subforum.setName("Ales");
        ArrayList<Topic> topics = topics(1, 2);
        adapter.setData(new ArrayList<Subforum>(Arrays.asList(subforum)), topics);
        adapter.rebuildItems();
        FrameLayout parent = new FrameLayout(activity);
        // With one subforum, rows 0 to 2 are the Forums title, the Ales row and the Topics title,
        // so the two topics bind at rows 3 and 4.
        for (int position = 3; position < 5; position++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
        }
        // Card positions are read from the Topic objects after the binding loop, which is where
        // they are expected to be set.
        assertEquals(1, topics.get(0).getCardPosition());
        assertEquals(2, topics.get(1).getCardPosition());
    }
}
