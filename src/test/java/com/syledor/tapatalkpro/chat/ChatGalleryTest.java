/*
 * Tests the media tab of a chat room and the single-photo screen it opens. setUp signs in and
 * clears room r1 in the realtime database. It then stores five photo messages, p0 to p4 from user
 * 2, both in the local DaoCore store and in the realtime database. openRoom runs the room list
 * sync before it builds ChatRoomChatActivity, mediaTab finds the ChatGalleryFragment inside it,
 * and ChatGalleryLauncher starts ChatGalleryItemActivity for one photo. tearDown resets the
 * ChatManager singleton and stops the server, so each test starts unconnected.
 */
package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.signInAlice;
import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.google.firebase.database.FirebaseDatabase;
import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.api.ChatRoomLoader;
import com.syledor.tools.url.ForumUrls;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatGalleryTest {
    private StandInServer server;
    /**
     * Local row of room r1. The first test fetches it again after openRoom, so the launcher
     * receives the row as the sync left it.
     */
    private BThread r1;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        signInAlice();
        // The room's pictures are the five below alone.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("threads").child("r1").child("messages").removeValue();
        r1 = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, "r1");
        r1.setType("group");
        r1.setName("Brewers chat");
        r1.setInRoom(true);
        DaoCore.updateEntity(r1);
        BUser bob = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, "2");
        bob.setName("bob");
        DaoCore.updateEntity(bob);
        for (int i = 0; i < 5; i++) {
            BMessage photo = DaoCore.fetchOrCreateEntityWithEntityID(BMessage.class, "p" + i);
            photo.setType(2);
            // Type 2 marks a photo message. Its text holds two comma-separated image URLs, which
            // are identical here.
            photo.setText("http://img.example/" + i + ".jpg,http://img.example/" + i + ".jpg");
            photo.setSender(bob);
            // Dates rise with i, so p4 is the newest photo and the media tab is expected to list
            // it first.
            photo.setDate(new Date(1700600000000L + i));
            photo.setLikeList("2");
            photo.setThread(r1);
            DaoCore.updateEntity(photo);
        }
        // The realtime database holds the same five pictures, where the server counts them.
        for (int i = 0; i < 5; i++) {
            Map<String, Object> node = new HashMap<>();
            node.put("uid", "2");
            node.put("payload", "http://img.example/" + i + ".jpg,http://img.example/" + i + ".jpg");
            node.put("type", 2);
            node.put("date", 1700600000000L + i);
            // The second argument is the node's priority, set to the same millisecond date so the
            // nodes order by date.
            FirebaseDatabase.getInstance().getReference("threads/r1/messages/p" + i).setValue(node, 1700600000000L + i);
        }
    }

    @After
    public void tearDown() {
        ChatManager.getInstance().reset();
        server.stop();
    }

    /** Opens the room after the room list sync, which brings the room's picture count. */
    private static ChatRoomChatActivity openRoom(String roomId) throws Exception {
        // A one-element array lets the lambda pass the loaded rooms back out. It stays null until
        // the sync answers, and waitFor polls for that.
        final Object[] rooms = new Object[1];
        new ChatRoomLoader(RuntimeEnvironment.application).fetchRooms(ForumUrls.getListRoomUrl(RuntimeEnvironment.application, null),
                messages -> rooms[0] = messages);
        waitFor(() -> rooms[0] != null);
        return Robolectric.buildActivity(ChatRoomChatActivity.class, new Intent(RuntimeEnvironment.application,
                ChatRoomChatActivity.class).putExtra("bthread", DaoCore.fetchEntityWithEntityID(BThread.class, roomId))).setup().get();
    }

    /**
     * Returns the last ChatGalleryFragment among the activity's fragments, or null if there is
     * none.
     */
    private static ChatGalleryFragment mediaTab(ChatRoomChatActivity activity) {
        ChatGalleryFragment media = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatGalleryFragment) {
                media = (ChatGalleryFragment) f;
            }
        }
        return media;
    }

    @Test
    public void mediaTabShowsTheRoomPhotosAndOpensOne() throws Exception {
        ChatRoomChatActivity activity = openRoom("r1");
        r1 = DaoCore.fetchEntityWithEntityID(BThread.class, "r1");
        ChatGalleryFragment media = mediaTab(activity);
        assertEquals(5, media.items.size());
        assertEquals("p4", ((ChatItem) media.items.get(0)).getEntityId());

        // Opening p4 is expected to start ChatGalleryItemActivity. Its items should hold the
        // message first and the sender, user 2, second, and showFollow should be on for that
        // sender.
        ChatGalleryLauncher.launch(activity, r1, "p4");
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        ChatGalleryItemActivity photo = Robolectric.buildActivity(ChatGalleryItemActivity.class, open).setup().get();
        assertEquals("p4", ((BMessage) photo.items.get(0)).getEntityID());
        assertEquals(2, ((UserBean) photo.items.get(1)).getAuid());
        assertTrue(photo.showFollow);
    }

    @Test
    public void mediaTabShowsThePicturesThatArriveAfterTheRoomOpens() throws Exception {
        // the data file's room of five pictures, read from the realtime database once the room is open
        ChatGalleryFragment media = mediaTab(openRoom("r2"));
        final BThread r2 = DaoCore.fetchEntityWithEntityID(BThread.class, "r2");
        // Waits until five messages of r2 are in the local store. Only then is the tab marked
        // visible and its item count read.
        waitFor(() -> DaoCore.fetchEntitiesWithProperty(BMessage.class, com.braunster.chatsdk.dao.BMessageDao.Properties.ThreadId, r2.getId()).size() == 5);
        media.setUserVisibleHint(true);
        assertEquals(5, media.items.size());
    }

    @Test
    public void unlikeOnThePhotoScreenTakesTheLikeOffTheServer() throws Exception {
        // The room is opened without a room list sync, using the r1 row from setUp directly.
        ChatRoomChatActivity room = Robolectric.buildActivity(ChatRoomChatActivity.class,
                new Intent(RuntimeEnvironment.application, ChatRoomChatActivity.class).putExtra("bthread", r1)).setup().get();
        ChatGalleryLauncher.launch(room, r1, "p3");
        ChatGalleryItemActivity photo = Robolectric.buildActivity(ChatGalleryItemActivity.class,
                Shadows.shadowOf(room).getNextStartedActivity()).setup().get();
        // String.valueOf turns a missing liked_by node into the text null, so both waits compare
        // strings: {1=true} after the like by user 1, and null after the unlike.
        final Callable<String> likers = () -> String.valueOf(FirebaseDatabase.getInstance().valueAt("threads/r1/messages/p3/liked_by"));
        View like = photo.findViewById(R.id.like_region);
        like.performClick();
        waitFor(() -> "{1=true}".equals(likers.call()));
        like.performClick();
        waitFor(() -> "null".equals(likers.call()));
    }
}
