package com.syledor.tapatalkpro.directory.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.ads.ForumAdController;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.search.TrendingCardHolder;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {
    private StandInServer server;
    /**
     * Kept so tearDown can destroy the screen; it stays null in tests that never call openFeed.
     */
    private org.robolectric.android.controller.ActivityController<AccountEntryActivity> screen;
    private AccountEntryActivity activity;
    private FeedFragment feed;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AccountEntryActivityTest.signInAlice();
        // Saves the email as confirmed for the session; the confirm-card test saves 0 over this to
        // get that card.
        UserSession.getInstance().saveUserInfo(new JSONObject().put("email_confirmed", 1), false);
    }

    @After
    public void tearDown() {
        // the screen leaves the shared event bus and its window, or it redraws during the next test
        if (screen != null) {
            screen.destroy();
        }
        server.stop();
    }

    /** Opens the home screen on the feed tab and waits for the first page of cards. */
    private void openFeed() throws Exception {
        // Tab index 0 opens the feed; a second call builds a new screen and replaces screen,
        // activity and feed with the new ones.
        screen = Robolectric.buildActivity(AccountEntryActivity.class, new Intent().putExtra(AccountEntryActivity.TAB_INDEX_KEY, 0)).setup();
        activity = screen.get();
        // Keeps the last FeedFragment found among the activity's fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedFragment) {
                feed = (FeedFragment) f;
            }
        }
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ready once the adapter exists, at least one new_topic card is listed and no load
                // is running.
                return feed.adapter != null && countTopics() > 0 && !feed.loading;
            }
        });
    }

    /**
     * Counts only Topic items whose feed type is new_topic; subscribed-topic cards, ads, blogs and
     * suggestion cards are left out.
     */
    private int countTopics() {
        int n = 0;
        for (Object o : feed.adapter.getItems()) {
            n += o instanceof Topic && "new_topic".equals(((Topic) o).getFeedType()) ? 1 : 0;
        }
        return n;
    }

    /** The position of the card of this feed type (a suggestion card or a topic-shaped card). */
    private int indexOfCard(String feedType) {
        // The first match wins; -1 when no card has this feed type.
        for (int i = 0; i < feed.adapter.getItems().size(); i++) {
            Object o = feed.adapter.getItems().get(i);
            // && binds tighter than ||, so this matches either a Topic or a FeedRecommendDataModel
            // with that feed type.
            if (o instanceof Topic && feedType.equals(((Topic) o).getFeedType())
                    || o instanceof FeedRecommendDataModel && feedType.equals(((FeedRecommendDataModel) o).getFeedType())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position of the first item that is an instance of type, subclasses included, or -1.
     */
    private int indexOfFirst(Class<?> type) {
        for (int i = 0; i < feed.adapter.getItems().size(); i++) {
            if (type.isInstance(feed.adapter.getItems().get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Lays the feed's list out, tall enough for every card, and returns the card at position. */
    private RecyclerView.ViewHolder bind(int position) {
        RecyclerView list = feed.recyclerView;
        // Rebinds the whole list so that items a test put straight into getItems() get views.
        feed.adapter.notifyDataSetChanged();
        // An exact 1080 by 20000 size gives every card room to be laid out; a position left out of
        // the layout would return a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** J1 and J9: the followed forums' topics come as cards, with an ad row after the first. */
    @Test
    public void feedListsTheFollowedForumsTopicsWithAnAdRow() throws Exception {
        openFeed();
        // The server's seed data gives three new-topic cards.
        assertEquals(3, countTopics());
        // The ad controller item sits at position 1, right after the first card.
        assertEquals(1, indexOfFirst(ForumAdController.class));
        // The ad row must bind to a holder.
        assertNotNull(bind(1));
        // Everything fits on the first page, so no next page is marked as available.
        assertFalse(feed.hasMore);
    }

    /** J1: on the next start, the banner counts only the topics newer than the newest sent before. */
    @Test
    public void bannerCountsOnlyTheNewTopics() throws Exception {
        openFeed();
        // A new topic 1009 with one post, added to forum 101 after the first load.
        JSONObject post = new JSONObject().put("post_id", "5009").put("post_author_id", "12").put("post_content", "Photos.").put("timestamp", 1800000000);
        server.data().forum(101).getJSONArray("topics").put(new JSONObject().put("topic_id", "1009").put("forum_id", "2")
                .put("topic_title", "Brew day").put("topic_author_id", "12").put("posts", new JSONArray().put(post)));
        // The second openFeed stands for the next start; the banner should count only topic 1009.
        openFeed();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feed.updateLayout.getVisibility() == View.VISIBLE;
            }
        });
        // A single new topic gives the singular banner text.
        assertEquals("1 new post", feed.updateView.getText().toString());
    }

    /** J4, J5, J8: the first page brings a card of each suggestion the server worked out for alice. */
    @Test
    public void firstPageHasTheSuggestionCards() throws Exception {
        openFeed();
        // The first follow-forum card on the page.
        FeedFollowForumBean follow = (FeedFollowForumBean) feed.adapter.getItems().get(indexOfFirst(FeedFollowForumBean.class));
        assertEquals("bob", follow.getTtUserName());
        assertEquals("Mead Makers", follow.getTapatalkForum().getName());
        // The class of the holder shows which view type the adapter chose for the card.
        assertTrue(bind(indexOfFirst(FeedFollowForumBean.class)) instanceof FollowsForumViewHolder);
        // forums and people alice does not follow
        ArrayList<?> forums = ((FeedRecommendDataModel) feed.adapter.getItems().get(indexOfCard("recommend_forums"))).getDataList();
        assertEquals("Stout and Porter", ((TapatalkForum) forums.get(1)).getName());
        // The list holds two forums, and the second is checked by name above.
        assertEquals(2, forums.size());
        ArrayList<?> people = ((FeedRecommendDataModel) feed.adapter.getItems().get(indexOfCard("people"))).getDataList();
        // The one suggested user, with account id 3.
        assertEquals(3, ((UserBean) people.get(0)).getAuid());
        assertEquals(1, people.size());
        // trending: the topic with most replies first; explore: alice's interests
        assertEquals("My first mead", ((Topic) feed.adapter.getFeedItems().get(0)).getTitle());
        assertEquals("homebrew", feed.adapter.getInterestTags().get(0).getTag());
        // Each suggestion feed type must bind to its own holder class.
        assertTrue(bind(indexOfCard("recommend_forums")) instanceof RecommendCardHolder);
        assertTrue(bind(indexOfCard("people")) instanceof UserRecommendHolder);
        assertTrue(bind(indexOfCard("trend_tags")) instanceof TrendingCardHolder);
        assertTrue(bind(indexOfCard("category")) instanceof ExploreCardHolder);
    }

    /** J1: a refresh loads page 1 again, and a card gone from the server goes from the list. */
    @Test
    public void refreshReloadsTheFeed() throws Exception {
        openFeed();
        // Hides the first Topic card for account 1 by adding its topic id to the server's
        // hidden_feed list.
        JSONObject hidden = new JSONObject().put("au_id", "1").put("tid", ((Topic) feed.adapter.getItems().get(indexOfFirst(Topic.class))).getId());
        server.data().list("hidden_feed").put(hidden);
        // Called directly, as a pull-to-refresh would.
        feed.onRefresh();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The hidden card must be gone after the reload, leaving two of the three
                // new-topic cards.
                return !feed.loading && countTopics() == 2;
            }
        });
        // A refresh starts paging over, so page is back at 1.
        assertEquals(1, feed.page);
    }

    /** J2: tapping a topic card opens the thread screen with that topic. */
    @Test
    public void tappingATopicCardOpensTheTopic() throws Exception {
        openFeed();
        int first = indexOfFirst(Topic.class);
        Topic topic = (Topic) feed.adapter.getItems().get(first);
        // Tapping the card's root view is the same as tapping the card.
        bind(first).itemView.performClick();
        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // takes the next recorded intent.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), next.getComponent().getClassName());
        // The topic travels as a Serializable extra under the key topic.
        assertEquals(topic.getId(), ((Topic) next.getSerializableExtra("topic")).getId());
    }

    /** J2: tapping a blog card opens the blog screen, which shows the entry from the forum's blog API. */
    @Test
    public void tappingABlogCardOpensTheBlog() throws Exception {
        openFeed();
        int first = indexOfFirst(BlogListItem.class);
        // The first blog card on the feed.
        assertEquals("Hop schedules", ((BlogListItem) feed.adapter.getItems().get(first)).getBlogTitle());
        bind(first).itemView.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BlogActivity.class.getName(), next.getComponent().getClassName());
        final BlogActivity blog = Robolectric.buildActivity(BlogActivity.class, next).setup().get();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.view.ViewGroup frame = (android.view.ViewGroup) blog.findViewById(com.gcspublishing.beerforum.R.id.content_frame);
                // The wait passes once the first child of content_frame, read as a TextView, shows
                // the entry's text.
                return "Early, late and dry hopping.".equals(((android.widget.TextView) frame.getChildAt(0)).getText().toString());
            }
        });
    }

    /** A profile opened by account id alone, as from a feed card, is titled with the user's name once loaded. */
    @Test
    public void profileOpenedByAuidIsTitledWithTheName() throws Exception {
        // A bare activity is enough to start from; no feed is opened here.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Opens the profile with account id 2 and feed as the source label.
        com.syledor.tapatalkpro.util.ProfileNavigator.openProfile(from, "2", "feed");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        final android.app.Activity profile = Robolectric.buildActivity(
                com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity.class, intent).setup().get();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The title becomes the user's name only after the profile has loaded.
                return "bob".equals(String.valueOf(profile.getTitle()));
            }
        });
    }

    /** J3: "ignore" in a follow card's menu removes the card. */
    @Test
    public void ignoringAFollowCardRemovesIt() throws Exception {
        openFeed();
        // Builds a follow card by hand from the first forum in the adapter, so the test does not
        // rely on the server sending one.
        FeedFollowForumBean bean = new FeedFollowForumBean();
        bean.setFeedType("follows_forum_feed");
        bean.setTapatalkForum(feed.adapter.getForums().get(0));
        // Put at position 0 so the adapter's list holds the same bean the menu acts on.
        feed.adapter.getItems().add(0, bean);
        // Shows the card's menu straight from the dialog class, with no tap on a card.
        new FeedActionDialog(activity).setFollowForum(bean, feed.adapter);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        MoreActionAdapter actions = (MoreActionAdapter) dialog.getListView().getAdapter();
        int ignore = -1;
        for (int i = 0; i < actions.getCount(); i++) {
            // Position of the ignore action, or -1 if the menu lacks it.
            ignore = "ignore".equals(actions.getAction(i)) ? i : ignore;
        }
        Shadows.shadowOf(dialog).clickOnItem(ignore);
        // The card must leave the list at once; the server is told afterwards.
        assertFalse(feed.adapter.getItems().contains(bean));
        // the feed service hears of it, with no field the card lacks sent as "null"
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.data().list("hidden_feed").length() > 0;
            }
        });
        assertFalse(server.data().list("hidden_feed").toString().contains("null"));
    }

    /** J3: "share" in a topic card's menu shares the topic's link once the forum is reached. */
    @Test
    public void sharingATopicCardSendsItsLink() throws Exception {
        openFeed();
        int first = indexOfFirst(Topic.class);
        final Topic topic = (Topic) feed.adapter.getItems().get(first);
        // The overflow icon of the first Topic card.
        View menu = bind(first).itemView.findViewById(com.gcspublishing.beerforum.R.id.moreaction_icon);
        // Checks that the icon was laid out with a real size and not only bound.
        assertTrue(menu.getWidth() > 0 && menu.getHeight() > 0);
        menu.performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        MoreActionAdapter actions = (MoreActionAdapter) dialog.getListView().getAdapter();
        // share is the first action in a topic card's menu.
        assertEquals("share", actions.getAction(0));
        Shadows.shadowOf(dialog).clickOnItem(0);
        final Intent[] shared = new Intent[1];
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Keeps the first intent seen, since getNextStartedActivity takes it off the queue
                // and a later poll would get null.
                shared[0] = shared[0] != null ? shared[0] : Shadows.shadowOf(activity).getNextStartedActivity();
                return shared[0] != null;
            }
        });
        // The started intent carries the send intent in EXTRA_INTENT, the shape of a chooser
        // intent.
        Intent send = (Intent) shared[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The link holds the topic id URL-encoded, with t= written as t%3D.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("t%3D" + topic.getId()));
    }

    /** J4: follow on a recommended-forum card follows the forum. */
    @Test
    public void followOnARecommendedForumFollowsIt() throws Exception {
        openFeed();
        // The second forum in the adapter's forum list.
        TapatalkForum forum = feed.adapter.getForums().get(1);
        FeedRecommendDataModel model = new FeedRecommendDataModel();
        model.setFeedType("recommend_forums");
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        forums.add(forum);
        model.setDataList(forums);
        // Inserted at 0 and bound there, this gives a recommend card whose carousel holds one
        // forum.
        feed.adapter.getItems().add(0, model);
        RecommendCardHolder card = (RecommendCardHolder) bind(0);
        RecyclerView carousel = (RecyclerView) card.itemView.findViewById(com.gcspublishing.beerforum.R.id.layout_recommend_card_view_recyclerview);
        RecyclerView.ViewHolder row = carousel.findViewHolderForAdapterPosition(0);
        FollowChecker followed = new FollowChecker();
        // Unfollows first so that the follow tap has a change to show.
        followed.unfollowForum(activity, forum);
        assertFalse(followed.isFollowing(activity, forum.getId()));
        // The follow area of the carousel's first row.
        row.itemView.findViewById(com.gcspublishing.beerforum.R.id.feed_recommendforum_item_followarea).performClick();
        assertTrue(followed.isFollowing(activity, forum.getId()));
    }

    /** J5: the people card's action follows the chosen people on the server. */
    @Test
    public void peopleCardFollowsTheChosenPeople() throws Exception {
        openFeed();
        UserBean carol = new UserBean();
        carol.setAuid(3);
        // Marked with isFollowing true; the card's action must then follow this user, as the wait
        // checks.
        carol.setIsFollowing(true);
        ArrayList<UserBean> users = new ArrayList<UserBean>();
        users.add(carol);
        FeedRecommendDataModel model = new FeedRecommendDataModel();
        model.setFeedType("people");
        model.setForumID("global");
        model.setDataList(users);
        // Inserted at 0 so that bind(0) returns this card's holder.
        feed.adapter.getItems().add(0, model);
        UserRecommendHolder card = (UserRecommendHolder) bind(0);
        card.getSelectAllButton().performClick();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (JSONObject f : Store.items(server.data().list("follows"))) {
                    // Looks for a follow from account 1, the signed-in user, to account 3.
                    if (f.optInt("au_id") == 1 && f.optInt("target_au_id") == 3) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The card is gone once its action has run.
        assertFalse(feed.adapter.getItems().contains(model));
    }

    /** J6: a new user's feed starts with the welcome card; closing it hides it. */
    @Test
    public void newUserSeesTheWelcomeCard() throws Exception {
        // Marks the user as onboarding before the screen is built, so the first load puts the
        // welcome card on top.
        PrefsUtil.getPrefs(org.robolectric.RuntimeEnvironment.application).edit().putBoolean("is_onboarding_user", true).commit();
        openFeed();
        // The welcome and confirm cards are plain string markers in the item list, not beans.
        assertEquals("feedcard_welcome", feed.adapter.getItems().get(0));
        WelcomeCardViewHolder card = (WelcomeCardViewHolder) bind(0);
        // The welcome card's pager has three pages.
        assertEquals(3, card.viewPager.getAdapter().getCount());
        // Closing asks for confirmation first; the next line presses the dialog's positive button.
        card.close.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread work so the removal is done before the asserts.
        ShadowLooper.idleMainLooper();
        assertFalse(feed.adapter.getItems().contains("feedcard_welcome"));
        // Closing stores a positive close time; the read defaults to 0.
        assertTrue(PrefsUtil.getPrefs(activity).getLong("feed_welcomecard_close_time", 0) > 0);
    }

    /** J6: an unconfirmed account gets the confirm card, whose button resends the activation mail. */
    @Test
    public void confirmCardResendsTheActivationMail() throws Exception {
        // The email is unconfirmed both in the local session and on the server before the screen
        // is built.
        UserSession.getInstance().saveUserInfo(new JSONObject().put("email_confirmed", 0), false);
        server.data().user("1").put("email_confirmed", 0);
        openFeed();
        assertEquals("confirm_profile_info", feed.adapter.getItems().get(0));
        ConfirmProfileInfoViewHolder card = (ConfirmProfileInfoViewHolder) bind(0);
        card.buttonText.performClick();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The server marks the user once the activation mail is asked for again.
                return server.data().user("1").optInt("activation_sent") > 0;
            }
        });
    }

    /** J8: a trending card lists its topics and a row opens its topic. */
    @Test
    public void trendingCardOpensItsTopic() throws Exception {
        openFeed();
        // A holder built outside the feed, inflated from the trending layout with no parent.
        TrendingCardHolder card = new TrendingCardHolder(activity, View.inflate(activity, com.gcspublishing.beerforum.R.layout.layout_google_trending_group, null));
        ArrayList<Object> trending = new ArrayList<Object>();
        // One topic from the feed stands in as the card's only row.
        trending.add(feed.adapter.getItems().get(indexOfFirst(Topic.class)));
        card.bindData(trending, true, false);
        card.refresh();
        ((android.view.ViewGroup) card.itemView.findViewById(com.gcspublishing.beerforum.R.id.google_trending_list)).getChildAt(0).performClick();
        assertEquals(ThreadActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Joins the trending titles, each followed by ';'; every feed item is cast to Topic.
     */
    private String trendingTitles() {
        StringBuilder titles = new StringBuilder();
        for (Object o : feed.adapter.getFeedItems()) {
            titles.append(((Topic) o).getTitle()).append(';');
        }
        return titles.toString();
    }

    /** J8: a refresh drops from the trending card the topics of a forum whose trending switch is off, and of a deleted forum. */
    @Test
    public void trendingLeavesOutASwitchedOffForumAndADeletedOne() throws Exception {
        openFeed();
        assertTrue(trendingTitles().contains("Best pale ale yeast?") && trendingTitles().contains("Oatmeal stout recipe"));
        // Takes the first forum when its id is 101 and the second otherwise.
        TapatalkForum brewers = feed.adapter.getForums().get(0).getId() == 101 ? feed.adapter.getForums().get(0) : feed.adapter.getForums().get(1);
        // Opens that forum's feed settings screen, not as an interest.
        Intent intent = new Intent(activity, com.syledor.tapatalkpro.settings.AdvanceSettingActivity.class).putExtra("channel", "site_feedsettings")
                .putExtra("tapatalkforum", brewers).putExtra("isInterest", false);
        android.app.Activity settings = Robolectric.buildActivity(com.syledor.tapatalkpro.settings.AdvanceSettingActivity.class, intent).setup().get();
        // the one switch: "Show trending topics", turned off
        android.view.ViewGroup scroll = (android.view.ViewGroup) ((android.view.ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        ((android.view.ViewGroup) scroll.getChildAt(0)).getChildAt(0).performClick();
        // alice's account of forum 101 comes first in the server's list
        AccountEntryActivityTest.waitFor(() -> Store.find(server.data().list("accounts"), "fid", 101).optInt("trending", 1) == 0);
        // Marks forum 104 deleted on the server, so its topics must drop from trending too.
        server.data().forum(104).put("deleted", true);
        feed.onRefresh();
        // After the refresh neither title may stay in the trending list.
        AccountEntryActivityTest.waitFor(() -> !feed.loading && !trendingTitles().contains("Best pale ale yeast?") && !trendingTitles().contains("Oatmeal stout recipe"));
    }
}
