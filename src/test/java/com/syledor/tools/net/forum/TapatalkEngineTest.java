/*
 * Drives TapatalkEngine against StandInServer, with the test class itself as the EngineListener
 * that receives replies and loading state. setUp builds the engine on a ForumStatus that carries
 * only a forum URL. The call helper clears the last reply, issues the method, and requires loading
 * to turn on at once. It then polls the main looper until onEngineResponse stores a reply, and
 * requires that reply to name the same method and loading to be off again. The tests then read the
 * HashMap result: topic lists, login and posting through the kept session, and a fault for an
 * unknown method.
 */
package com.syledor.tools.net.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TapatalkEngineTest implements EngineListener {
    private StandInServer server;
    private TapatalkEngine engine;
    /**
     * Set by onEngineResponse and cleared by call, so a non-null value means the current call has
     * answered.
     */
    private EngineResponse reply;
    /**
     * Mirrors what the engine last passed to setLoading.
     */
    private boolean loading;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ForumStatus forumStatus = new ForumStatus(RuntimeEnvironment.application);
        forumStatus.tapatalkForum = new TapatalkForum();
        // The engine addresses this forum URL, which the tests expect the server to answer.
        forumStatus.tapatalkForum.setUrl("http://beer.forum.example/forum");
        engine = new TapatalkEngine(this, forumStatus, RuntimeEnvironment.application);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        reply = engineResponse;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isRefreshing() {
        // Always false, so the engine never treats a call as a refresh.
        return false;
    }

    private HashMap call(String method, Object... params) throws Exception {
        reply = null;
        engine.call(method, new ArrayList<Object>(Arrays.asList(params)));
        // Loading must already be on when call returns, so the engine sets it before its
        // background work.
        assertTrue(loading);
        // At most 250 polls of 20 ms each, about 5 seconds, idling the main looper so the reply
        // can be delivered.
        for (int i = 0; i < 250 && reply == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(method, reply.getMethod());
        assertFalse(loading);
        // Returns null when the response is not a HashMap, as in the fault test.
        return reply.getResponse() instanceof HashMap ? (HashMap) reply.getResponse() : null;
    }

    @Test
    public void subforumTopicsComeBackAsStructs() throws Exception {
        // Asks for forum "2" with start and end indices 0 and 19.
        HashMap result = call("get_topic", "2", 0, 19);

        assertTrue(reply.isSuccess());
        assertEquals(1, result.get("total_topic_num"));
        HashMap topic = (HashMap) ((Object[]) result.get("topics"))[0];
        // Titles arrive as byte arrays and are decoded as UTF-8.
        assertEquals("Best pale ale yeast?", new String((byte[]) topic.get("topic_title"), "UTF-8"));
    }

    @Test
    public void loginCookieLetsANewTopicBeStoredThenListed() throws Exception {
        // Posting before login must fail, with result false.
        assertFalse((Boolean) call("new_topic", "4", "Hop storage".getBytes("UTF-8"), "Keep them cold".getBytes("UTF-8")).get("result"));

        // A successful login lets the engine keep the session, so the same new_topic call then
        // succeeds.
        assertTrue((Boolean) call("login", "alice".getBytes("UTF-8"), "secret".getBytes("UTF-8")).get("result"));
        assertTrue((Boolean) call("new_topic", "4", "Hop storage".getBytes("UTF-8"), "Keep them cold".getBytes("UTF-8")).get("result"));

        HashMap result = call("get_topic", "4", 0, 19);
        // Forum "4" now holds two topics: the one that was there before and the new one.
        assertEquals(2, result.get("total_topic_num"));
        // The topic just posted comes first at index 0, so the list is newest first.
        HashMap newest = (HashMap) ((Object[]) result.get("topics"))[0];
        assertEquals("Hop storage", new String((byte[]) newest.get("topic_title"), "UTF-8"));
    }

    @Test
    public void faultIsAnUnsuccessfulResponse() throws Exception {
        // An unknown method makes the server reply with a fault.
        call("no_such_method");

        assertFalse(reply.isSuccess());
        // A fault gives an unsuccessful reply whose response is null, not a HashMap.
        assertNull(reply.getResponse());
    }
}
