/*
 * Tests UserInfoLoader.loadAll, the start load for the signed-in account, against a StandInServer,
 * and also holds the static await helper that the other tests reuse. The callback collects the
 * loaded list and sets done[0] in onLoadFinished, or sets done[1] when login is required; its
 * other two methods do nothing. Each test saves a login, calls loadAll and waits on the matching
 * flag. It then checks the list, the forum and tags stored locally, and the accounts_order kept on
 * the server.
 */
package com.syledor.tapatalkpro.action.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.net.ApiResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserInfoLoaderTest {
    private StandInServer server;
    private Context context;
    /**
     * Filled by addAll inside the callback, so the field itself can stay final.
     */
    private final ArrayList<ForumListItem> loaded = new ArrayList<ForumListItem>();
    /**
     * done[0] is set when the load finishes and done[1] when login is required.
     */
    private final boolean[] done = new boolean[2];

    private final UserInfoCallback callback = new UserInfoCallback() {
        @Override
        public void onSettingsReady() {
        }

        @Override
        public void onLoadFinished(ApiResponse succResponse, ArrayList<ForumListItem> list) {
            loaded.addAll(list);
            done[0] = true;
        }

        @Override
        public void onProfileReady() {
        }

        @Override
        public boolean handleLoginRequired() {
            done[1] = true;
            return true;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        context = RuntimeEnvironment.application;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls the condition up to 250 times, 20 ms apart (about 5 seconds), idling the main looper
     * each time so posted callbacks run, then asserts that it holds. Any exception thrown by the
     * condition passes straight out to the test.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The home start loads the signed-in account and stores its forums, tags and order. */
    @Test
    public void loadAllStoresTheAccountsForumsTagsAndOrder() throws Exception {
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 1).put("token", "tok-alice"), true);
        new UserInfoLoader(context).loadAll(callback);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });

        // Alice has two forums on the server.
        assertEquals(2, loaded.size());
        // Forum "101" is read back through FollowChecker; its name, user name and user id show
        // that the load saved the account details with it.
        TapatalkForum beer = new FollowChecker().getForum(context, "101");
        assertEquals("Beer Brewers", beer.getName());
        assertEquals("alice", beer.getUserName());
        assertEquals("11", beer.getUserId());
        ArrayList<String> tags = new ArrayList<String>();
        for (InterestTag tag : InterestTagStore.load(context)) {
            tags.add(tag.getTag());
        }
        // Both tags must be present; their order is not checked.
        assertTrue(tags.contains("homebrew") && tags.contains("ale"));
        // with no order on the server, the sorted list's order is uploaded
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.data().user("1").has("accounts_order");
            }
        });
        // contains keeps this check independent of where forum_101 sits in the uploaded order.
        assertTrue(server.data().user("1").getString("accounts_order").contains("forum_101"));
    }

    /** The order the server keeps ("forum keys|other keys") is the order of the loaded list. */
    @Test
    public void serverOrderOrdersTheList() throws Exception {
        // Seeds the server order with forum_102 before forum_101, and "homebrew" after the "|".
        server.data().user("1").put("accounts_order", "forum_102,forum_101|homebrew");
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 1).put("token", "tok-alice"), true);
        new UserInfoLoader(context).loadAll(callback);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
        // The casts assume the first two list items are forums; ids 102 then 101 follow the seeded
        // order.
        assertEquals(102, ((TapatalkForum) loaded.get(0)).getId().intValue());
        assertEquals(101, ((TapatalkForum) loaded.get(1)).getId().intValue());
    }

    /** A refused token hands the sign-in back to the caller. */
    @Test
    public void expiredTokenAsksForLogin() throws Exception {
        // The server refuses the token "stale", so the load asks the callback for a login.
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 1).put("token", "stale"), true);
        new UserInfoLoader(context).loadAll(callback);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return done[1];
            }
        });
        // No forums were handed back when the token was refused.
        assertTrue(loaded.isEmpty());
    }
}
