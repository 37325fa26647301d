/*
 * Tests NotificationLoader, built once per call with the listener that receives that call's
 * result: a ForumInitiateListener for initiateForum, or a NotificationListener for
 * searchNotifications. The first test runs both calls for forum 101 at the same time and waits
 * until both results are set. The second initiates unknown forum 999 and checks that the listener
 * receives null. Alice is signed in before each test.
 */
package com.syledor.tapatalkpro.action.remote;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.action.directory.UserInfoLoaderTest;
import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** J9: a forum's start data and the user's notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationLoaderTest {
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
    public void initiateAndNotificationSearchLoad() throws Exception {
        Context context = RuntimeEnvironment.application;
        // Slot 0 holds the forum's start data and slot 1 the notifications.
        final Object[] got = new Object[2];
        new NotificationLoader(context, new ForumInitiateListener() {
            public void onForumInitiated(ForumInitiateData data) {
                got[0] = data;
            }
        }).initiateForum("101");
        new NotificationLoader(context, new NotificationListener() {
            public void onNotificationLoaded(Notification notification) {
                got[1] = notification;
            }
        }).searchNotifications("101");
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null && got[1] != null;
            }
        });

        // Forum 101's start data reports two unread notifications.
        assertEquals(2, ((ForumInitiateData) got[0]).getUnreadNotificationCount());
        // The notification search for forum 101 returns two entries.
        assertEquals(2, ((Notification) got[1]).getNotificationList().size());
    }

    @Test
    public void initiatingAnUnknownForumGivesNull() throws Exception {
        // Starts with a marker string rather than null, since null is the expected result and
        // could not show that the callback ran.
        final Object[] got = {"not called"};
        new NotificationLoader(RuntimeEnvironment.application, new ForumInitiateListener() {
            public void onForumInitiated(ForumInitiateData data) {
                got[0] = data;
            }
        }).initiateForum("999");
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once the callback has replaced the marker, even with null.
                return !"not called".equals(got[0]);
            }
        });
        assertEquals(null, got[0]);
    }
}
