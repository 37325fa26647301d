package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.signInAlice;
import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.braunster.chatsdk.dao.BThread;
import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.action.ForumFollowAction;
import com.syledor.tapatalkpro.action.ForumStatusCallback2;
import com.syledor.tapatalkpro.activity.forum.profile.ForumProfileFragment;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** A 1:1 chat started from a forum user's profile (chat J8). */
@RunWith(RobolectricTestRunner.class)
public class OneToOneChatTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        signInAlice();
    }

    @After
    public void tearDown() {
        ChatManager.getInstance().reset();
        server.stop();
    }

    @Test
    public void profileMessageButtonOpensTheOneToOneRoom() throws Exception {
        // Forum 101 without its forum login: the profile's message button offers the app chat.
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setUrl("http://beer.forum.example/forum");
        forum.setUserId(""); // as the forum list parses a forum without a forum account
        final ForumStatus[] status = new ForumStatus[1];
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        new ForumFollowAction(start, forum).fetchForumStatus(true, new ForumStatusCallback2() {
            @Override
            public void onForumStatus(ForumStatus forumStatus) {
                status[0] = forumStatus;
            }
        });
        ChatManager.getInstance().initChat(start, true, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status[0] != null && ChatManager.getInstance().isLoggedIn();
            }
        });

        Intent intent = new Intent().putExtra("iconusername", "carol").putExtra("userid", "13")
                .putExtra("tapatalk_forum_id", "101");
        ProfilesActivity activity = Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();
        final ForumProfileFragment profile = (ForumProfileFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.getFollowBean() != null;
            }
        });
        View messageButton = new View(activity);
        messageButton.setId(R.id.profile_rl_message);
        profile.onClick(messageButton);

        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("0-1-3", ((BThread) opened.getSerializableExtra("bthread")).getEntityID());
    }
}
