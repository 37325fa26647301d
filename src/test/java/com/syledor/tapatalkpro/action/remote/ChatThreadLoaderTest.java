/*
 * Tests ChatThreadLoader.loadThread for forum 101, with alice signed in, against a StandInServer.
 * Only onUsersLoaded records anything: it stores the message count. The wait ends once that count
 * is no longer -1. The test then checks the count and that the room was saved locally through
 * DaoCore as a BThread of type "group".
 */
package com.syledor.tapatalkpro.action.remote;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.action.directory.UserInfoLoaderTest;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** J8: the forum chat preview fetches the forum's room, stores it and counts its new messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatThreadLoaderTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 1).put("token", "tok-alice"), true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void forumRoomIsFetchedStoredAndCounted() throws Exception {
        Context context = RuntimeEnvironment.application;
        // -1 means the callback has not run yet, since 0 is a valid message count.
        final int[] count = {-1};
        // onFailure does nothing, so a failure leaves the count at -1 and the wait's assertion
        // fails after its time runs out.
        new ChatThreadLoader(context).loadThread(101, new ChatUsersListener() {
            public void onFailure() {
            }

            public void onUsersFetched(List<UserBean> users) {
            }

            public void onUsersLoaded(int messageCount, List<UserBean> users) {
                count[0] = messageCount;
            }
        });
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return count[0] >= 0;
            }
        });
        assertEquals(1, count[0]); // the room's one message in the realtime database
        // The room is stored under the entity id "forum-group-chat-101", which ends in forum id
        // 101.
        assertEquals("group", DaoCore.fetchEntityWithEntityID(BThread.class, "forum-group-chat-101").getType());
    }
}
