package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.gcspublishing.beerforum.R;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.sso.SsoManagerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The forum screen's drawer menu follows the forum login. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Signs in as a different app user from the SSO tests; user id 12 below is this user's
        // member id on forum 101.
        SsoManagerTest.signIn("bob", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A linear scan of the drawer's tabs for a menu id; the list changes with the login state, so
     * callers check it after each wait.
     */
    private static boolean hasTab(SlidingMenuActivity activity, int menuId) {
        for (CustomizationTabBean tab : activity.tabs) {
            if (tab.getMenuId() == menuId) {
                return true;
            }
        }
        return false;
    }

    /** The forum's screen, once it has the forum's status. */
    private static SlidingMenuActivity open(int id, String name, String url) throws Exception {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(id);
        forum.setName(name);
        forum.setUrl(url);
        // setup runs the full start, so the forum status starts loading from the forum in the
        // intent.
        final SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent().putExtra("forum", forum)).setup().get();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.forumStatus != null;
            }
        });
        return activity;
    }

    /** A login through the forum's login dialog brings the signed-in tabs (Subscriptions) at once. */
    @Test
    public void forumLoginRebuildsTheDrawerTabs() throws Exception {
        // a forum without sign-in by app account, and no forum password on the device
        final SlidingMenuActivity activity = open(102, "Cider Corner", "http://cider.forum.example");
        // Before the login the drawer has no tab with menu id 1019.
        assertFalse(hasTab(activity, 1019));
        // startLogin shows the login dialog, read back as the latest AlertDialog; its view's first
        // two children are taken as the name and password fields.
        activity.startLogin(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) Shadows.shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("bob");
        ((EditText) fields.getChildAt(1)).setText("secret");
        // The positive button submits. The login is asynchronous, so the test waits for
        // forumStatus to report logged in before checking the rebuilt tabs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.forumStatus.isLogin();
            }
        });
        assertTrue(hasTab(activity, 1019));
    }

    /** The drawer's Home tab shows the forum's card above its latest topics; the card's user row opens the user's forum profile. */
    @Test
    public void homeTabOpensTheSignedInUsersForumProfile() throws Exception {
        // the user comes from the home screen, which loads the followed forums
        Robolectric.buildActivity(AccountEntryActivity.class).setup();
        // Waits until forum 101 is among the followed forums stored during the home screen's load.
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new FollowChecker().isFollowing(RuntimeEnvironment.application, 101);
            }
        });
        final SlidingMenuActivity activity = open(101, "Beer Brewers", "http://beer.forum.example/forum");
        // The test waits for both the login and the tab with menu id 2002 before touching the
        // drawer.
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.forumStatus.isLogin() && hasTab(activity, 2002);
            }
        });
        ListView menu = (ListView) activity.findViewById(R.id.menu_list);
        // Keeps the last index whose tab has menu id 2002, starting from -1 when none does; that
        // index is then used for the drawer click.
        int home = -1;
        for (int i = 0; i < activity.tabs.size(); i++) {
            home = activity.tabs.get(i).getMenuId() == 2002 ? i : home;
        }
        // The tab index is passed as both position and id, which switches the current page to that
        // tab.
        menu.performItemClick(null, home, home);
        final RecyclerView list = (RecyclerView) activity.currentFragment.getView();
        // A RecyclerView outside a window lays out nothing, so each check measures it and lays it
        // out at 480 by 4000 pixels before counting. The wait ends when the adapter has four items
        // and all four are bound as children.
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(0, 0);
                list.layout(0, 0, 480, 4000);
                return list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4;
            }
        });
        // Child 0 is the forum card; its user row opens the profile with the forum id and the
        // user's member id as strings.
        list.getChildAt(0).findViewById(R.id.rl_userinfo).performClick();
        Intent profile = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfilesActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("101", profile.getStringExtra("tapatalk_forum_id"));
        assertEquals("12", profile.getStringExtra("userid"));
    }

    /** The forum's Blogs page lists its blog entries; a tap opens the entry. */
    @Test
    public void blogsTabListsTheForumsBlogEntries() throws Exception {
        final SlidingMenuActivity activity = open(101, "Beer Brewers", "http://beer.forum.example/forum");
        // The tab with menu id 1201 must be in the drawer before the test switches to it.
        assertTrue(hasTab(activity, 1201));
        activity.switchToPage(1201);
        final ListFragment blogs = (ListFragment) activity.currentFragment;
        // The adapter is set only once the entries have loaded; its items are the entry titles.
        AccountEntryActivityTest.waitFor(() -> blogs.getListAdapter() != null);
        assertEquals(2, blogs.getListAdapter().getCount());
        assertEquals("My first lager", blogs.getListAdapter().getItem(0));
        // Clicking row 1 opens the second entry, whose blog id 302 goes into the intent as a
        // string.
        blogs.getListView().performItemClick(null, 1, 1);
        Intent blog = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BlogActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals("302", blog.getStringExtra("blogId"));
    }

    /** Back from a subforum opened on a drawer page makes that page the current one again. */
    @Test
    public void backFromASubforumReturnsToThePage() throws Exception {
        SlidingMenuActivity activity = open(101, "Beer Brewers", "http://beer.forum.example/forum");
        activity.switchToPage(1201);
        Fragment page = activity.currentFragment;
        // An empty Subforum is enough to push a subforum page over the current one; idling commits
        // the transaction before back is pressed.
        activity.showSubforum(new Subforum());
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The same fragment instance must be current again, not a rebuilt one.
        assertSame(page, activity.currentFragment);
    }

    /** A forum screen left while its status still loads doesn't build its pages afterwards. */
    @Test
    public void screenLeftWhileTheForumLoadsStaysClosed() throws Exception {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(104);
        forum.setUrl("http://stout.forum.example");
        // Only create runs, with no start or resume; the screen is then finished and destroyed
        // while the status is still loading.
        ActivityController<SlidingMenuActivity> controller = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent().putExtra("forum", forum)).create();
        controller.get().finish();
        controller.destroy();
        // Waits until the conversation manager holds forum 104's status, which shows the load has
        // finished. It then runs the main looper so any late callback reaches the destroyed
        // screen.
        AccountEntryActivityTest.waitFor(() -> ConversationManager.getInstance().getForumStatus(104) != null);
        ShadowLooper.idleMainLooper();
        // The destroyed screen must not have taken the status.
        assertNull(controller.get().forumStatus);
    }
}
