package com.syledor.tapatalkpro.directory.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.sso.SsoManagerTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The feed's card menu acts on the forum as the signed-in app user. */
@RunWith(RobolectricTestRunner.class)
public class FeedActionDialogTest {
    /**
     * A fresh server for each test; its data is what the feed loads and what the menu action
     * changes.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Runs before every test, so each activity the test builds starts signed in.
        SsoManagerTest.signIn("alice", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** "Unsubscribe" on a subscribed-topic card drops the subscription on the forum. */
    @Test
    public void unsubscribeOnASubscribedTopicCardUnsubscribesOnTheForum() throws Exception {
        // Finds topic 1001 of forum 101 in the server's data; the last wait polls this same
        // object, so the server's change must land in it.
        final JSONObject topic = Store.find(server.data().forum(101).optJSONArray("topics"), "topic_id", "1001");
        // One id in the subscribers array makes the topic subscribed, which should give it a
        // subscribed-topic card.
        topic.put("subscribers", new JSONArray().put("11"));
        // Tab index 0 opens the home screen on the feed; setup() takes the activity through
        // create, start and resume.
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent().putExtra(AccountEntryActivity.TAB_INDEX_KEY, 0)).setup().get();
        FeedFragment feed = null;
        // Keeps the last FeedFragment among the attached fragments rather than stopping at the
        // first.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            feed = f instanceof FeedFragment ? (FeedFragment) f : feed;
        }
        // Copied into a final local so the anonymous Callable can read it.
        final FeedFragment home = feed;
        // A one-element array lets the Callable write the found position; -1 means not found yet.
        final int[] card = {-1};
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans only once the adapter exists and no load is running, so a half-filled list
                // is not searched; each poll rescans from the start.
                for (int i = 0; home.adapter != null && !home.loading && i < home.adapter.getItems().size(); i++) {
                    Object o = home.adapter.getItems().get(i);
                    // Keeps the last position whose Topic has id 1001.
                    card[0] = o instanceof Topic && "1001".equals(((Topic) o).getId()) ? i : card[0];
                }
                return card[0] != -1;
            }
        });
        Topic subscribed = (Topic) home.adapter.getItems().get(card[0]);
        // The card must be a subscribed-topic card, the kind whose menu offers unsubscribe.
        assertEquals("subscribe_topic", subscribed.getFeedType());
        RecyclerView list = home.recyclerView;
        // Exact 1080 by 20000 px specs make the list tall enough to bind a holder for the card;
        // without measure and layout, findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Opens the card's menu through its more-action icon.
        list.findViewHolderForAdapterPosition(card[0]).itemView.findViewById(R.id.moreaction_icon).performClick();
        // Robolectric's ShadowDialog returns the most recently shown dialog, here the card's menu.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        MoreActionAdapter actions = (MoreActionAdapter) dialog.getListView().getAdapter();
        int unsubscribe = -1;
        // Position of the row whose action key is unsubscribe_topic; it stays -1 if none matches.
        for (int i = 0; i < actions.getCount(); i++) {
            unsubscribe = "unsubscribe_topic".equals(actions.getAction(i)) ? i : unsubscribe;
        }
        // The card must leave the list at once, as the next assert checks synchronously; the
        // server's change comes later, hence the wait.
        Shadows.shadowOf(dialog).clickOnItem(unsubscribe);
        assertFalse(home.adapter.getItems().contains(subscribed));
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return topic.optJSONArray("subscribers").length() == 0;
            }
        });
    }
}
