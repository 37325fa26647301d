/*
 * Posts a form through HttpTask to the notification-read endpoint, with StandInServer started
 * before and stopped after the test. The test then checks that the server marked as read every
 * notification of the posting account. The base parameters from ApiParams are extended with
 * alice's au_id and token and a forum id. The reply is parsed in the BackgroundTask and handed to
 * onResult, while the test polls the main looper until it arrives.
 */
package com.syledor.tools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.net.ApiParams;
import com.syledor.tapatalkpro.net.ApiResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postedFormMarksTheForumsNotificationsRead() throws Exception {
        HashMap<String, Object> params = ApiParams.getInstance(RuntimeEnvironment.application).getBaseParams();
        params.put("au_id", 1);
        params.put("token", "tok-alice");
        params.put("fid", "101");
        // A one-element array lets the anonymous callback store the reply, since a local variable
        // it captures must be effectively final.
        final Object[] reply = new Object[1];
        new HttpTask(RuntimeEnvironment.application).post("https://search.forumapp.example/api/notification/forums/read", params, new BackgroundTask() {
            @Override
            public Object doInBackground(Object result) {
                // The test expects the ApiResponse returned here to reach onResult, where it is
                // cast.
                return ApiResponse.parse(result);
            }

            @Override
            public void onResult(Object result) {
                reply[0] = result;
            }
        });
        // Polls at most 250 times with 20 ms sleeps, about 5 seconds, and idles the main looper
        // each time so a posted onResult can run.
        for (int i = 0; i < 250 && reply[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertTrue(((ApiResponse) reply[0]).isSuccess());
        for (JSONObject n : Store.items(server.data().list("notifications"))) {
            // For au_id 1 the expected value is 1 (read). For any other account the expected value
            // is its own read field, so only account 1's notifications are actually checked.
            assertEquals(n.getInt("au_id") == 1 ? 1 : n.optInt("read"), n.optInt("read"));
        }
    }
}
