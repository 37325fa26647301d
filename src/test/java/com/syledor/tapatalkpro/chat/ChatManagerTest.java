/*
 * Tests ChatManager against the StandInServer after a sign-in. The tests cover logging in to chat,
 * starting a one-to-one room, sending a message into it and deleting it. Each test first calls
 * logIn, which starts initChat and blocks until the listener reports a start or a finish; only
 * then does the test use the manager. tearDown resets the ChatManager singleton, so a later test
 * starts logged out.
 */
package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.signInAlice;
import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        signInAlice();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ChatManager.getInstance().reset();
        server.stop();
    }

    /** Logs in to chat with a new token from create_token (J7). */
    static void logIn(Activity activity) throws Exception {
        // done[0] records onStarted and done[1] records onFinished. The wait ends on either one,
        // and the assertion then requires that the start was reported.
        final boolean[] done = new boolean[2];
        ChatManager.getInstance().initChat(activity, true, new ChatStateListener() {
            @Override
            public void onStarted() {
                done[0] = true;
            }

            @Override
            public void onFinished() {
                done[1] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] || done[1];
            }
        });
        assertTrue(done[0]);
    }

    @Test
    public void initChatLogsInAndWatchesTheConnection() throws Exception {
        logIn(activity);
        assertTrue(ChatManager.getInstance().isLoggedIn());
        assertEquals("1", ChatManager.getInstance().getCurrentUser().getEntityID());
        assertTrue(ChatManager.getInstance().isConnected());
    }

    @Test
    public void startChatWithUserCreatesAndOpensTheOneToOneRoom() throws Exception {
        logIn(activity);
        // The bean names user 2. The room is expected to open in ChatRoomChatActivity, with the
        // thread passed as the bthread extra under the id 0-1-2.
        ChatManager.getInstance().startChatWithUser(activity, new TapaTalkToChatBean("2", "bob", ""));
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("0-1-2", ((BThread) opened.getSerializableExtra("bthread")).getEntityID());
    }

    @Test
    public void sentMessageLandsInTheRoomAndLeavingKeepsTheThreadAsDeleted() throws Exception {
        logIn(activity);
        ChatManager.getInstance().startChatWithUser(activity, new TapaTalkToChatBean("2", "bob", ""));
        // Reads back the thread row that startChatWithUser stored locally under 0-1-2.
        final BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, "0-1-2");
        BMessage msg = new BMessage();
        msg.setText("hi bob");
        msg.setType(0);
        msg.setThread(thread);
        msg.setSender(ChatManager.getInstance().getCurrentUser());
        msg.setDate(new Date());
        // The message is created in the local store first, so it has an entity id that sendMessage
        // and the realtime database path reuse.
        msg.setDelivered(1);
        final BMessage saved = DaoCore.createEntity(msg);
        final BMessage[] sent = new BMessage[1];
        ChatManager.getInstance().sendMessage(false, thread, saved, new ChatMessageListener() {
            @Override
            public void onMessageReceived(BMessage message) {
                sent[0] = message;
            }

            @Override
            public void onEventReceived(com.braunster.chatsdk.object.BError event) {
            }
        });
        // This is checked without waiting, so the listener is expected to have been called before
        // sendMessage returned.
        assertEquals(saved.getEntityID(), sent[0].getEntityID());
        final String[] text = new String[1];
        // Reads the message node once from the thread path built by FirebaseRefs.threadRef; the
        // node's payload holds the message text.
        FirebaseRefs.threadRef(thread.getEntityID(), thread.getType()).child("messages").child(saved.getEntityID())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        text[0] = (String) ((java.util.Map) snapshot.getValue()).get("payload");
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text[0] != null;
            }
        });
        assertEquals("hi bob", text[0]);

        // With true as the second argument, the local thread row is expected to remain, flagged as
        // deleted, rather than be removed.
        ChatManager.getInstance().deleteThread(thread, true);
        assertTrue(DaoCore.fetchEntityWithEntityID(BThread.class, "0-1-2").isDeleted());
    }
}
