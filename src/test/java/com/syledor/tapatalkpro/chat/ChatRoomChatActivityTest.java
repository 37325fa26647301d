/*
 * Tests the chat screen of group room r1: listing messages, honouring the room's clear time,
 * sending, liking, unliking and deleting. setUp empties r1 in the realtime database and empties
 * the local message and thread tables, then writes message m1 from user 2. openRoom recreates the
 * r1 row, builds ChatRoomChatActivity, finds its ChatFragment and waits until the adapter lists
 * something. The tests then act through the fragment's input, send button and adapter, and wait
 * for the local store and the realtime database to agree.
 */
package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.signInAlice;
import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.google.firebase.database.FirebaseDatabase;
import com.syledor.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomChatActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        signInAlice();
        // Each test starts from m1 alone, in the realtime database and in the local store (there
        // with no room, which openRoom then stores).
        FirebaseDatabase.getInstance().getReference("threads").child("r1").child("messages").removeValue();
        // DaoCore is initialised before its tables are cleared. Because all threads are deleted
        // here, openRoom has to store r1 again.
        DaoCore.init(RuntimeEnvironment.application);
        DaoCore.getDaoSession().getBMessageDao().deleteAll();
        DaoCore.getDaoSession().getBThreadDao().deleteAll();
        // Bob's message m1 of room r1 (the server holds the same id).
        bobWrites("m1", "Anyone brewing today?", 1700600000000L);
    }

    /** Bob's text message in room r1, as the chat SDK writes it. */
    private static void bobWrites(String id, String text, long date) {
        // Builds the node in the chat SDK's shape: sender uid, payload text, type 0 for text, date
        // and username. It is then written with the date as its priority.
        Map<String, Object> message = new HashMap<>();
        message.put("uid", "2");
        message.put("payload", text);
        message.put("type", 0);
        message.put("date", date);
        message.put("username", "bob");
        FirebaseDatabase.getInstance().getReference("threads").child("r1").child("messages").child(id)
                .setValue(message, date);
    }

    @After
    public void tearDown() {
        ChatManager.getInstance().reset();
        server.stop();
    }

    private ChatFragment openRoom() throws Exception {
        // fetchOrCreate keeps any row a test stored beforehand, such as the clear time set in
        // roomClearedBetweenTwoMessagesShowsTheNewerOne, and only adds type, name and membership.
        BThread r1 = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, "r1");
        r1.setType("group");
        r1.setName("Brewers chat");
        r1.setInRoom(true);
        DaoCore.updateEntity(r1);
        ChatRoomChatActivity activity = Robolectric.buildActivity(ChatRoomChatActivity.class,
                new Intent(RuntimeEnvironment.application, ChatRoomChatActivity.class).putExtra("bthread", r1))
                .setup().get();
        // If several ChatFragment instances are present, the last one found is used.
        ChatFragment chat = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) {
                chat = (ChatFragment) f;
            }
        }
        final ChatFragment fragment = chat;
        // Waiting for at least one item keeps the test from reading the adapter before the first
        // message arrives. A room with no messages never meets this condition.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.messageAdapter != null && fragment.messageAdapter.getItemCount() > 0;
            }
        });
        return fragment;
    }

    @Test
    public void openingARoomShowsItsMessages() throws Exception {
        ChatFragment chat = openRoom();
        assertEquals(View.VISIBLE, chat.messageRecyclerView.getVisibility());
        assertEquals("Anyone brewing today?", chat.messageAdapter.getItem(0).getText());
        // Bob's message is expected to have view type 1, while the user's own sent text in
        // sentTextIsStoredAndListed has view type 0.
        assertEquals(1, chat.messageAdapter.getItem(0).getViewType());
    }

    @Test
    public void roomClearedBetweenTwoMessagesShowsTheNewerOne() throws Exception {
        // bob's m2 comes ten minutes after m1, and alice cleared the room in between
        bobWrites("m2", "Mashing in now", 1700600600000L);
        BThread r1 = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, "r1");
        // The clear time lies 300000 ms after m1 and 300000 ms before m2. Only m2 is newer than
        // the clear, so it becomes the first item.
        r1.setClearTime(new Date(1700600300000L)); // as the room list sync (ChatRoomLoader) stores it
        DaoCore.updateEntity(r1);
        ChatFragment chat = openRoom();
        assertEquals("Mashing in now", chat.messageAdapter.getItem(0).getText());
    }

    @Test
    public void sentTextIsStoredAndListed() throws Exception {
        final ChatFragment chat = openRoom();
        chat.messageInput.setText("Brewing a stout");
        chat.sendButton.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatItem last = chat.messageAdapter.getItem(chat.messageAdapter.getItemCount() - 1);
                // A delivery status of 0 on the last item is taken to mean the send has finished.
                // The text match keeps the wait from accepting m1.
                return "Brewing a stout".equals(last.getText()) && last.getDeliveryStatus() == 0;
            }
        });
        ChatItem last = chat.messageAdapter.getItem(chat.messageAdapter.getItemCount() - 1);
        assertEquals(0, last.getViewType());
        // The adapter item's entity id must also name a stored BMessage with the same text.
        assertEquals("Brewing a stout", DaoCore.fetchEntityWithEntityID(BMessage.class, last.getEntityId()).getText());
    }

    @Test
    public void likingAMessageTellsTheServerAndKeepsTheLiker() throws Exception {
        ChatFragment chat = openRoom();
        // A bare ImageView carrying the like_icon id is passed to onClick as the clicked view for
        // row 0.
        ImageView likeIcon = new ImageView(RuntimeEnvironment.application);
        likeIcon.setId(R.id.like_icon);
        chat.messageAdapter.onClick(likeIcon, 0);
        // The local like list is expected to hold 1, the signed-in user's id, straight away, while
        // the server's liked_by/1 entry is awaited. A second click empties the list.
        assertEquals("1", DaoCore.fetchEntityWithEntityID(BMessage.class, "m1").getLikeList());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return FirebaseDatabase.getInstance().valueAt("threads/r1/messages/m1/liked_by/1") != null;
            }
        });

        chat.messageAdapter.onClick(likeIcon, 0);
        assertEquals("", DaoCore.fetchEntityWithEntityID(BMessage.class, "m1").getLikeList());
    }

    @Test
    public void deletingAMessageRemovesItHereAndOnTheServer() throws Exception {
        final ChatFragment chat = openRoom();
        // deleteMessage shows a confirmation dialog, and the test presses its positive button to
        // go ahead.
        chat.messageAdapter.deleteMessage(null, 0);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.messageAdapter.getItemCount() == 0;
            }
        });
        assertEquals(null, DaoCore.fetchEntityWithEntityID(BMessage.class, "m1"));
        waitFor(() -> FirebaseDatabase.getInstance().valueAt("threads/r1/messages/m1") == null);
    }

    @Test
    public void ownNewMessageCanBeLikedUnlikedAndDeletedForGood() throws Exception {
        final ChatFragment chat = openRoom();
        chat.messageInput.setText("Brewing a stout");
        chat.sendButton.performClick();
        waitFor(() -> chat.messageAdapter.getItem(chat.messageAdapter.getItemCount() - 1).getDeliveryStatus() == 0);
        final int last = chat.messageAdapter.getItemCount() - 1;
        // Path of user 1's like on the newly sent message, built from the adapter item's entity
        // id.
        final String liked = "threads/r1/messages/" + chat.messageAdapter.getItem(last).getEntityId() + "/liked_by/1";
        ImageView likeIcon = new ImageView(RuntimeEnvironment.application);
        likeIcon.setId(R.id.like_icon);
        chat.messageAdapter.onClick(likeIcon, last);
        waitFor(() -> FirebaseDatabase.getInstance().valueAt(liked) != null);
        chat.messageAdapter.onClick(likeIcon, last);
        waitFor(() -> FirebaseDatabase.getInstance().valueAt(liked) == null);

        chat.messageAdapter.deleteMessage(null, last);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete only m1 remains, both in the adapter and among the room's server
        // messages.
        waitFor(() -> chat.messageAdapter.getItemCount() == 1);
        waitFor(() -> ((Map) FirebaseDatabase.getInstance().valueAt("threads/r1/messages")).size() == 1);
        // a second visit lists m1 alone
        final ChatFragment again = openRoom();
        // Idles the main looper for about one second, 50 rounds of 20 ms, so that late realtime
        // events can reach the reopened room before the count. The count must still show only m1.
        for (int i = 0; i < 50; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, again.messageAdapter.getItemCount());
        assertEquals("Anyone brewing today?", again.messageAdapter.getItem(0).getText());
    }
}
