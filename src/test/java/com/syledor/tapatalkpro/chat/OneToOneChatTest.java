/*
 * Drives one-to-one chat end to end under Robolectric, against a StandInServer started for each
 * test with alice signed in, and resets the ChatManager singleton afterwards so no login or room
 * carries into the next test. Rooms are reached either from a forum user's profile or through
 * ChatManager.startChatWithUser, then opened in ChatRoomChatActivity, whose ChatFragment is driven
 * directly through its input, send button and adapter. Results are checked in three places: the
 * intent a screen starts, the values stored in the realtime database, and the room map that
 * ChatRoomLoader hands the inbox. Asynchronous steps are awaited by polling conditions with
 * waitFor.
 */
package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.signInAlice;
import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.google.firebase.database.FirebaseDatabase;
import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.activity.forum.profile.ForumProfileFragment;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.chat.api.ChatRoomLoader;
import com.syledor.tools.url.ForumUrls;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** A 1:1 chat started from a forum user's profile (chat J8). */
@RunWith(RobolectricTestRunner.class)
public class OneToOneChatTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        signInAlice();
    }

    @After
    public void tearDown() {
        // The reset comes before the server stops, so the chat singleton keeps no logged-in state
        // or rooms from this test when the next one starts with a new server.
        ChatManager.getInstance().reset();
        server.stop();
    }

    @Test
    public void profileMessageButtonOpensTheOneToOneRoom() throws Exception {
        // Forum 101 without its forum login: the profile's message button offers the app chat.
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setUrl("http://beer.forum.example/forum");
        forum.setUserId(""); // as the forum list parses a forum without a forum account
        // A one-element array lets the anonymous callback hand the loaded status back, since a
        // captured local must be effectively final.
        final ForumStatus[] status = new ForumStatus[1];
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        new ForumStatusLoader(start, forum).fetchForumStatus(true, new ForumStatusLoadCallback() {
            @Override
            public void onForumStatus(ForumStatus forumStatus) {
                status[0] = forumStatus;
            }
        });
        // Chat login runs alongside the status load, and the condition below needs both before the
        // profile is opened.
        ChatManager.getInstance().initChat(start, true, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status[0] != null && ChatManager.getInstance().isLoggedIn();
            }
        });

        // The extras name carol, user 13, as the profile's user on forum 101, the forum whose
        // status was just loaded.
        Intent intent = new Intent().putExtra("iconusername", "carol").putExtra("userid", "13")
                .putExtra("tapatalk_forum_id", "101");
        ProfilesActivity activity = Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();
        final ForumProfileFragment profile = (ForumProfileFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // A non-null follow bean marks the profile as loaded, so the click below acts on a loaded
        // profile.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.getFollowBean() != null;
            }
        });
        // The handler is given a new View that carries only the message button's id.
        View messageButton = new View(activity);
        messageButton.setId(R.id.profile_rl_message);
        profile.onClick(messageButton);

        // The click must start the room screen, whose intent carries the room as a serialized
        // BThread under bthread and the forum context as a TapaTalkToChatBean under tapachatbean.
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("0-1-3", ((BThread) opened.getSerializableExtra("bthread")).getEntityID());
        assertEquals("carol", ((BThread) opened.getSerializableExtra("bthread")).getName());
        // the room knows the forum it was opened from, for its switch to a private message there
        TapaTalkToChatBean chatBean = (TapaTalkToChatBean) opened.getSerializableExtra("tapachatbean");
        assertEquals(101, (int) chatBean.getForumStatus().getId());
        assertEquals("carol", chatBean.getForumUserName());
    }

    /** Alice, signed in to chat, opens her 1:1 room with bob (0-1-2) as the profile's chat does. */
    private BThread roomWithBob() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        ChatManagerTest.logIn(start);
        // The room is looked up in the local DAO right after this call, so startChatWithUser must
        // have stored it under 0-1-2 by then.
        ChatManager.getInstance().startChatWithUser(start, new TapaTalkToChatBean("2", "bob", ""));
        return DaoCore.fetchEntityWithEntityID(BThread.class, "0-1-2");
    }

    /** Opens the room's chat screen and waits until the latest page from the realtime database is listed. */
    private static ChatFragment open(BThread thread) throws Exception {
        ChatRoomChatActivity activity = Robolectric.buildActivity(ChatRoomChatActivity.class,
                new Intent(RuntimeEnvironment.application, ChatRoomChatActivity.class).putExtra("bthread", thread))
                .setup().get();
        // If several ChatFragments are attached, the last one found wins; with none, chat stays
        // null.
        ChatFragment chat = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) {
                chat = (ChatFragment) f;
            }
        }
        // The value is copied to a final local because the lambda cannot capture chat, which is
        // reassigned in the loop.
        final ChatFragment fragment = chat;
        // The method returns only after pageIndex has moved past 1, so the adapter already holds
        // the fetched page.
        waitFor(() -> fragment.pageIndex > 1);
        return fragment;
    }

    @Test
    public void sentMessageReachesTheRealtimeDatabaseAndBobsInbox() throws Exception {
        final ChatFragment chat = open(roomWithBob());
        chat.messageInput.setText("Hi bob");
        chat.sendButton.performClick();
        // The newest adapter item is the message just sent; once its delivery status reads 0, its
        // entity ID is read and looked up under threads/0-1-2/messages.
        waitFor(() -> chat.messageAdapter.getItem(chat.messageAdapter.getItemCount() - 1).getDeliveryStatus() == 0);
        String id = chat.messageAdapter.getItem(chat.messageAdapter.getItemCount() - 1).getEntityId();
        // The raw Map at that path is the message as the realtime database stores it, and it is
        // checked through its payload key.
        assertEquals("Hi bob", ((Map) FirebaseDatabase.getInstance().valueAt("threads/0-1-2/messages/" + id)).get("payload"));

        // bob signs in and his inbox syncs its rooms
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 2).put("token", "tok-bob").put("username", "bob"), true);
        // Switching the saved login to bob (au_id 2) makes the room-list fetch below run as bob,
        // so the 0-1-2 row is his inbox row, named after alice.
        final Object[] rooms = new Object[1];
        new ChatRoomLoader(RuntimeEnvironment.application).fetchRooms(ForumUrls.getListRoomUrl(RuntimeEnvironment.application, null),
                messages -> rooms[0] = messages);
        waitFor(() -> rooms[0] != null);
        CachedMessage row = ((HashMap<String, CachedMessage>) rooms[0]).get("0-1-2");
        assertEquals("alice", row.getRoomName());
        assertEquals("Hi bob", row.getContent());
    }

    /** The rooms of one room-list sync, as the inbox asks for them. */
    private static HashMap<String, CachedMessage> syncRooms() throws Exception {
        // This is the same single-slot capture as above, and the returned map is keyed by room
        // entity ID; each call issues a new fetch, so a caller that polls it re-syncs every time.
        final Object[] rooms = new Object[1];
        new ChatRoomLoader(RuntimeEnvironment.application).fetchRooms(ForumUrls.getListRoomUrl(RuntimeEnvironment.application, null),
                messages -> rooms[0] = messages);
        waitFor(() -> rooms[0] != null);
        return (HashMap<String, CachedMessage>) rooms[0];
    }

    @Test
    public void strangersRoomOffersLeaveAndBlock() throws Exception {
        // carol started a 1:1 room with bob, who doesn't follow her
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 2).put("token", "tok-bob").put("username", "bob"), true);
        // Bob, now signed in, logs in to chat, and his sync must list carol's room 0-2-3 before it
        // can be fetched from the DAO and opened.
        ChatManagerTest.logIn(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(syncRooms().containsKey("0-2-3"));
        ChatFragment chat = open(DaoCore.fetchEntityWithEntityID(BThread.class, "0-2-3"));
        // This loop keeps the index of the last message whose type is 12, and tip stays -1 if no
        // such message is listed.
        int tip = -1;
        for (int i = 0; i < chat.messageAdapter.getItemCount(); i++) {
            tip = chat.messageAdapter.getItem(i).getMessageType() == 12 ? i : tip;
        }
        // A holder is created for view type 6 and bound by hand to the tip's position, so its text
        // and link handler can be read without laying out the list.
        ChatMessageViewHolder row = (ChatMessageViewHolder) chat.messageAdapter.createViewHolder(chat.messageRecyclerView, 6);
        chat.messageAdapter.bindViewHolder(row, tip);
        assertEquals("Leave and block carol", row.messageView.getText().toString());
        ((ChatLinkClickHandler) row.messageView.getMovementMethod()).onClick(row.messageView, "close");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog blocks carol, and the room is re-fetched on each poll so the check
        // sees the stored state.
        waitFor(() -> ChatManager.getInstance().isOtherUserBlocked(DaoCore.fetchEntityWithEntityID(BThread.class, "0-2-3")));
        // Each poll runs a fresh sync, and the condition holds only once the server no longer
        // lists 0-2-3 for bob.
        waitFor(() -> !syncRooms().containsKey("0-2-3"));
    }

    @Test
    public void secondVisitListsEachMessageOnce() throws Exception {
        // Bob's message b1 is written straight into the room's realtime path before alice opens
        // the room.
        Map<String, Object> hello = new HashMap<>();
        hello.put("uid", "2");
        hello.put("payload", "Hello alice");
        hello.put("type", 0);
        hello.put("date", 1700600000000L);
        hello.put("username", "bob");
        FirebaseDatabase.getInstance().getReference("threads/0-1-2/messages/b1").setValue(hello, 1700600000000L);
        BThread thread = roomWithBob();
        // Each open builds a new activity, so a count of 1 on the second visit shows that the
        // cached copy and the page fetched again from the database are not both listed.
        assertEquals(1, open(thread).messageAdapter.getItemCount());
        assertEquals(1, open(thread).messageAdapter.getItemCount());
    }
}
