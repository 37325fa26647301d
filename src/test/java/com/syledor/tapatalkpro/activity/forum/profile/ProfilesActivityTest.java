/*
 * Runs ProfilesActivity against forum 101 on the local server with alice signed in as app account
 * 1. Outcomes are checked in the server's store rather than only on screen. setUp signs in and
 * waits for the forum status before any profile opens. Each test builds the screen from an intent
 * naming the profile's user, reaches either the ForumProfileFragment in content_frame or the
 * options menu, then triggers a follow, an avatar pick or menu actions and polls the store until
 * the change lands. optionsMenu builds a new menu on each call, so the assertions see the menu's
 * current state.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.util.Base64;
import android.view.Menu;
import android.view.Window;

import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * A forum user's profile opened as a chat avatar opens it (ProfilesActivity): the user's profile
 * loads and following them is stored on the app's server; on one's own profile a picked picture
 * becomes the forum avatar; from a member's profile menu a moderator bans and ignores them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesActivityTest {
    private StandInServer server;
    /**
     * Filled by the status callback in setUp, and stays null if the status never arrives.
     */
    private ForumStatus loaded;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Signs in before the forum status is fetched, so the load runs with an app account
        // present.
        UserSession.getInstance().saveLogin(new JSONObject().put("au_id", 1).put("token", "tok-alice")
                .put("username", "alice"), true);
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setUrl("http://beer.forum.example/forum");
        forum.setUserName("alice");
        forum.setPassword("secret");
        // The throwaway Activity only supplies a context; the status is delivered to the callback.
        new ForumStatusLoader(Robolectric.buildActivity(Activity.class).get(), forum).fetchForumStatus(true, new ForumStatusLoadCallback() {
            @Override
            public void onForumStatus(ForumStatus forumStatus) {
                loaded = forumStatus;
            }
        });
        await(() -> loaded != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Polls for about six seconds at most and returns quietly on timeout, so each test asserts
        // after it.
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void profileLoadsAndFollowIsStored() throws Exception {
        // The forum id goes in here as the String "101", along with carol's forum user id "13".
        Intent intent = new Intent().putExtra("iconusername", "carol").putExtra("userid", "13")
                .putExtra("tapatalk_forum_id", "101");
        ProfilesActivity activity = Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();
        final ForumProfileFragment profile = (ForumProfileFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // Waits until both the adapter and a loaded username are present before reading the
        // profile.
        await(() -> profile.profileAdapter != null && profile.profileLoader.userData.getUsername() != null);
        assertNotNull(profile.profileAdapter);
        assertEquals("carol", profile.profileLoader.userData.getUsername());

        // performClick runs the follow button's listener as a tap would.
        profile.followButton.performClick();
        final Store store = server.data();
        await(() -> {
            // Holds the store's monitor while the follows list is turned to text, so the read does
            // not overlap any other code that locks the same store.
            synchronized (store) {
                return store.list("follows").toString().contains("\"au_id\":1,\"target_au_id\":3");
            }
        });
        boolean followed = false;
        for (JSONObject f : Store.items(store.list("follows")))
            followed |= f.optInt("au_id") == 1 && f.optInt("target_au_id") == 3;
        assertEquals(true, followed);
    }

    @Test
    public void ownAvatarChangeIsUploaded() throws Exception {
        // This is alice's own profile, forum user id "11", so the picked picture is meant to
        // become her avatar.
        Intent intent = new Intent().putExtra("iconusername", "alice").putExtra("userid", "11")
                .putExtra("tapatalk_forum_id", "101");
        ProfilesActivity activity = Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();
        final ForumProfileFragment profile = (ForumProfileFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        await(() -> profile.profileAdapter != null && profile.profileLoader.userData.getUsername() != null);
        // The picked picture is a file in the cache dir, written before the result is delivered.
        File picture = new File(activity.getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=", Base64.DEFAULT));
        out.close();

        // Delivers the picker's result directly with request code 1000, carrying an Image that
        // points at that file.
        activity.onActivityResult(1000, Activity.RESULT_OK,
                new Intent().putExtra("image", new Image(picture.getPath(), "me.png", 0, "image/png")));
        final JSONObject alice = Store.find(server.data().forum(101).optJSONArray("members"), "username", "alice");
        // Done once alice's member record on the server has a non-empty icon_url.
        await(() -> alice.optString("icon_url").length() > 0);
        assertTrue(alice.optString("icon_url").length() > 0);
    }

    /** The items the screen's action bar gets when it builds its options menu. */
    static Menu optionsMenu(Activity activity) {
        // PopupMenu only supplies an empty Menu to fill; nothing here shows it, so its null anchor
        // is never used for display.
        Menu menu = new PopupMenu(activity, null).getMenu();
        // Creates and then prepares the menu, in that order as the action bar does, so items added
        // or removed in the prepare step are included.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    @Test
    public void moderatorBansAndIgnoresFromTheProfileMenu() throws Exception {
        Intent intent = new Intent().putExtra("iconusername", "carol").putExtra("userid", "13")
                .putExtra("tapatalk_forum_id", "101");
        final ProfilesActivity activity = Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();
        // Waits until item 54 is in a rebuilt menu; item 57 is expected alongside it.
        await(() -> optionsMenu(activity).findItem(54) != null);
        assertNotNull(optionsMenu(activity).findItem(57));

        // Item 54 starts BanUserActivity, which is built next from the captured intent.
        Shadows.shadowOf(activity).clickMenuItem(54);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        final BanUserActivity ban = Robolectric.buildActivity(BanUserActivity.class, started).setup().get();
        // Item 1 confirms the ban; carol's member record must then have banned set to true.
        ban.onOptionsItemSelected(new RoboMenuItem(1));
        await(() -> ban.isFinishing());
        assertTrue(Store.find(server.data().forum(101).optJSONArray("members"), "username", "carol").optBoolean("banned"));
        // receiveResult hands the ban screen's result back to the profile, after which item 54
        // must be gone from the rebuilt menu.
        Shadows.shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Shadows.shadowOf(ban).getResultIntent());
        assertNull(optionsMenu(activity).findItem(54));

        // Item 57 ignores carol: alice's record gains an ignored list starting with "13", and the
        // item's title changes to the unignore text.
        Shadows.shadowOf(activity).clickMenuItem(57);
        final JSONObject alice = Store.find(server.data().forum(101).optJSONArray("members"), "username", "alice");
        await(() -> alice.has("ignored"));
        assertEquals("13", alice.getJSONArray("ignored").getString(0));
        assertEquals(activity.getString(R.string.profile_unignore_user), optionsMenu(activity).findItem(57).getTitle());
    }
}
