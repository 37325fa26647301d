/*
 * Runs two UserRequestHandler calls against a StandInServer at the same time and waits for both
 * callbacks with UserInfoLoaderTest.await. The profile call uses a handler built from the Activity
 * alone. The topics call uses one built with a ForumStatus whose tapatalkForum carries forum 101
 * and its URL. Each callback stores its bean in a one-element array that the wait condition and
 * the assertions read.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.action.directory.UserInfoLoaderTest;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** J6: a user's public profile and forum topics. */
@RunWith(RobolectricTestRunner.class)
public class UserRequestHandlerTest {
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 1).put("token", "tok-alice"), true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void publicProfileAndUserTopicsLoad() throws Exception {
        final PublicProfilesBean[] profile = new PublicProfilesBean[1];
        // Asks for user "2"'s public profile; the success flag and message are ignored and only
        // the bean is kept.
        new UserRequestHandler(activity).fetchPublicProfile("2", new PublicProfileCallback() {
            @Override
            public void onPublicProfile(boolean success, String message, PublicProfilesBean bean) {
                profile[0] = bean;
            }
        });
        final SearchResultBean[] topics = new SearchResultBean[1];
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setUrl("http://beer.forum.example/forum");
        // The forum is assigned directly to the public tapatalkForum field of a new ForumStatus.
        ForumStatus forumStatus = new ForumStatus(activity);
        forumStatus.tapatalkForum = forum;
        // Requests topics for forum user "alice", with user id "11", in forum 101.
        new UserRequestHandler(activity, forumStatus).fetchUserTopics("alice", "11", new UserTopicsCallback() {
            @Override
            public void onTopics(SearchResultBean searchResultBean) {
                topics[0] = searchResultBean;
            }
        });
        // Both requests are in flight together, so the wait ends only once both beans are set,
        // whatever order they arrive in.
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return profile[0] != null && topics[0] != null;
            }
        });

        // User 2 is bob, with one follower.
        assertEquals("bob", profile[0].getUserName());
        assertEquals(1, profile[0].getFollowerCount());
        // Checks that the list is non-empty first, so get(0) below fails as an assertion rather
        // than with an index error.
        assertTrue(topics[0].getTopics().size() > 0);
        assertEquals("Lager fermentation temperature", topics[0].getTopics().get(0).getTitle());
    }
}
