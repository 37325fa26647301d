package com.syledor.tapatalkpro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.action.ForumAdQuery;
import com.syledor.tapatalkpro.action.directory.UserInfoLoaderTest;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.TkForumAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

/** J15: a forum's ad slots are loaded and asked of the ad networks; VIP users get none. */
@RunWith(RobolectricTestRunner.class)
public class ForumAdManagerTest {
    private StandInServer server;
    private Context context;
    private ForumStatus forumStatus;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        context = RuntimeEnvironment.application;
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 1).put("token", "tok-alice"), true);
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setUrl("http://beer.forum.example/forum");
        forumStatus = new ForumStatus(context);
        forumStatus.tapatalkForum = forum;
        new AdLoader(context).load(forumStatus, "latest");
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return !ForumAdQuery.fetchForumAds(101).isEmpty();
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void inListAdAsksTheNetworksAndShowsNothingUnfilled() throws Exception {
        List<TkForumAd> slots = ForumAdManager.getForumAds(forumStatus, "inside", "topic_list");
        assertFalse(slots.isEmpty());

        ForumAdController ad = new ForumAdManager(context, forumStatus, "topic_list").createAd("inside");
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(ad.adLoaded);
        assertEquals(2000, ad.getLayoutType());
    }

    @Test
    public void vipUsersGetNoAds() throws Exception {
        UserSession.getInstance().saveUserInfo(new JSONObject().put("vip", 1), false);
        assertTrue(ForumAdManager.getForumAds(forumStatus, "inside", "topic_list").isEmpty());
    }
}
