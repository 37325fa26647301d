/*
 * Drives ModeratorBanAction.banUser for user carol on forum 101 while the forum status is not
 * signed in as moderator. The ban first opens a login dialog. The test finds that dialog through
 * ShadowDialog, enters a password in its second text field and clicks the positive button, and
 * that sign-in then repeats the ban. The listener records "banned" or "failed " plus the result
 * text. The test then checks that result, the forum status's login state, and carol's banned flag
 * in the server's member list.
 */
package com.syledor.tapatalkpro.action.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.action.directory.UserInfoLoaderTest;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** J10: a moderator bans a user, signing in as moderator first when the forum asks for it. */
@RunWith(RobolectricTestRunner.class)
public class ModeratorBanActionTest {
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
    public void banAsksForModeratorLoginThenBans() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setUrl("http://beer.forum.example/forum");
        forum.setUserName("alice");
        final ForumStatus forumStatus = new ForumStatus(activity);
        forumStatus.tapatalkForum = forum;
        // Holds "banned" on success, or "failed " followed by the result text on failure.
        final String[] result = new String[1];
        new ModeratorBanAction(forumStatus, activity, new BanUserListener() {
            public void onBanSuccess() {
                result[0] = "banned";
            }

            public void onBanFailure(String resultText) {
                result[0] = "failed " + resultText;
            }
        }).banUser("carol", "spam", 1, true, 0, 0);
        // Waits until any dialog has been shown; the latest one is then taken as the login dialog.
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        // not signed in as moderator: the login dialog opens, and its sign-in repeats the ban
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<EditText> fields = new ArrayList<EditText>();
        // Collects every EditText in the dialog's view tree in depth-first child order. The first
        // field holds the user name, filled from the forum's user name "alice", and the second is
        // used as the password.
        findEditTexts(dialog.getWindow().getDecorView(), fields);
        assertEquals("alice", fields.get(0).getText().toString());
        fields.get(1).setText("secret");
        // Clicking the positive button starts the sign-in, and the ban result then arrives through
        // the listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertEquals("banned", result[0]);
        // The forum status reports signed in after the dialog's sign-in.
        assertTrue(forumStatus.isLogin());
        // Looks up the member named "carol" in forum 101's members array; optBoolean gives false
        // if the banned key is missing.
        assertTrue(Store.find(server.data().forum("101").getJSONArray("members"), "username", "carol").optBoolean("banned"));
    }

    /**
     * Recurses through a view and its children, adding each EditText in pre-order.
     */
    private static void findEditTexts(View view, ArrayList<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findEditTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
