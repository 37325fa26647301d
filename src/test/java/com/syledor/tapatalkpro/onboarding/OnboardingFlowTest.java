/*
 * Runs the onboarding screens one by one against a StandInServer started fresh for each test. Each
 * step builds the next activity from the intent the previous one started, read through
 * Robolectric's shadow. Pages choose interests or search sites, list or recommend forums, then
 * recommend people, and finishing logs a UserSession in. Asynchronous loads are awaited with
 * AccountEntryActivityTest.waitFor, and the final state is checked in the server's data lists as
 * well as on screen. UserSession is reached through getInstance, so the login made in one test is
 * shared state that the tests touch directly.
 */
package com.syledor.tapatalkpro.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OnboardingFlowTest {
    /**
     * Fresh for each test; the onboarding checks read its accounts, follows and user records after
     * the flow ends.
     */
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
    public void getStartedOffersSitesInterestsAndLogin() {
        ObEntryActivity activity = Robolectric.buildActivity(ObEntryActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // every entry is laid out on the screen, one under the other
        android.view.View root = activity.findViewById(R.id.ob_welcome_bg);
        // Each entry must have height, start at or below the previous entry's bottom and end
        // inside the root's height. For example, a site entry ending at 400 means the interest
        // entry must start at 400 or lower.
        int top = 0;
        for (int id : new int[]{R.id.ob_welcome_search_site_lay, R.id.ob_welcome_search_tag_lay, R.id.ob_welcome_login_tv}) {
            android.view.View entry = activity.findViewById(id);
            assertTrue(entry.getHeight() > 0 && entry.getTop() >= top && entry.getBottom() <= root.getHeight());
            top = entry.getBottom();
        }
        // getNextStartedActivity removes the intent it returns, so each click's check sees only
        // the activity that click started.
        activity.findViewById(R.id.ob_welcome_search_site_lay).performClick();
        assertEquals(ObSearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ob_welcome_search_tag_lay).performClick();
        assertEquals(ObChooseActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ob_welcome_login_tv).performClick();
        Intent login = shadow.getNextStartedActivity();
        assertEquals(ObJoinActivity.class.getName(), login.getComponent().getClassName());
        // The same login view leads elsewhere after onboarding; see the last step of the next
        // test.
        assertEquals("login", login.getStringExtra("function"));
    }

    @Test
    public void pickInterestThenForumThenPeopleFinishesOnboarding() throws Exception {
        final ObChooseActivity choose = Robolectric.buildActivity(ObChooseActivity.class).setup().get();
        final ListView list = (ListView) choose.findViewById(R.id.ob_pick_list);
        // The pick list gets its adapter only after the interests load, so no row can be checked
        // before then.
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Every row is set, not only the wanted one, so any row that starts checked is explicitly
        // cleared and only "cider" is submitted.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setItemChecked(i, "cider".equals(list.getAdapter().getItem(i)));
        }
        choose.findViewById(R.id.ob_pick_next).performClick();
        Intent forumsIntent = Shadows.shadowOf(choose).getNextStartedActivity();

        final ObForumListActivity forums = Robolectric.buildActivity(ObForumListActivity.class, forumsIntent).setup().get();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return forums.adapter.getItemCount() > 0;
            }
        });
        RecyclerView rv = (RecyclerView) forums.findViewById(R.id.ob_forum_list_recycler_view);
        // A RecyclerView creates child views only when it is laid out, so getChildAt(0) would be
        // null without this measure and layout. Passing 0 to measure means an unspecified spec.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).performClick();
        assertEquals("Cider Corner", forums.adapter.getFollowedForums().get(0).getName());
        // Selecting the menu item directly skips inflating the options menu.
        forums.onOptionsItemSelected(new RoboMenuItem(0x1100));
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued so that getNextStartedActivity below can take it;
                // the next activity starts only after the submit work ends.
                return Shadows.shadowOf(forums).peekNextStartedActivity() != null;
            }
        });
        Intent peopleIntent = Shadows.shadowOf(forums).getNextStartedActivity();
        assertEquals(ObRecommendPeopleActivity.class.getName(), peopleIntent.getComponent().getClassName());

        final ObRecommendPeopleActivity people = Robolectric.buildActivity(ObRecommendPeopleActivity.class, peopleIntent).setup().get();
        assertEquals("bob", people.adapter.getSelectedUsers().get(0).getTTUserNameOrUserName());
        // The select-all text shows the deselect label, meaning every recommended person starts
        // out selected.
        assertEquals(people.getString(R.string.deselect_all), people.selectAllText.getText().toString());
        people.onOptionsItemSelected(new RoboMenuItem(0x1100));
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(people).peekNextStartedActivity() != null;
            }
        });
        // Finishing the people step is what leaves the session logged in, with a fresh au_id used
        // by the checks below.
        assertTrue(UserSession.getInstance().isLoggedIn());
        Intent next = Shadows.shadowOf(people).getNextStartedActivity();
        assertEquals(ObEntryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_after_login", false));
        // the new account holds the picked forum and follows the picked people
        int me = UserSession.getInstance().getAuid();
        assertNotNull(server.data().user(String.valueOf(me)));
        // These substring checks depend on the exact key order and compact form that toString
        // produces for each stored entry.
        assertTrue(server.data().list("accounts").toString().contains("{\"au_id\":" + me + ",\"fid\":102"));
        assertTrue(server.data().list("follows").toString().contains("{\"au_id\":" + me + ",\"target_au_id\":2}"));

        // back on the start screen, "not now" goes on to the app with the silent account
        ObEntryActivity after = Robolectric.buildActivity(ObEntryActivity.class, next).setup().get();
        // With is_after_login set, the same view that opened ObJoinActivity in the first test now
        // opens AccountEntryActivity.
        after.findViewById(R.id.ob_welcome_login_tv).performClick();
        assertEquals(AccountEntryActivity.class.getName(), Shadows.shadowOf(after).getNextStartedActivity().getComponent().getClassName());
    }

    /** bob is in Cider Corner and Mead Makers, so the people screen lists him under both: he is followed once. */
    @Test
    public void aPersonListedUnderTwoForumsIsFollowedOnce() throws Exception {
        final ObChooseActivity choose = Robolectric.buildActivity(ObChooseActivity.class).setup().get();
        final ListView list = (ListView) choose.findViewById(R.id.ob_pick_list);
        AccountEntryActivityTest.waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setItemChecked(i, "cider".equals(list.getAdapter().getItem(i)) || "mead".equals(list.getAdapter().getItem(i)));
        }
        choose.findViewById(R.id.ob_pick_next).performClick();
        final ObForumListActivity forums = Robolectric.buildActivity(ObForumListActivity.class, Shadows.shadowOf(choose).getNextStartedActivity()).setup().get();
        // Exactly two forums, one for each picked interest, are needed before the first two
        // children can be clicked.
        AccountEntryActivityTest.waitFor(() -> forums.forums.size() == 2);
        RecyclerView rv = (RecyclerView) forums.findViewById(R.id.ob_forum_list_recycler_view);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).performClick();
        rv.getChildAt(1).performClick();
        forums.onOptionsItemSelected(new RoboMenuItem(0x1100));
        AccountEntryActivityTest.waitFor(() -> Shadows.shadowOf(forums).peekNextStartedActivity() != null);
        final ObRecommendPeopleActivity people = Robolectric.buildActivity(ObRecommendPeopleActivity.class, Shadows.shadowOf(forums).getNextStartedActivity()).setup().get();
        people.onOptionsItemSelected(new RoboMenuItem(0x1100));
        AccountEntryActivityTest.waitFor(() -> Shadows.shadowOf(people).peekNextStartedActivity() != null);
        // Counting the entries, rather than using a contains check, catches a duplicate follow of
        // the same person.
        int follows = 0;
        for (org.json.JSONObject f : com.syledor.stubs.server.Store.items(server.data().list("follows"))) {
            // optInt gives 0 for a missing field, so an entry without au_id or target_au_id is
            // never counted.
            follows += f.optInt("au_id") == UserSession.getInstance().getAuid() && f.optInt("target_au_id") == 2 ? 1 : 0;
        }
        assertEquals(1, follows);
    }

    @Test
    public void twoInterestsFindTheForumsOfEither() throws Exception {
        final ObChooseActivity choose = Robolectric.buildActivity(ObChooseActivity.class).setup().get();
        final ListView list = (ListView) choose.findViewById(R.id.ob_pick_list);
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setItemChecked(i, "mead".equals(list.getAdapter().getItem(i)) || "stout".equals(list.getAdapter().getItem(i)));
        }
        choose.findViewById(R.id.ob_pick_next).performClick();
        final ObForumListActivity forums = Robolectric.buildActivity(ObForumListActivity.class, Shadows.shadowOf(choose).getNextStartedActivity()).setup().get();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return forums.forums.size() == 2;
            }
        });
        // The order is checked as well as the content, so the two interests' forums must come back
        // in this order.
        assertEquals("Mead Makers", forums.forums.get(0).getName());
        assertEquals("Stout and Porter", forums.forums.get(1).getName());
    }

    @Test
    public void addSitesThenRecommendedForumSubmitsThePicksOnDone() throws Exception {
        // bob is the only member of Cider Corner, so it has nobody to recommend to him
        UserSession.getInstance().saveLogin(new org.json.JSONObject().put("au_id", 2).put("token", "tok-bob").put("username", "bob"), true);
        final ObSearchActivity search = Robolectric.buildActivity(ObSearchActivity.class).setup().get();
        search.search("cider");
        final ListView list = (ListView) search.findViewById(R.id.ob_pick_list);
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Only the first search result is picked; the recommendation screen is built from it.
        list.setItemChecked(0, true);
        search.findViewById(R.id.ob_pick_next).performClick();
        Intent recommendIntent = Shadows.shadowOf(search).getNextStartedActivity();

        final ObRecommendForumActivity recommend = Robolectric.buildActivity(ObRecommendForumActivity.class, recommendIntent).setup().get();
        final RecyclerView rv = (RecyclerView) recommend.findViewById(R.id.ob_recommend_forum_rv);
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() > 0;
            }
        });
        // before any pick the bar offers Skip; the one short page leaves no loading row under it
        assertEquals(recommend.getString(R.string.skip), ((android.widget.TextView) recommend.findViewById(R.id.tapatalk_snack_action_tv)).getText().toString());
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs both paging to report the end and the last row's view type to be
                // 3, so it keeps going while any other row type sits at the end.
                return recommend.reachedEnd && rv.getAdapter().getItemViewType(rv.getAdapter().getItemCount() - 1) == 3;
            }
        });
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).performClick();
        // With one recommendation picked, the action submits and starts the people screen
        // asynchronously.
        recommend.findViewById(R.id.tapatalk_snack_action_tv).performClick();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(recommend).peekNextStartedActivity() != null;
            }
        });
        Intent people = Shadows.shadowOf(recommend).getNextStartedActivity();
        assertEquals(ObRecommendPeopleActivity.class.getName(), people.getComponent().getClassName());
        // the picked recommendation (Beer Brewers) goes on with the searched site
        assertEquals(2, ((java.util.List) people.getSerializableExtra("following_forums")).size());
        // The map is keyed by forum name, and only the picked recommendation has people listed
        // under it.
        assertEquals("[Beer Brewers]", ((java.util.Map) people.getSerializableExtra("recommend_people")).keySet().toString());
    }
}
