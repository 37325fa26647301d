package com.syledor.tapatalkpro.forum.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.action.directory.UserInfoLoaderTest;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.follow.FollowChecker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.concurrent.Callable;

/** J18: the SSO service signs the app user in to a forum that allows it, and reports one that doesn't. */
@RunWith(RobolectricTestRunner.class)
public class SsoManagerTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 1).put("token", "tok-alice")
                .put("username", "alice").put("email", "alice@mail.example").put("email_confirmed", 1), true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static TapatalkForum forum(int id, String url) {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(id);
        forum.setUrl(url);
        return forum;
    }

    @Test
    public void signsInWhereSsoIsAllowedAndReportsWhereNot() throws Exception {
        Application app = RuntimeEnvironment.application;
        final HashMap<Integer, ForumStatus> done = new HashMap<Integer, ForumStatus>();
        SsoManager.getInstance().addListener(new SsoListener() {
            public void onForumSsoDone(TapatalkForum forum, ForumStatus forumStatus) {
                done.put(forum.getId(), forumStatus);
            }

            public void onQueueEmpty() {
            }
        });
        TapatalkForum beer = forum(101, "http://beer.forum.example/forum");
        TapatalkForum cider = forum(102, "http://cider.forum.example");
        SsoManager.launchSsoService(app, beer, false, false);
        SsoManager.launchSsoService(app, cider, false, false);
        SsoTaskService service = Robolectric.buildService(SsoTaskService.class).create().get();
        for (int i = 1; i <= 2; i++) {
            Intent intent = Shadows.shadowOf(app).getNextStartedService();
            assertEquals(SsoTaskService.class.getName(), intent.getComponent().getClassName());
            service.onStartCommand(intent, 0, i);
        }
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return done.size() == 2;
            }
        });

        ForumStatus signedIn = done.get(101);
        assertNotNull(signedIn);
        assertTrue(signedIn.isLogin());
        assertEquals("11", signedIn.tapatalkForum.getUserId());
        assertEquals(SsoStatus.ErrorStatus.SSO_SUCCESS_MEMBER, signedIn.tapatalkForum.getSsoStatus());
        assertEquals("alice", new FollowChecker().getForum(app, "101").getUserName());
        assertNull(done.get(102));
        assertEquals(SsoStatus.ErrorStatus.FORUM_DISABLE_SSO_REGISTER, new FollowChecker().getForum(app, "102").getSsoStatus());
    }
}
