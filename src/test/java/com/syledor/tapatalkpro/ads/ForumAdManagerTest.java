package com.syledor.tapatalkpro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J15: a forum's and the feed's ad slots are loaded and asked of the ad networks; VIP users get none. */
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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A forum's and the feed's first ad rows fetch their slots and ask the networks, which fill nothing. */
    @Test
    public void inListAdAsksTheNetworksAndShowsNothingUnfilled() throws Exception {
        ForumAdController forumAd = new ForumAdManager(context, forumStatus, "topic_list").createAd("inside");
        ForumAdController feedAd = new ForumAdManager(context, null, "topic_list").createAd("inside");
        assertEquals("dfp", forumAd.currentAd.getType());
        assertEquals("dfp", feedAd.currentAd.getType());
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // the forum's dfp slot reported no fill, so its facebook slot was asked next
        assertEquals("facebook", forumAd.currentAd.getType());
        for (ForumAdController ad : new ForumAdController[]{forumAd, feedAd}) {
            assertFalse(ad.adLoaded || ad.loading);
            assertEquals(2000, ad.getLayoutType());
        }
    }

    @Test
    public void vipUsersGetNoAds() throws Exception {
        UserSession.getInstance().saveUserInfo(new JSONObject().put("vip", 1), false);
        assertTrue(ForumAdManager.getForumAds(forumStatus, "inside", "topic_list").isEmpty());
    }
}
