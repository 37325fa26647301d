package com.syledor.tapatalkpro.ics.conversation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ConversationDetailFragment;
import com.syledor.tapatalkpro.forum.conversation.CreateOrReplyConversationActivity;
import com.syledor.tools.net.okhttp.OkForumHttpUtils;

import okhttp3.Dispatcher;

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
 * The forum's conversations inbox as a grouped push opens it (ForumMenuActivity, page 2333):
 * conversations are listed, one opens with its messages, and a new one is started.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {
    private StandInServer server;
    private ForumMenuActivity activity;
    private ConversationListFragment inbox;
    private ForumStatus loaded;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setUrl("http://beer.forum.example/forum");
        // The forum handed to the loader carries its own user name and password.
        forum.setUserName("alice");
        forum.setPassword("secret");
        new ForumStatusLoader(Robolectric.buildActivity(Activity.class).get(), forum).fetchForumStatus(true, new ForumStatusLoadCallback() {
            @Override
            public void onForumStatus(ForumStatus forumStatus) {
                loaded = forumStatus;
            }
        });
        await(() -> loaded != null);
        // Page type 2333 makes the root fragment the inbox, which the wait below casts it to.
        Intent intent = new Intent().putExtra("page_type", 2333).putExtra("tapatalk_forum_id", 101);
        activity = Robolectric.buildActivity(ForumMenuActivity.class, intent).setup().get();
        // Waits until the first conversation also has its id, not just an entry, so the rows are
        // loaded before any test clicks one.
        await(() -> activity.rootFragment != null && ((ConversationListFragment) activity.rootFragment).conversations.size() > 0
                && ((ConversationListFragment) activity.rootFragment).conversations.get(0).getConv_id() != null);
        inbox = (ConversationListFragment) activity.rootFragment;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The same polling as in the search tests: up to 300 checks 20 ms apart, running the main
     * looper each time, ending without failure when time is up.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void listsConversationsAndOpensOne() throws Exception {
        assertEquals("Brew day", inbox.conversations.get(0).getConv_subject());
        // Calls the item handler directly for row 0 with a null view, so the handler is expected
        // to rely on the position alone.
        inbox.onItemClick(inbox.listView, null, 0, 0);
        await(() -> activity.topFragment instanceof ConversationDetailFragment
                && ((ListFragment) activity.topFragment).getListAdapter() != null);
        // The adapter's first item is the first message, shown as sender and text.
        assertEquals("alice: Brew day on Saturday?", ((ListFragment) activity.topFragment).getListAdapter().getItem(0));
    }

    private CreateOrReplyConversationActivity newConversationToBob() {
        Intent intent = new Intent().putExtra("tapatalk_forum_id", 101).putExtra("is_newConversation", true)
                .putExtra("conversationName", "bob");
        CreateOrReplyConversationActivity create = Robolectric.buildActivity(CreateOrReplyConversationActivity.class, intent).setup().get();
        // The form is the first child of the content frame, and its children 1 and 2 are taken as
        // the subject and body fields; changing the form's child order breaks these casts.
        LinearLayout form = (LinearLayout) ((FrameLayout) create.findViewById(R.id.content_frame)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("Hop order");
        ((EditText) form.getChildAt(2)).setText("Cascade arrived");
        return create;
    }

    @Test
    public void startsAConversation() throws Exception {
        final CreateOrReplyConversationActivity create = newConversationToBob();
        // Item id 1 is used as send, and the screen finishing marks the send as done.
        create.onOptionsItemSelected(new RoboMenuItem(1));
        await(() -> create.isFinishing());
        // The server data starts with one conversation, so a successful send makes two, with the
        // new subject at index 1.
        assertEquals(2, server.data().forum(101).getJSONArray("conversations").length());
        assertEquals("Hop order", Store.items(server.data().forum(101).getJSONArray("conversations")).get(1).optString("conv_title"));
    }

    @Test
    public void secondTapOnSendStartsOneConversation() throws Exception {
        final CreateOrReplyConversationActivity create = newConversationToBob();
        create.onOptionsItemSelected(new RoboMenuItem(1));
        // A second send right after the first must not create another conversation.
        create.onOptionsItemSelected(new RoboMenuItem(1));
        // The wait also requires the HTTP client to have no running calls, so a late second
        // request has landed before the count is checked.
        final Dispatcher calls = OkForumHttpUtils.getInstance(create, null).getOkHttpClient().dispatcher();
        await(() -> create.isFinishing() && calls.runningCallsCount() == 0);
        assertEquals(2, server.data().forum(101).getJSONArray("conversations").length());
    }
}
