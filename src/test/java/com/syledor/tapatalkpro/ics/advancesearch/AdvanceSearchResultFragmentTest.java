package com.syledor.tapatalkpro.ics.advancesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.Window;

import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.activity.forum.SearchActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Forum search as the subforum's search box starts it (SearchActivity): the topics matching the
 * keyword are listed, and the results' filter item opens the advanced form, which searches by author.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceSearchResultFragmentTest {
    private StandInServer server;
    /**
     * Set by the load callback; a non-null value means the forum status has arrived.
     */
    private ForumStatus loaded;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Checks up to 300 times, running pending main-looper tasks and sleeping 20 ms between checks,
     * so at most about six seconds. When time runs out it returns without failing and leaves that
     * to the assertions after it.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private void loadForum() throws Exception {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(101);
        forum.setUrl("http://beer.forum.example/forum");
        // An activity that is built but never started is enough to give the loader a context.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).get();
        new ForumStatusLoader(host, forum).fetchForumStatus(true, new ForumStatusLoadCallback() {
            @Override
            public void onForumStatus(ForumStatus forumStatus) {
                loaded = forumStatus;
            }
        });
        // Waits for the callback instead of assuming the fetch finished when the call returned.
        await(() -> loaded != null);
    }

    @Test
    public void keywordSearchListsMatchingTopics() throws Exception {
        loadForum();
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, searchIntent()).setup().get();
        // The keyword "for" is expected to match two topics, in the order asserted below.
        await(() -> results(activity) != null && results(activity).topics != null && results(activity).topics.size() > 0);
        assertEquals(2, results(activity).topics.size());
        assertEquals("Best pale ale yeast?", ((Topic) results(activity).topics.get(0)).getTitle());
        assertEquals("Lager fermentation temperature", ((Topic) results(activity).topics.get(1)).getTitle());
    }

    /** The keyword's results, then their filter item's advanced form searching by this author. */
    private AdvanceSearchResultFragment searchByAuthor(String author) throws Exception {
        loadForum();
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, searchIntent()).setup().get();
        await(() -> results(activity) != null && results(activity).topics != null && results(activity).topics.size() > 0);
        // A PopupMenu supplies a real Menu to fill; calling the panel callbacks by hand creates
        // and prepares the options menu as the framework would.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        // The filter item must exist after the menu is prepared, or the click below would do
        // nothing.
        assertNotNull(menu.findItem(1082));

        Shadows.shadowOf(activity).clickMenuItem(1082);
        // Idling the main looper lets the fragment transaction commit, which puts the advanced
        // form on top of fragmentStack.
        ShadowLooper.idleMainLooper();
        AdvanceSearchFragment form = (AdvanceSearchFragment) activity.fragmentStack.peek();
        form.authorEdit.setText(author);
        // Applying the filter pushes a new result fragment, which is read once the looper has run
        // again.
        form.rootView.findViewById(R.id.btn_apply_filter).performClick();
        ShadowLooper.idleMainLooper();
        return (AdvanceSearchResultFragment) activity.fragmentStack.peek();
    }

    @Test
    public void filterOpensTheAdvancedFormWhoseSearchKeepsTheAuthorsTopics() throws Exception {
        final AdvanceSearchResultFragment byAuthor = searchByAuthor("bob");
        await(() -> byAuthor.topics != null && byAuthor.topics.size() > 0);
        // Only one of the keyword's two topics is by this author.
        assertEquals(1, byAuthor.topics.size());
        assertEquals("Best pale ale yeast?", ((Topic) byAuthor.topics.get(0)).getTitle());
    }

    @Test
    public void anAuthorNoMemberHasFindsNothing() throws Exception {
        final AdvanceSearchResultFragment byAuthor = searchByAuthor("nobody");
        // With no match, the list holds a NoTopicView placeholder rather than staying empty, so
        // the test waits on totalCountKnown instead of on a non-empty list.
        await(() -> byAuthor.totalCountKnown);
        assertTrue(byAuthor.topics.get(0) instanceof com.syledor.tapatalkpro.bean.NoTopicView);
    }

    /**
     * Searches the search fragment's child fragments for the result fragment and returns null
     * until one is added, which the waits allow for.
     */
    private static AdvanceSearchResultFragment results(SearchActivity activity) {
        for (Fragment f : activity.searchFragment.getChildFragmentManager().getFragments())
            if (f instanceof AdvanceSearchResultFragment)
                return (AdvanceSearchResultFragment) f;
        return null;
    }

    private static Intent searchIntent() {
        AdvancesearchContrast contrast = new AdvancesearchContrast();
        // The keyword goes in the contrast's KEYWORD field; here the forum id is passed as an int.
        contrast.KEYWORD = "for";
        return new Intent().putExtra("contrast", contrast).putExtra("tapatalk_forum_id", 101)
                .putExtra("data_from", "data_from_subforumb");
    }
}
