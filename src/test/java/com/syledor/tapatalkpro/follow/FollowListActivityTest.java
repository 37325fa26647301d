/*
 * Robolectric tests of FollowListActivity, each run against a fresh server with account 1 logged
 * in. A helper opens the list from an intent and forces layout until exactly one row exists, and
 * another clicks that row and returns the intent it started. The tests cover following back from a
 * followers list and reading the returned counts, and opening a row as a public profile. They also
 * toggle follow on that profile and check that the count changes both ways, and check that a
 * forum's followers open with forum-scoped extras.
 */
package com.syledor.tapatalkpro.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.action.directory.UserInfoLoaderTest;
import com.syledor.tapatalkpro.bean.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** J17: the follow list shows an account's followers, follows one back and returns the count. */
@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Stores a login for au_id 1 with token tok-alice before any screen opens, so requests
        // made by the list use this account.
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 1).put("token", "tok-alice").put("username", "alice"), true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Scans the server's follows store and returns true if any row goes from auId to target, and
     * false otherwise.
     */
    private boolean follows(int auId, int target) {
        for (JSONObject f : Store.items(server.data().list("follows"))) {
            if (f.optInt("au_id") == auId && f.optInt("target_au_id") == target) {
                return true;
            }
        }
        return false;
    }

    /** Opens the list and waits until its one row is laid out. */
    private FollowListActivity open(Intent intent) throws Exception {
        FollowListActivity activity = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.follow_list_lv);
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                // Measure and layout are run by hand on each poll so the RecyclerView creates its
                // row views; getChildCount stays 0 without them, even with data loaded.
                list.measure(0, 0);
                list.layout(0, 0, 480, 800);
                return list.getChildCount() == 1;
            }
        });
        return activity;
    }

    /** The screen the list's one row opens. */
    private Intent tapTheRow(Intent intent) throws Exception {
        FollowListActivity activity = open(intent);
        ((RecyclerView) activity.findViewById(R.id.follow_list_lv)).getChildAt(0).performClick();
        // Returns the intent the row click started, or null if the click started nothing.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void followersListFollowsBackAndReturnsTheCount() throws Exception {
        // The item count extra of 1 is what the title shows as "(1)" after the followers label.
        Intent intent = new Intent().putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWERS)
                .putExtra("follow_list_auid", 1).putExtra("follow_list_item_count", 1);
        final FollowListActivity activity = open(intent);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.follow_list_lv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.followers) + " (1)", activity.getTitle().toString());
        assertEquals("carol", ((TextView) list.getChildAt(0).findViewById(R.id.follow_item_name)).getText().toString());

        // Clicking the row's follow button must create a server follow from account 1 to account
        // 3; the wait polls the store until it exists.
        list.getChildAt(0).findViewById(R.id.follow_item_follow).performClick();
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return follows(1, 3);
            }
        });
        // Back press must finish with RESULT_OK and return a follower count of 1 and a follow
        // count of 0 as extras.
        activity.onBackPressed();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("tag_follower_count", 0));
        assertEquals(0, shadow.getResultIntent().getIntExtra("tag_follow_count", 0));
        // The adapter's user entry must also be flagged as followed, not just the server row.
        assertTrue(((FollowListAdapter) list.getAdapter()).getUserList().get(0).isFollowing());
    }

    @Test
    public void tappingARowOpensTheProfileUnderTheUsersName() throws Exception {
        Intent intent = new Intent().putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWERS)
                .putExtra("follow_list_auid", 1).putExtra("follow_list_item_count", 1);
        Intent profile = tapTheRow(intent);
        Activity opened = Robolectric.buildActivity(com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity.class, profile).setup().get();
        assertEquals("carol", opened.getTitle().toString());
    }

    /** Follow, then unfollow, on the profile a row opens changes its followers count both ways. */
    @Test
    public void followOnTheProfileChangesItsFollowersCount() throws Exception {
        Intent intent = new Intent().putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWERS)
                .putExtra("follow_list_auid", 1).putExtra("follow_list_item_count", 1);
        com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity carol = Robolectric.buildActivity(
                com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity.class, tapTheRow(intent)).setup().get();
        // The profile's top fragment view holds the followers text as child 0 and the follow
        // toggle as child 1.
        final android.view.ViewGroup page = (android.view.ViewGroup) carol.fragmentStack.peek().getView();
        final String followers = carol.getString(R.string.followers) + ": ";
        // Starts at 0 followers; the first click must raise the count to 1, and the second must
        // bring it back to 0.
        UserInfoLoaderTest.await(() -> ((TextView) page.getChildAt(0)).getText().toString().contains(followers + "0"));
        page.getChildAt(1).performClick();
        UserInfoLoaderTest.await(() -> ((TextView) page.getChildAt(0)).getText().toString().contains(followers + "1"));
        page.getChildAt(1).performClick();
        UserInfoLoaderTest.await(() -> ((TextView) page.getChildAt(0)).getText().toString().contains(followers + "0"));
    }

    /** A forum profile's followers open as members of that forum. */
    @Test
    public void aForumFollowerOpensTheirProfileInThatForum() throws Exception {
        // The forum variant passes a forum id and forum user id instead of an account id, and
        // sends no item count.
        Intent intent = new Intent().putExtra("follow_list_type", FollowListType.FORUM_PROFILE_FOLLOWERS)
                .putExtra("follow_list_fid", 101).putExtra("follow_list_uid", 11);
        Intent profile = tapTheRow(intent);
        // The profile intent carries the forum id and the member's user id as strings, along with
        // the name shown.
        assertEquals("101", profile.getStringExtra("tapatalk_forum_id"));
        assertEquals("13", profile.getStringExtra("userid"));
        assertEquals("carol", profile.getStringExtra("iconusername"));
    }
}
