/*
 * Tests three account actions against a StandInServer with alice (au_id 1) signed in. Each action
 * runs asynchronously, and UserInfoLoaderTest.await pumps the main looper until a condition over
 * the server data or the local store holds. The account helper reads the server's accounts list
 * directly, so the checks see what the server kept rather than what the client assumes.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.action.directory.UserInfoLoaderTest;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ImageCachePath;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The server actions on the user's forum accounts: delete (J3), push settings (J4) and the
 * deleted-forum check (J5).
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAccountActionsTest {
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

    /**
     * Returns the first stored account row whose au_id is 1 and whose fid string equals the given
     * id, or null if there is none. optInt and optString return defaults instead of throwing on
     * rows without those keys.
     */
    private JSONObject account(String fid) {
        for (JSONObject a : Store.items(server.data().list("accounts"))) {
            if (a.optInt("au_id") == 1 && a.optString("fid").equals(fid)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Builds a forum with only its id, user id and user name set, the fields handed to these
     * actions.
     */
    private static TapatalkForum forum(int id, String uid, String name) {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(id);
        forum.setUserId(uid);
        forum.setUserName(name);
        return forum;
    }

    @Test
    public void deletingAForumAccountRemovesItOnTheServerAndFromTheSavedIds() throws Exception {
        // Seeds the saved forum id list with 101 and 102, so the delete can be seen shrinking it
        // to one entry.
        ImageCachePath.saveObject(ImageCachePath.getForumIdsPath(activity), new ArrayList<Integer>(Arrays.asList(101, 102)));
        new ForumAccountDeleter(activity).deleteAccount(forum(101, "11", "alice"), false, null);
        // The condition needs both the server row gone and the local list down to one entry before
        // the exact contents are checked.
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return account("101") == null && ForumIdStore.getForumIds(activity).size() == 1;
            }
        });
        // Only 102 is left after 101 is deleted.
        assertEquals(Arrays.asList(102), ForumIdStore.getForumIds(activity));
    }

    @Test
    public void pushSettingReachesTheServer() throws Exception {
        // The arguments are forum id 101, forum user id "11", the setting key "pm" and the value
        // "0". The server keeps the value under the push_settings object of account 101.
        new PushSettingsUpdater(activity).updatePushSetting(101, "11", "pm", "0");
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                // Account 101 must already exist in the server's data, or this call throws and
                // ends the wait with the exception.
                return account("101").has("push_settings");
            }
        });
        assertEquals("0", account("101").getJSONObject("push_settings").getString("pm"));
    }

    @Test
    public void deletedForumsAreReported() throws Exception {
        // Forum 102 is marked deleted in the server data before the check runs.
        server.data().forum("102").put("deleted", true);
        // The array is raw-typed because Java does not allow creating a generic array. It holds
        // the ids passed to the callback.
        final ArrayList<Integer>[] deleted = new ArrayList[1];
        // Forum 102 has an empty user id and name, and it is still reported below.
        ArrayList<ForumListItem> forums = new ArrayList<ForumListItem>(Arrays.<ForumListItem>asList(forum(101, "11", "alice"), forum(102, "", "")));
        new ForumPublicStatusChecker(activity).checkPublicStatus(forums, new DeletedForumsCallback() {
            @Override
            public void onDeletedForums(ArrayList<Integer> deletedIds) {
                deleted[0] = deletedIds;
            }
        });
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return deleted[0] != null;
            }
        });
        // Only 102 comes back; 101, which is not marked deleted, is left out.
        assertEquals(Arrays.asList(102), deleted[0]);
    }
}
