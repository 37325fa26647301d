package com.syledor.tapatalkpro.chat.api;

import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.signInAlice;
import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tools.url.ForumUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        assertEquals(1700600000000L, map.get("r1").getTime().getTime());
        BThread r1 = DaoCore.fetchEntityWithEntityID(BThread.class, "r1");
        assertEquals("Brewers chat", r1.getName());
        assertTrue(r1.getInRoom());
    }
}
