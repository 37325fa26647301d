/*
 * Robolectric tests of TkFirebaseMessagingService: each test builds push data as string pairs,
 * passes it to onMessageReceived, and then inspects what the app's NotificationManager shadow has
 * posted. It checks the activity the content intent targets and its extras, and sometimes the rows
 * the push notification DAO stored or the screen a tap opens. setUp starts a server, signs in and
 * saves forum 101 as followed, so most pushes name fid 101. Posting can finish after
 * onMessageReceived returns, so tests poll the notification count before reading. tearDown
 * destroys any screen tapNotification opened before stopping the server.
 */
package com.syledor.tapatalkpro.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.gcspublishing.beerforum.R;
import com.google.firebase.messaging.RemoteMessage;
import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.chat.ChatFragment;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TkFirebaseMessagingServiceTest {
    private StandInServer server;
    /**
     * Shadow of the application's NotificationManager; size() counts the notifications currently
     * posted.
     */
    private ShadowNotificationManager notifications;
    /**
     * Set only by tapNotification. It stays null otherwise, which is why tearDown checks it before
     * pausing, stopping and destroying the activity.
     */
    private ActivityController<SlidingMenuActivity> opened;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AccountEntryActivityTest.signInAlice();
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setName("Beer Brewers");
        forum.setUrl("http://beer.forum.example/forum");
        forum.setUserId("11");
        forum.setUserName("alice");
        // Forum 101 becomes the followed forum that pushes carrying fid 101 are matched against.
        FollowChecker.saveFollowedForum(forum);
        notifications = Shadows.shadowOf((NotificationManager) RuntimeEnvironment.application
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Arguments are read as key, value, key, value; receive("type", "pm") stores type=pm. An odd
     * count throws at pairs[i + 1]. Each call sets up a new service instance.
     */
    private static void receive(String... pairs) {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        TkFirebaseMessagingService service = Robolectric.setupService(TkFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void pmPushPostsANotificationThatOpensTheMessage() throws Exception {
        receive("type", "pm", "fid", "101", "did", "701", "uid", "12", "author", "bob", "title", "Hello there");
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly one posted notification before the first is read.
                return notifications.size() == 1;
            }
        });
        Notification note = notifications.getAllNotifications().get(0);
        // getSavedIntent gives back the Intent that was wrapped in the notification's
        // PendingIntent.
        Intent open = Shadows.shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(PMContentActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("viewpm", false));
        // stored with today's date, not one in January 1970
        assertTrue(DaoManager.getPushNotificationDao().findByTypes(java.util.Arrays.asList("pm")).get(0)
                .getTimestamp().getTime() > 1000000000000L);
    }

    @Test
    public void likePushSwitchedOffPostsNothing() throws Exception {
        // The preference key is the forum id followed by "pushsetting_like", so this switches off
        // like pushes for forum 101 only.
        PrefsUtil.getPrefs(RuntimeEnvironment.application).edit().putBoolean("101pushsetting_like", false).commit();
        receive("type", "like", "fid", "101", "did", "1001", "pid", "5", "uid", "12", "author", "bob", "title", "Brewing");
        // There is no condition to wait for when nothing should appear, so the main looper is
        // idled 20 times, with 20 ms sleeps in between, before checking that the count is zero.
        for (int i = 0; i < 20; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(0, notifications.size());
    }

    @Test
    public void eachForumPushOpensItsScreen() throws Exception {
        // Each row pairs a push type with the class name of the activity its notification must
        // open.
        String[][] cases = {
                {"sub", "com.syledor.tapatalkpro.forum.thread.ThreadActivity"},
                {"newtopic", "com.syledor.tapatalkpro.forum.thread.ThreadActivity"},
                {"quote", "com.syledor.tapatalkpro.forum.thread.ThreadActivity"},
                {"like", "com.syledor.tapatalkpro.forum.thread.ThreadActivity"},
                {"conv", "com.syledor.tapatalkpro.forum.conversation.TkConversationActivity"},
                {"follow", "com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity"},
                {"chat_summary", "com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity"},
        };
        for (final String[] c : cases) {
            ((NotificationManager) RuntimeEnvironment.application.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            // The same extras are sent for every type; each type can read the fields it needs and
            // ignore the rest.
            receive("type", c[0], "fid", "101", "did", "1001", "pid", "5", "uid", "12", "author", "bob",
                    "title", "Brewing", "room_id", "forum-group-chat-101", "room_name", "Beer chat", "msg", "3 new messages");
            AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return notifications.size() == 1;
                }
            });
            Intent open = Shadows.shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
            // c[0] is the assertion message, so a failure names the push type.
            assertEquals(c[0], c[1], open.getComponent().getClassName());
            // Reads as an implication: only chat_summary must carry push_notification_id, and
            // every other type passes this line.
            assertTrue(!"chat_summary".equals(c[0]) || open.hasExtra("push_notification_id"));
        }
    }

    @Test
    public void activationAndTopTopicPushesPostTheirNotifications() throws Exception {
        receive("type", "activation", "title", "Welcome", "msg", "Your e-mail is confirmed");
        // Checked straight after receive, with no wait, so an activation push must mark the e-mail
        // as confirmed before onMessageReceived returns.
        assertTrue(com.syledor.tapatalkpro.bean.UserSession.getInstance().isEmailConfirmed());
        receive("type", "top_topic", "fid", "101", "tid", "1001", "title", "Top topic", "msg", "Brewing");
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.size() == 2;
            }
        });
        for (Notification note : notifications.getAllNotifications()) {
            Intent open = Shadows.shadowOf(note.contentIntent).getSavedIntent();
            assertEquals("com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity", open.getComponent().getClassName());
            // actions may be null; when it is present, the first action's intent must carry
            // showMuteDialog set to true.
            if (note.actions != null) {
                assertTrue(Shadows.shadowOf(note.actions[0].actionIntent).getSavedIntent().getBooleanExtra("showMuteDialog", false));
            }
        }
        // switched off, the daily pick posts nothing more
        PrefsUtil.getPrefs(RuntimeEnvironment.application).edit().putBoolean("push_top_topic", false).commit();
        receive("type", "top_topic", "fid", "101", "tid", "1002", "title", "Other topic", "msg", "Lagers");
        // With push_top_topic set to false, the count must still be two after the third push.
        assertEquals(2, notifications.size());
    }
    /**
     * Polls until exactly count notifications are posted; a higher count keeps it waiting too.
     */
    private void waitForNotifications(final int count) throws Exception {
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.size() == count;
            }
        });
    }

    @Test
    public void pushOfTheSecondFollowedForumIsStoredAndOpenedUnderIt() throws Exception {
        // Adds a second followed forum, 102, with no user id or name set, beside forum 101 from
        // setUp.
        TapatalkForum cider = new TapatalkForum();
        cider.setId(102);
        cider.setName("Cider Corner");
        cider.setUrl("http://cider.forum.example");
        FollowChecker.saveFollowedForum(cider);
        receive("type", "quote", "fid", "102", "did", "2001", "pid", "9", "uid", "12", "author", "bob", "title", "Perry");
        waitForNotifications(1);
        Intent open = Shadows.shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        // Both the intent's forumId and the stored forum_chat_id must be 102, the push's fid, not
        // the forum followed first.
        assertEquals("102", open.getStringExtra("forumId"));
        assertEquals("102", DaoManager.getPushNotificationDao().findByTypes(java.util.Arrays.asList("quote"))
                .get(0).getForum_chat_id());
    }

    @Test
    public void aGroupedPushReplacesOnlyTheStoredRowOfItsGroup() throws Exception {
        // The like and thank pushes share did 1001, and the expected results treat them as one
        // group. The thank replaces the like's stored row, and the pm row is left alone, so there
        // are two posted notifications and two rows ordered pm, thank.
        receive("type", "pm", "fid", "101", "did", "701", "uid", "12", "author", "bob", "title", "Hello");
        receive("type", "like", "fid", "101", "did", "1001", "pid", "5", "uid", "12", "author", "bob", "title", "Brewing");
        receive("type", "thank", "fid", "101", "did", "1001", "pid", "6", "uid", "13", "author", "carol", "title", "Brewing");
        waitForNotifications(2);
        java.util.List<com.syledor.tapatalkpro.cache.PushNotification> stored = DaoManager.getPushNotificationDao()
                .findByTypes(java.util.Arrays.asList("pm", "like", "thank"));
        assertEquals(2, stored.size());
        assertEquals("pm", stored.get(0).getType());
        assertEquals("thank", stored.get(1).getType());
    }

    @Test
    public void chatMentionPostsANotificationThatOpensTheChat() throws Exception {
        // Uses type ttchat with sub_type chat_mention; room_id names the chat room the
        // notification must open.
        receive("type", "ttchat", "sub_type", "chat_mention", "fid", "101", "room_id", "forum-group-chat-101",
                "room_name", "Beer chat", "msg_id", "m1", "author", "bob", "msg", "bob: @alice taste this", "title", "@alice taste this");
        waitForNotifications(1);
        Notification note = notifications.getAllNotifications().get(0);
        // The content title must begin with the author's name, taken from the author extra.
        assertTrue(Shadows.shadowOf(note).getContentTitle().toString().startsWith("bob"));
        Intent open = Shadows.shadowOf(note.contentIntent).getSavedIntent();
        assertEquals("com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity", open.getComponent().getClassName());
        // The bthread extra is a serialized chat thread whose entity ID must equal the pushed
        // room_id.
        assertEquals("forum-group-chat-101", ((com.braunster.chatsdk.dao.BThread) open.getSerializableExtra("bthread")).getEntityID());
    }

    @Test
    public void pushWithNoFollowedForumIsShownUnderTheForumItNames() throws Exception {
        // Unfollows forum 101, the only forum setUp followed, so no followed forum remains when a
        // push for 102 arrives.
        new FollowChecker().unfollowForum(RuntimeEnvironment.application, new FollowChecker().getForum(RuntimeEnvironment.application, "101"));
        receive("type", "quote", "fid", "102", "did", "2001", "pid", "9", "uid", "12", "author", "bob", "title", "Perry");
        waitForNotifications(1);
        Intent open = Shadows.shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("102", open.getStringExtra("forumId"));
    }

    /** The forum screen the tap on the only notification opens. */
    private SlidingMenuActivity tapNotification() throws Exception {
        waitForNotifications(1);
        Intent open = Shadows.shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        opened = Robolectric.buildActivity(SlidingMenuActivity.class, open).setup();
        return opened.get();
    }

    /** Waits until the screen's chat page lists the messages of its room. */
    private static void waitForChatMessages(final SlidingMenuActivity activity) throws Exception {
        // Polls until the current fragment is a ChatFragment and the recycler view has an adapter
        // with at least one item.
        AccountEntryActivityTest.waitFor(() -> activity.currentFragment instanceof ChatFragment
                && ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void chatMentionPushOpensTheRoomWithItsMessages() throws Exception {
        receive("type", "ttchat", "sub_type", "chat_mention", "fid", "101", "room_id", "r1", "room_name", "Brewers chat",
                "msg_id", "m1", "author", "bob", "msg", "bob: @alice brewing today?", "title", "@alice brewing today?");
        waitForChatMessages(tapNotification());
        // The chat manager's last user id must be the pushed room id, r1.
        assertEquals("r1", ChatManager.getInstance().getLastUserId());
    }

    @Test
    public void chatSummaryPushOpensTheForumsChatPage() throws Exception {
        receive("type", "chat_summary", "room_id", "forum-group-chat-101", "room_name", "Beer Brewers", "msg", "3 new messages", "title", "Beer Brewers");
        SlidingMenuActivity activity = tapNotification();
        waitForChatMessages(activity);
        // The opened screen's menuType must be 1091, and the chat must be the forum's group room.
        assertEquals(1091, activity.menuType);
        assertEquals("forum-group-chat-101", ChatManager.getInstance().getLastUserId());
    }

    @Test
    public void chatSummaryOfARoomOfNoForumOpensWithoutACrash() throws Exception {
        receive("type", "chat_summary", "room_id", "private-1-2", "room_name", "bob", "msg", "2 new messages", "title", "bob");
        // The room id private-1-2 matches no forum, so the opened screen must already be finishing
        // rather than throw during setup.
        assertTrue(tapNotification().isFinishing());
    }
}
