/*
 * Tests ApiRequest.send against a StandInServer started fresh for each test, with user 1 signed
 * in. Each test sends a signed URL and then waits in waitForReply, which pumps the Robolectric
 * main looper until the callback has run. The callback writes its result into the reply and done
 * fields. The assertions then check that result and, for the follow, the rows the server stored.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private StandInServer server;
    private Context context;
    /**
     * These are one-element arrays so the anonymous callback below can write results that the test
     * reads after waiting.
     */
    private final ApiResponse[] reply = new ApiResponse[1];
    private final boolean[] done = new boolean[1];
    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void onResponse(ApiResponse apiResponse) {
            reply[0] = apiResponse;
            done[0] = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        context = RuntimeEnvironment.application;
        // User au_id 1 is the follower that the follow test later looks for among the stored
        // follows.
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 1).put("token", "tok-alice"), true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 250 times with a 20 ms sleep, about 5 seconds in all. Each round idles the main
     * looper so callbacks posted there can run, and the assertion fails if done is still false at
     * the end.
     */
    private void waitForReply() throws Exception {
        for (int i = 0; i < 250 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done[0]);
    }

    @Test
    public void signedFollowIsStoredForTheSignedInUser() throws Exception {
        // target_au_id is added after signing, joined to the signed URL's query with "&".
        String url = UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/user/follow/add") + "&target_au_id=3";
        ApiRequest.send(context, url, callback);
        waitForReply();

        assertTrue(reply[0].isSuccess());
        // After this follow, target user 3 reports one follower.
        assertEquals(1, reply[0].getData().getInt("follower_count"));
        boolean stored = false;
        // Scans every stored follow row, and |= keeps stored true once any row pairs follower 1
        // with target 3.
        for (JSONObject f : Store.items(server.data().list("follows"))) {
            stored |= f.getInt("au_id") == 1 && f.getInt("target_au_id") == 3;
        }
        assertTrue(stored);
    }

    @Test
    public void unservedPathComesBackAsNoResponse() throws Exception {
        ApiRequest.send(context, UrlBuilder.buildSignedUrl(context, "https://search.forumapp.example/api/no/such/path"), callback);
        waitForReply();

        // An unserved path still reaches the callback, but with a null response rather than an
        // error object.
        assertNull(reply[0]);
    }
}
