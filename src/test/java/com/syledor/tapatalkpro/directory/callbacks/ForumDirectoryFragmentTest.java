/*
 * Exercises the following list in ForumDirectoryFragment, shown on AccountEntryActivity's tab 1,
 * against a StandInServer whose accounts and order for alice (au_id 1) the tests seed and read
 * back. open builds the activity and waits until the fragment's dataSource lists Beer Brewers.
 * forumAt maps a forum name to its index, which the tests also use as the group position. row lays
 * out the RecyclerView and returns the view at a packed group or child position, so it can be
 * clicked or long-clicked. Local effects are checked through the list, started intents and
 * dialogs, and server effects by polling the store with waitForServer.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.FollowingOrderCache;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.membership.MembershipManager;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.directory.search.SearchInterestResultActivity;
import com.syledor.tapatalkpro.util.ForumUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ForumDirectoryFragmentTest {
    private StandInServer server;
    private AccountEntryActivity activity;
    private ForumDirectoryFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AccountEntryActivityTest.signInAlice();
        // each test is a new install: the order an earlier test left in memory goes
        FollowingOrderCache.updateOrder(new java.util.ArrayList<ForumListItem>());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject account(String fid) {
        // The lookup returns alice's account record for the given forum ID from the server's
        // store, or null when there is none; both fields are compared as strings through
        // optString.
        for (JSONObject a : Store.items(server.data().list("accounts"))) {
            if (a.optString("au_id").equals("1") && a.optString("fid").equals(fid)) {
                return a;
            }
        }
        return null;
    }

    private void open(Intent intent) throws Exception {
        // The tab index is put on the caller's intent, so the screen opens on tab 1 whatever else
        // the intent carries.
        activity = Robolectric.buildActivity(AccountEntryActivity.class, intent.putExtra(AccountEntryActivity.TAB_INDEX_KEY, 1)).setup().get();
        // If more than one ForumDirectoryFragment is attached, the last one found is kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumDirectoryFragment) {
                fragment = (ForumDirectoryFragment) f;
            }
        }
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // dataSource is checked first because forumAt reads it.
                return fragment.dataSource != null && forumAt("Beer Brewers") != -1;
            }
        });
    }

    private int forumAt(String name) {
        // The scan skips items that are not TapatalkForum, such as tags or chat rooms, and returns
        // the first name match.
        for (int i = 0; i < fragment.dataSource.getItems().size(); i++) {
            ForumListItem item = fragment.dataSource.getItems().get(i);
            if (item instanceof TapatalkForum && name.equals(((TapatalkForum) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The row view of a group or child, laid out as the list shows it. */
    private android.view.View row(long packedPosition) {
        // Measuring and laying out the list by hand makes it bind holders for rows inside the 480
        // by 4000 area; for a row outside it, findViewHolderForAdapterPosition returns null and
        // reading itemView throws.
        fragment.recyclerView.measure(0, 0);
        fragment.recyclerView.layout(0, 0, 480, 4000);
        // getFlatPosition turns the packed group or child position into the adapter position that
        // the RecyclerView uses.
        return fragment.recyclerView.findViewHolderForAdapterPosition(fragment.expandableManager.getFlatPosition(packedPosition)).itemView;
    }

    private void waitForServer(Callable<Boolean> condition) throws Exception {
        AccountEntryActivityTest.waitFor(condition);
    }

    @Test
    public void followingListShowsFollowedForumsAndOpensOne() throws Exception {
        open(new Intent());
        // The click on Beer Brewers' group row must open the forum screen.
        assertTrue(forumAt("Cider Corner") != -1);
        row(RecyclerViewExpandableItemManager.getPackedPositionForGroup(forumAt("Beer Brewers"))).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void subscribedSubforumRowOpensTheSubforum() throws Exception {
        open(new Intent());
        // Child 0 of Beer Brewers is its subscribed subforum row.
        row(RecyclerViewExpandableItemManager.getPackedPositionForChild(forumAt("Beer Brewers"), 0)).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SubForumActivity.class.getName(), next.getComponent().getClassName());
    }

    private String orderKeys() {
        // The order keys are joined with single spaces and the result trimmed, giving for example
        // "forum_102 forum_101 tag_ale r1 tag_homebrew".
        StringBuilder keys = new StringBuilder();
        for (ForumListItem item : fragment.dataSource.getItems()) {
            keys.append(item.getOrderKey()).append(' ');
        }
        return keys.toString().trim();
    }

    @Test
    public void followingListHoldsTagsAndChatRoomsInTheServersOrder() throws Exception {
        // The server's order holds forums before the vertical bar and tags and chat rooms after
        // it, and the list must follow that order without the bar:
        // forum_102,forum_101|tag_ale,r1,tag_homebrew gives groups forum_102, forum_101, tag_ale,
        // r1, tag_homebrew.
        server.data().user("1").put("accounts_order", "forum_102,forum_101|tag_ale,r1,tag_homebrew");
        // alice followed the chat room on this device (ChatFragment's follow)
        MembershipManager.follow(org.robolectric.RuntimeEnvironment.application, "r1");
        // r1 is followed locally before opening, so the first load can include it.
        open(new Intent());
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orderKeys().equals("forum_102 forum_101 tag_ale r1 tag_homebrew");
            }
        });
        // Group 2 is tag_ale in that order, so clicking it must open the tag's search results.
        row(RecyclerViewExpandableItemManager.getPackedPositionForGroup(2)).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchInterestResultActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aForumFollowedWithoutSubforumsIsListedOnTheNextLoad() throws Exception {
        open(new Intent());
        // following a forum from its topic list (SubforumTopicFragment:884) stores it with no subforums
        TapatalkForum forum = new TapatalkForum();
        // A forum saved with only an ID and a name must still be listed after a refresh, as a
        // group with no children.
        forum.setId(103);
        forum.setName("Mead Makers");
        FollowChecker.saveFollowedForum(forum);
        ForumUtils.refreshForumList();
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return forumAt("Mead Makers") != -1;
            }
        });
        assertEquals(0, fragment.dataSource.getChildCount(forumAt("Mead Makers")));
        // Laying out the new group's row must also succeed, since row throws when the group has no
        // view holder.
        row(RecyclerViewExpandableItemManager.getPackedPositionForGroup(forumAt("Mead Makers")));
    }

    @Test
    public void forumFoundDeletedLeavesTheList() throws Exception {
        // Forum 102, Cider Corner, is marked deleted on the server before the first load, so the
        // listing must drop it and the local follow must be cleared.
        server.data().forum("102").put("deleted", true);
        open(new Intent());
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return forumAt("Cider Corner") == -1;
            }
        });
        assertFalse(new FollowChecker().isFollowing(activity, 102));
    }

    @Test
    public void forumFeedSettingsFromTheItemMenuSendTheTrendingSwitch() throws Exception {
        open(new Intent());
        row(RecyclerViewExpandableItemManager.getPackedPositionForGroup(forumAt("Cider Corner"))).performLongClick();
        // Idling the main looper lets the long-click's item menu show before it is read as the
        // latest dialog.
        Shadows.shadowOf(activity.getMainLooper()).idle();
        // Unfollow, Move, Feed settings
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Item 2, Feed settings, must start AdvanceSettingActivity, and that intent is then used
        // to build the settings screen itself.
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivity();
        AdvanceSettingActivity screen = Robolectric.buildActivity(AdvanceSettingActivity.class, settings).setup().get();
        // The switch is reached by its place in the view tree, the first child three levels under
        // the content view, so this lookup depends on that layout.
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        ((CheckBox) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0)).performClick();
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // has is checked as well because optInt returns 0 for a missing key, which would
                // pass before the switch reached the server.
                return account("102").has("trending") && account("102").optInt("trending") == 0;
            }
        });
    }

    @Test
    public void unfollowFromTheItemMenuRemovesTheForumHereAndOnTheServer() throws Exception {
        open(new Intent());
        // performLongClick returns true only when a listener handled the long click, so this
        // asserts that the row has an item menu.
        assertTrue(row(RecyclerViewExpandableItemManager.getPackedPositionForGroup(forumAt("Cider Corner"))).performLongClick());
        Shadows.shadowOf(activity.getMainLooper()).idle();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The forum leaves the list right after the menu choice, before the server confirms
        // anything.
        assertEquals(-1, forumAt("Cider Corner"));
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account("102") == null;
            }
        });
    }

    @Test
    public void movedGroupOrderIsSentToTheServer() throws Exception {
        open(new Intent());
        // Beer Brewers' group is moved to Cider Corner's position, and the order sent must then
        // begin with forum_102, then forum_101, then the bar.
        fragment.adapter.onMoveGroupItem(forumAt("Beer Brewers"), forumAt("Cider Corner"));
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.data().user("1").optString("accounts_order").startsWith("forum_102,forum_101|");
            }
        });
    }

    @Test
    public void unsubscribedSubforumLeavesTheListAndTheAccount() throws Exception {
        open(new Intent());
        int group = forumAt("Beer Brewers");
        row(RecyclerViewExpandableItemManager.getPackedPositionForChild(group, 0)).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs queued work, so the removal is applied before the child is
        // read.
        ShadowLooper.idleMainLooper();
        // getChild must return null for index 0 once the subforum is removed.
        assertEquals(null, fragment.dataSource.getChild(group, 0));
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty sub_forums array on forum 101's account shows that the unsubscribe
                // reached the server.
                return account("101").optJSONArray("sub_forums").length() == 0;
            }
        });
    }

    @Test
    public void mutePromptFromAPushMutesTheSubforum() throws Exception {
        // the followed forum was stored on the device by an earlier start
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setName("Beer Brewers");
        // Forum 101 is stored locally first, so the screen has the followed forum that the push's
        // forum ID names when it opens the mute prompt.
        FollowChecker.saveFollowedForum(forum);
        // The extras describe a new-topic push for subforum 2 of forum 101 and ask for the mute
        // dialog on open.
        open(new Intent().putExtra("showMuteDialog", true).putExtra("notificationType", "newtopic")
                .putExtra("notification_sub_fid", "2").putExtra("notification_forum_id", "101"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JSONArray muted = account("101").optJSONArray("muted");
                // muted stays null until the server records the mute, and its first entry must
                // then be the push's subforum ID, 2.
                return muted != null && "2".equals(muted.optString(0));
            }
        });
        // Confirming the mute also closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
