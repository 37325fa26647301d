package com.syledor.tapatalkpro.forum.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.AppStart;
import com.syledor.tapatalkpro.action.directory.UserInfoLoaderTest;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.tapatalkid.AuthResultListener;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;

import org.json.JSONArray;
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
import java.util.concurrent.atomic.AtomicReference;

/** J18: the SSO service signs the app user in to a forum that allows it, and reports one that doesn't. */
@RunWith(RobolectricTestRunner.class)
public class SsoManagerTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be running before signIn, since sign-in goes to it over the network;
        // tearDown stops it after each test.
        server = StandInServer.start();
        signIn("alice", "secret");
    }

    /** Signs in to the app account as its log-in screen does (TapatalkIdSignHelper.startNormalSignIn). */
    public static void signIn(String name, String password) throws Exception {
        // Holds null until the listener runs, so the wait below can tell "no answer yet" from a
        // failed answer.
        final AtomicReference<Boolean> result = new AtomicReference<Boolean>();
        new TapatalkIdSignHelper(RuntimeEnvironment.application).startNormalSignIn(name, null, password,
                new AuthResultListener() {
                    public void onResult(boolean success, ApiResponse response) {
                        result.set(success);
                    }
                });
        // Sign-in finishes asynchronously: this polls until the listener has reported, and the
        // assertion after it requires that the report was a success.
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return result.get() != null;
            }
        });
        assertTrue(result.get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets only the id and URL the SSO service is given; every other forum field keeps its
     * default.
     */
    private static TapatalkForum forum(int id, String url) {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(id);
        forum.setUrl(url);
        return forum;
    }

    /** Runs the SSO service for the forums, as their callers start it, and gives each one's result. */
    private static HashMap<Integer, ForumStatus> runSso(TapatalkForum... forums) throws Exception {
        Application app = RuntimeEnvironment.application;
        final HashMap<Integer, ForumStatus> done = new HashMap<Integer, ForumStatus>();
        // Results are keyed by forum id. The wait below counts entries, so every forum is expected
        // to report once, even a forum that gets no status, such as 102 in the first test.
        SsoManager.getInstance().addListener(new SsoListener() {
            public void onForumSsoDone(TapatalkForum forum, ForumStatus forumStatus) {
                done.put(forum.getId(), forumStatus);
            }

            public void onQueueEmpty() {
            }
        });
        // launchSsoService only asks for the service to start; under Robolectric the start is
        // recorded, not run, so the recorded intents are collected below.
        for (TapatalkForum forum : forums) {
            SsoManager.launchSsoService(app, forum, false, false);
        }
        // A single service instance handles every queued intent, as the system would deliver them
        // to one running service.
        SsoTaskService service = Robolectric.buildService(SsoTaskService.class).create().get();
        // Start ids count from 1 in launch order, one intent per forum; the assertion checks that
        // each recorded start targets the SSO service.
        for (int i = 1; i <= forums.length; i++) {
            Intent intent = Shadows.shadowOf(app).getNextStartedService();
            assertEquals(SsoTaskService.class.getName(), intent.getComponent().getClassName());
            service.onStartCommand(intent, 0, i);
        }
        // A final copy of the length for the anonymous Callable; the wait ends once every forum
        // has reported.
        final int count = forums.length;
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return done.size() == count;
            }
        });
        return done;
    }

    @Test
    public void signsInWhereSsoIsAllowedAndReportsWhereNot() throws Exception {
        Application app = RuntimeEnvironment.application;
        // The test expects forum 101 to allow SSO and forum 102 to refuse it.
        HashMap<Integer, ForumStatus> done = runSso(forum(101, "http://beer.forum.example/forum"), forum(102, "http://cider.forum.example"));

        ForumStatus signedIn = done.get(101);
        assertNotNull(signedIn);
        assertTrue(signedIn.isLogin());
        // User id 11 is the signed-in user's member id on forum 101 in the server data.
        assertEquals("11", signedIn.tapatalkForum.getUserId());
        assertEquals(SsoStatus.ErrorStatus.SSO_SUCCESS_MEMBER, signedIn.tapatalkForum.getSsoStatus());
        assertEquals("alice", new FollowChecker().getForum(app, "101").getUserName());
        // A refused forum reports no status, but its refusal is still saved with the followed
        // forum, which FollowChecker reads back here.
        assertNull(done.get(102));
        assertEquals(SsoStatus.ErrorStatus.FORUM_DISABLE_SSO_REGISTER, new FollowChecker().getForum(app, "102").getSsoStatus());
    }

    /** The start runs the service a signed-in user's onboarding starts, which signs her in to the forum she picked. */
    @Test
    public void theStartRunsTheServiceOfASignedInOnboarding() throws Exception {
        // These properties are handed to AppStart, and the finally block clears them so later
        // tests never see them.
        System.setProperty("screen", "com.syledor.tapatalkpro.onboarding.ObSearchActivity");
        System.setProperty("tap", "ob_pick_query=beer,Beer Brewers,NEXT,tapatalk_snack_action_tv,Next");
        try {
            new AppStart().start();
        } finally {
            System.clearProperty("screen");
            System.clearProperty("tap");
        }
        // Success is judged only by the stored followed forum 101 carrying member id 11.
        assertEquals("11", new FollowChecker().getForum(RuntimeEnvironment.application, "101").getUserId());
    }

    /** With no member of hers on the SSO forum, the app user is registered there with her app password. */
    @Test
    public void registersTheAppUserWhereSheHasNoForumAccount() throws Exception {
        // Removing the first member leaves the app user with no account on forum 101, so SSO has
        // to register one. The removal is expected to reach the server's data.
        JSONArray members = server.data().forum(101).getJSONArray("members");
        members.remove(0); // alice (11)
        ForumStatus signedIn = runSso(forum(101, "http://beer.forum.example/forum")).get(101);
        assertNotNull(signedIn);
        assertTrue(signedIn.isLogin());
        // Looks up the registered member by an au_id of "1". The member must carry the app user's
        // name and password, and the signed-in forum must report that member's user id.
        JSONObject member = Store.find(members, "au_id", "1");
        assertNotNull(member);
        assertEquals("alice", member.optString("username"));
        assertEquals("secret", member.optString("password"));
        assertEquals(member.optString("user_id"), signedIn.tapatalkForum.getUserId());
    }
}
