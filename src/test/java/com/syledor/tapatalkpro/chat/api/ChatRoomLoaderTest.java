/*
 * Checks ChatRoomLoader's room-list sync against a StandInServer started for each test with alice
 * signed in. The sync hands its caller a map of rooms keyed by room ID, or null when the server
 * refuses, stores each room as a BThread, and keeps inbox rows (type 2) in the message DAO. The
 * tests send messages through ChatRoomChatActivity and leave rooms through ChatManager, then poll
 * fresh syncs or inbox rows until the server and the local store agree. The ChatManager singleton
 * is reset before the server stops after each test.
 */
package com.syledor.tapatalkpro.chat.api;

import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.signInAlice;
import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tools.url.ForumUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomLoaderTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        signInAlice();
    }

    @After
    public void tearDown() {
        ChatManager.getInstance().reset();
        server.stop();
    }

    @Test
    public void roomListSyncStoresRoomsAndInboxRows() throws Exception {
        // A single-slot array lets the anonymous callback, which can capture only final locals,
        // return the map; null in the slot means no answer yet.
        final Object[] rooms = new Object[1];
        new ChatRoomLoader(RuntimeEnvironment.application).fetchRooms(
                ForumUrls.getListRoomUrl(RuntimeEnvironment.application, null), new RoomListCallback() {
                    @Override
                    public void onRoomsLoaded(HashMap<String, CachedMessage> messages) {
                        rooms[0] = messages;
                    }
                });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rooms[0] != null;
            }
        });
        HashMap<String, CachedMessage> map = (HashMap<String, CachedMessage>) rooms[0];
        assertTrue(map.containsKey("r1"));
        // The row's getTime gives a Date, whose getTime gives the epoch milliseconds compared
        // here.
        assertEquals(1700600000000L, map.get("r1").getTime().getTime());
        BThread r1 = DaoCore.fetchEntityWithEntityID(BThread.class, "r1");
        assertEquals("Brewers chat", r1.getName());
        // The sync also marks the stored room as one that alice is in.
        assertTrue(r1.getInRoom());
    }

    /** The inbox rows (type 2) of the room with this name. */
    private static int inboxRows(String roomName) {
        // The count covers type-2 rows whose room name equals the argument, and calling equals on
        // the argument keeps a row with a null room name from throwing.
        int rows = 0;
        for (CachedMessage m : DaoManager.getMessageDao().queryBuilder().where(MessageDao.Properties.Type.eq(2)).list()) {
            rows += roomName.equals(m.getRoomName()) ? 1 : 0;
        }
        return rows;
    }

    private static boolean inboxRowWith(String roomName, String text) {
        for (CachedMessage m : DaoManager.getMessageDao().queryBuilder().where(MessageDao.Properties.Type.eq(2)).list()) {
            // String.valueOf turns a null content into the text "null", so a row without content
            // gives false instead of throwing.
            if (roomName.equals(m.getRoomName()) && String.valueOf(m.getContent()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The rooms of one room-list sync, as the inbox asks for them. */
    private static HashMap<String, CachedMessage> syncRooms() throws Exception {
        // Each call starts a new fetch, so a condition that calls this inside waitFor re-syncs on
        // every poll.
        final Object[] rooms = new Object[1];
        new ChatRoomLoader(RuntimeEnvironment.application).fetchRooms(
                ForumUrls.getListRoomUrl(RuntimeEnvironment.application, null), messages -> rooms[0] = messages);
        waitFor(() -> rooms[0] != null);
        return (HashMap<String, CachedMessage>) rooms[0];
    }

    @Test
    public void roomListGivesTheMessageSentLast() throws Exception {
        // A first sync stores room r1 locally, and the lookup below needs it to build the chat
        // screen's BThread.
        syncRooms();
        ChatRoomChatActivity room = Robolectric.buildActivity(ChatRoomChatActivity.class, new Intent(RuntimeEnvironment.application,
                ChatRoomChatActivity.class).putExtra("bthread", DaoCore.fetchEntityWithEntityID(BThread.class, "r1"))).setup().get();
        ((EditText) room.findViewById(R.id.quickqeply)).setText("Brewing a stout");
        room.findViewById(R.id.reply).performClick();
        // While polling fresh syncs, the typed text must come back as r1's content.
        waitFor(() -> String.valueOf(syncRooms().get("r1").getContent()).contains("Brewing a stout"));
    }

    @Test
    public void leftRoomLeavesTheInboxOnTheNextSync() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        // Chat must be logged in before deleteThread, and the sync then gives room r2 its single
        // inbox row, named Brew photos.
        ChatManager.getInstance().initChat(start, true, null);
        waitFor(() -> ChatManager.getInstance().isLoggedIn());
        syncRooms();
        assertEquals(1, inboxRows("Brew photos"));
        ChatManager.getInstance().deleteThread(DaoCore.fetchEntityWithEntityID(BThread.class, "r2"), false);
        // Once a sync stops listing r2, its inbox row must be gone as well.
        waitFor(() -> !syncRooms().containsKey("r2"));
        assertEquals(0, inboxRows("Brew photos"));
    }

    @Test
    public void sentMessagesKeepOneInboxRowPerRoom() throws Exception {
        // Opening the account screen at tab index 2 brings in the inbox rows without a direct sync
        // call, and the wait below depends on that.
        Robolectric.buildActivity(AccountEntryActivity.class, new Intent().putExtra(AccountEntryActivity.TAB_INDEX_KEY, 2)).setup();
        waitFor(() -> inboxRows("Brewers chat") == 1 && inboxRows("Beer Brewers") == 1);
        ChatRoomChatActivity room = Robolectric.buildActivity(ChatRoomChatActivity.class, new Intent(RuntimeEnvironment.application,
                ChatRoomChatActivity.class).putExtra("bthread", DaoCore.fetchEntityWithEntityID(BThread.class, "r1"))).setup().get();
        // Each of the two sends into r1 waits for its own text before the next one, so the final
        // counts see both updates.
        for (String text : new String[]{"Brewing a stout", "and a porter"}) {
            ((EditText) room.findViewById(R.id.quickqeply)).setText(text);
            room.findViewById(R.id.reply).performClick();
            waitFor(() -> inboxRowWith("Brewers chat", text));
        }
        // Both sends updated the single Brewers chat row instead of adding rows, and the Beer
        // Brewers row was left as it was.
        assertEquals(1, inboxRows("Brewers chat"));
        assertEquals(1, inboxRows("Beer Brewers"));
    }

    /** A room list the server refuses still answers its caller, with no rooms. */
    @Test
    public void refusedRoomListStillAnswers() throws Exception {
        final boolean[] answered = new boolean[1];
        // answered is set only when the callback receives null, so a non-null map leaves the wait
        // unmet.
        new ChatRoomLoader(RuntimeEnvironment.application).fetchRooms(
                ForumUrls.getListRoomUrl(RuntimeEnvironment.application, "nosuchroom"), messages -> answered[0] = messages == null);
        waitFor(() -> answered[0]);
    }
}
