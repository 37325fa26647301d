/*
 * Shows a paged feed of cards in a RecyclerView, filled first from the item cache and then from a
 * network feed request. onCreateView binds the views. onActivityCreated builds the adapter, the
 * click handling, the scroll listener and the cache load, and starts the first network load only
 * once the fragment is visible. loadFeed fetches a page through FeedLoader; its callback either
 * passes the items to showFeedList, which filters card types and drops repeats, or, on an initial
 * reset load with server updates, holds them behind a tappable update banner. The shared flags
 * loading, hasMore, emptyResult and page coordinate pull-to-refresh, menu refresh, events and
 * endless scrolling.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.BlogAction;
import com.syledor.tapatalkpro.action.FeedLoadCallback;
import com.syledor.tapatalkpro.action.FeedLoader;
import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.FeedHost;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.forum.manager.ForumManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.CacheUtil;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.EndlessScrollListener;
import com.syledor.tapatalkpro.util.ItemLoader;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.CachedListCallback;
import com.syledor.tools.analytics.Analytics;
import com.syledor.tools.net.NetworkUtil;
import com.syledor.tools.net.UrlRequester;
import com.syledor.tools.url.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public final class FeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, FeedHost {

    /**
     * Key under which the followed forum id list is put into the arguments bundle and read back
     * from saved state.
     */
    private static String idsKey = "ids";

    private CustomizeLinearLayoutManager layoutManager;
    private EndlessScrollListener scrollListener;
    AccountEntryActivity activity;
    private FeedLoader feedAction;
    private RelativeLayout feedLayout;
    FeedAdapter adapter;
    /**
     * Token returned by the server with a page; it is sent with later requests and is replaced
     * only when a response carries a non-empty one.
     */
    String feedToken;
    private ArrayList<TapatalkForum> cachedForums = new ArrayList<TapatalkForum>();
    /**
     * Ids sent as the fid parameter; onActivityCreated overwrites the value given to newInstance,
     * and every page-1 load reads them again from FollowChecker.
     */
    private ArrayList<String> forumIds = null;

    /** UI elements **/
    RecyclerView recyclerView;
    MultiSwipeRefreshLayout swipeLayout;
    View progressLayout = null;

    /** Global states **/
    int page = 1;
    /**
     * True from the start of a network request until its callback runs; while set, refreshFeed and
     * onLoadMore do not start another request.
     */
    boolean loading = false;
    /**
     * Set only after cached items were put on screen; only then may an initial load hold new items
     * behind the update banner instead of replacing the list.
     */
    boolean updateAllowed = false;
    /**
     * True until the first response arrives; while it is true and the list is empty, refreshFeed
     * shows the full-screen progress layout.
     */
    boolean autoLoad = true;
    boolean emptyResult = false;
    /**
     * Set by disableRefresh so that enableRefresh knows it must send the synthetic touch.
     */
    private boolean refreshPaused = false;
    View updateLayout;
    TextView updateView;

    /** Online data **/
    ArrayList<TapatalkForum> recommendForums = new ArrayList<TapatalkForum>();
    private ArrayList<InterestTag> interestTags = new ArrayList<InterestTag>();
    private FollowChecker followChecker = new FollowChecker();

    /** Load **/
    private boolean loadRequested = false;
    private boolean refreshPending = false;
    /**
     * Set at the end of view setup in onActivityCreated; setUserVisibleHint starts the first load
     * only after this, because the views and adapter exist only from then.
     */
    private boolean created = false;
    private ItemLoader itemLoader;
    /**
     * Server flag from the last response; onLoadMore fetches another page only while it is true.
     */
    boolean hasMore = false;

    /**
     * The id list is kept both on the field and in the arguments bundle under idsKey.
     */
    public static FeedFragment newInstance(ArrayList<String> idsList) {
        FeedFragment f = new FeedFragment();
        f.forumIds = idsList;

        // Supply input as an argument.
        Bundle args = new Bundle();
        args.putSerializable(idsKey,idsList);
        f.setArguments(args);
        return f;
    }

    /**
     * Called from the load callback or from a click on the update banner. A reset clears the
     * adapter and prepends onboarding and confirm cards. A follow-up page only appends. The
     * filtered items go through addItemsWithAds, and refreshAndCache runs at the end.
     */
    private synchronized void showFeedList(ArrayList<Object> feedItems, boolean reset) {
        progressLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        loading = false;
        ArrayList<Object> distinctFeedItems = new ArrayList<Object>();
        boolean loadItem = true;
        if (reset) {
            // A reset that brings no items while the adapter already has some keeps the old list:
            // for example, 20 cards on screen and an empty refresh leave loadItem false, and only
            // the progress layout and loading flag change.
            if (!StringUtil.isEmpty(adapter.getItems()) && StringUtil.isEmpty(feedItems)) {
                loadItem = false;
            }
        }
        if (loadItem) {
            if (reset) {
                adapter.clearItems();
                adapter.setCacheEnabled(true);
                if (!StringUtil.isEmpty(feedItems)) {
                    // Each card is inserted at index 0, so a later insert lands above an earlier
                    // one; with all three shown, the order from the top is confirm_profile_info,
                    // feedcard_welcome, tell_friends_card.
                    if (PrefsUtil.getPrefs(activity).getBoolean("is_onboarding_user", false) && shouldShowCard("show_tell_friends_card")) {
                        adapter.getItems().add(0, "tell_friends_card");
                    }
                    if (PrefsUtil.getPrefs(activity).getBoolean("is_onboarding_user", false) && shouldShowCard("feed_welcomecard_close_time")) {
                        adapter.getItems().add(0, "feedcard_welcome");
                    }
                    // An account whose e-mail is not confirmed gets the confirm card on top.
                    if (UserSession.getInstance().needsActivation() && shouldShowCard("confirm_email_card_close_time")) {
                        adapter.setProfileInfoText("confirm_email");
                        adapter.getItems().add(0, "confirm_profile_info");
                    }
                }
            }
            // An empty page sets emptyResult. After that, onLoadMore never fetches again until a
            // later load returns items.
            if (feedItems == null || feedItems.size() == 0) {
                emptyResult = true;
            } else {
                emptyResult = false;
                for (int i = 0; i < feedItems.size(); i++) {
                    // contains relies on equals, so an item repeated within this response is
                    // dropped; items already in the adapter are not checked here.
                    if (distinctFeedItems.contains(feedItems.get(i))) {
                        // doNothing
                    } else {
                        boolean canAdd = true;
                        // Only Topic and FeedRecommendDataModel items of the listed feed types are
                        // checked; every other item, and any other feed type, is kept.
                        if (feedItems.get(i) instanceof Topic) {
                            Topic t = ((Topic) feedItems.get(i));
                            // A trend_tags topic needs a non-empty adapter feed item list and a
                            // card not dismissed within the shouldShowCard window.
                            if ("trend_tags".equals(t.getFeedType())) {
                                if (adapter != null && !StringUtil.isEmpty(adapter.getFeedItems())) {
                                    if (!shouldShowCard("show_feed_google_trending_card")) {
                                        canAdd = false;
                                    }
                                } else {
                                    canAdd = false;
                                }
                            } else if ("category".equals(t.getFeedType())) {
                                if (adapter != null && !StringUtil.isEmpty(adapter.getInterestTags())) {
                                    canAdd = true;
                                } else {
                                    canAdd = false;
                                }
                            } else if ("personalize_tapatalk".equals(t.getFeedType())) {
                                if (adapter != null) {
                                    if (shouldShowCard("show_feed_personalize_tapatalk_card")) {
                                        canAdd = true;
                                    } else {
                                        canAdd = false;
                                    }
                                } else {
                                    canAdd = false;
                                }
                            }
                        } else if (feedItems.get(i) instanceof FeedRecommendDataModel) {
                            FeedRecommendDataModel frd = ((FeedRecommendDataModel) feedItems.get(i));
                            // A recommend_forums model needs a non-empty data list and is dropped
                            // while its card is dismissed.
                            if ("recommend_forums".equals(frd.getFeedType())) {
                                if (adapter != null && !StringUtil.isEmpty(frd.getDataList())) {
                                    if (!shouldShowCard("show_feed_recommend_forums_card")) {
                                        canAdd = false;
                                    }
                                } else {
                                    canAdd = false;
                                }
                            } else if ("people".equals(frd.getFeedType())) {
                                if (adapter != null && !StringUtil.isEmpty(frd.getDataList())) {
                                    // Only the people model for the global forum id can be hidden
                                    // by dismissal; any other people model is kept whenever its
                                    // data list is non-empty.
                                    if ("global".equals(frd.getForumID())) {
                                        if (!shouldShowCard("show_feed_recommend_user_card")) {
                                            canAdd = false;
                                        }
                                    }
                                } else {
                                    canAdd = false;
                                }
                            }
                        }
                        if (canAdd) {
                            distinctFeedItems.add(feedItems.get(i));
                        }
                    }
                }
            }
            adapter.addItemsWithAds(distinctFeedItems);
            adapter.setRecommendLoaded(true);
            // When nothing survives, the nodata_view_card marker is added, so the list is never
            // empty after a load; the cache callback checks for this marker.
            if (StringUtil.isEmpty(adapter.getItems())) {
                adapter.getItems().add("nodata_view_card");
            }
            activity.invalidateOptionsMenu();
            adapter.refreshAndCache();
        }
    }

    /**
     * reset chooses page 1 over the next page. initial marks the first automatic load, which alone
     * may hold results behind the banner and whose failure lets startFirstLoad run again.
     */
    private void loadFeed(final boolean reset, final boolean initial) {
        // With no network the spinners and loading row are cleared, page and loading stay
        // unchanged, and an initial load clears loadRequested so that a later visibility change
        // retries.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_LONG).show();
            adapter.removeLoading();
            swipeLayout.setRefreshing(false);
            progressLayout.setVisibility(View.GONE);
            if (initial) {
                loadRequested = false;
            }
            return;
        }
        loading = true;
        // For example, after pages 1 and 2 a scroll load requests page 3, while any reset goes
        // back to 1.
        if (reset) {
            page = 1;
        } else {
            page++;
        }
        AccountEntryActivity con = activity;
        if (forumIds == null) {
            forumIds = followChecker.getFollowedForumIds(activity);
        } else if (page == 1) {
            forumIds = followChecker.getFollowedForumIds(activity);
        }
        // The ids are joined and appended as fid only when the result is non-empty, so no fid is
        // sent when no forum is followed.
        String forumIdString = StringUtil.join(forumIds);
        String url = UrlBuilder.buildSignedUrl(con, "https://apis.forumhub.example/api/feed/list");
        if (!StringUtil.isEmpty(forumIdString)) {
            url += "&fid=" + forumIdString;
        }
        feedAction.loadFeed(url, page, feedToken, new FeedLoadCallback() {
            @Override
            public void onFeedLoaded(final ArrayList<TapatalkForum> recommendForums, final ArrayList<TapatalkForum> feedForums, final ArrayList<Object> feedItems, final ArrayList<InterestTag> interestTags, final ArrayList<UserBean> recommendUsers, final ArrayList<Object> googleTendingTopic, final int update, final String token, final boolean more) {
                // The response can arrive after the views are gone; if any of these is null, the
                // response is dropped.
                if (recyclerView == null || activity == null || swipeLayout == null || progressLayout == null) {
                    return;
                }
                // Side data (recommended forums, trending, users, categories) is stored before the
                // items are filtered, so the checks in showFeedList see this response's data.
                hasMore = more;
                adapter.removeLoading();
                adapter.saveRecommendForums(recommendForums);
                adapter.saveGoogleTrending(googleTendingTopic);
                adapter.saveRecommendUsers(recommendUsers);
                adapter.saveCategories(interestTags);
                // A reset empties the forum list so that forums from earlier pages do not pile up;
                // a follow-up page appends its forums.
                if (reset) {
                    adapter.getForums().clear();
                }

                if (feedForums != null) {
                    adapter.getForums().addAll(feedForums);
                }
                adapter.refreshFeed();
                adapter.notifyDataSetChanged();
                autoLoad = false;
                loading = false;
                swipeLayout.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);
                if(!StringUtil.isEmpty(token)){
                    feedToken = token;
                }
                // Items are shown at once unless all four hold: updates reported, reset, initial
                // and updateAllowed. For example, a first load reporting 5 updates over cached
                // cards waits behind the banner, while pull-to-refresh passes initial false and
                // always shows its results.
                if (update == 0 || !reset || !initial || !updateAllowed) {
                    activity.clearFeedUpdateCount();
                    showFeedList(feedItems, reset);
                } else {
                    // The banner appears only on tab 0 and only with items to show, but the
                    // activity gets the update count in every case.
                    if (activity.currentTab == 0) {
                        if (!StringUtil.isEmpty(feedItems)) {
                            updateLayout.setVisibility(View.VISIBLE);
                            // One update uses the singular text and 2 to 99 the plural text with
                            // the count; above 99 a fixed text is used, so 150 shows
                            // feed_updatemsg99.
                            if (update > 1 && update <= 99) {
                                updateView.setText(activity.getResources().getString(R.string.feed_updatemsgs, update));
                            } else if (update == 1) {
                                updateView.setText(activity.getResources().getString(R.string.feed_updatemsg, update));
                            } else if (update > 99) {
                                updateView.setText(activity.getResources().getString(R.string.feed_updatemsg99));
                            }
                            // Tapping the banner shows the items captured by this callback as a
                            // reset list, without fetching again, and scrolls to the top.
                            updateLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateLayout.setVisibility(View.GONE);
                                    activity.clearFeedUpdateCount();
                                    showFeedList(feedItems, true);
                                    recyclerView.smoothScrollToPosition(0);
                                }
                            });
                        }
                    }
                    activity.showFeedUpdateCount(update);
                }
            }
        });
    }

    /** A card dismissed less than 30 days ago stays hidden. **/
    private boolean shouldShowCard(String key) {
        boolean shouldShow = true;
        long now = System.currentTimeMillis();
        long lastTime = 0;
        try {
            lastTime = PrefsUtil.getPrefs(activity).getLong(key, 0);
        } catch (Exception e) {
            lastTime = 0;
        }
        if (lastTime != 0) {
            if ((now - lastTime) >= 2592000000L) {
                shouldShow = true;
            } else {
                shouldShow = false;
            }
        }
        return shouldShow;
    }


    /**
     * loadRequested lets only the first of the calls from onActivityCreated and setUserVisibleHint
     * start a load. The swipe spinner shows only when the full-screen progress is hidden, so two
     * indicators never show at once.
     */
    private void startFirstLoad(){
        if (!loadRequested){
            loadRequested =true;
            swipeLayout.setRefreshing(progressLayout.getVisibility() != View.VISIBLE);
            loadFeed(true, true);
        }
    }

    private void setupScrollListener(){
        try {
            scrollListener = new EndlessScrollListener(layoutManager) {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView,dx,dy);
                    int scrollY =Math.abs(dy);
                }

                @Override
                public void onLoadMore(int page) {
                    // More pages are only fetched when the server has more, nothing is loading and
                    // the last page was not empty.
                    if (hasMore && !emptyResult && !loading) {
                        // A loading row is added before the request; the callback or the
                        // no-network path removes it.
                        adapter.addLoading();
                        loadFeed(false, false);
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }catch (Exception e){
        }
    }

    /**
     * Does nothing while a load is running. It hides the update banner, which drops any held
     * items, then reloads page 1 with initial false, so the results always replace the list.
     */
    private void refreshFeed(){
        if(adapter == null || loading) {
            return;
        }

        if (progressLayout != null && adapter.getItems().size() == 0 && autoLoad) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        updateLayout.setVisibility(View.GONE);
        adapter.markDataLoaded(true);
        loadFeed(true, false);
    }

    @Override
    public void enableRefresh() {
        swipeLayout.setEnabled(true);
        // The touch is sent only when disableRefresh ran before, so a repeated enable does nothing
        // more.
        if(refreshPaused){
            refreshPaused = false;
            long now = SystemClock.uptimeMillis();

            /** Press the swipe view to start it back working again. **/
            MotionEvent eventDown = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0,0);
            swipeLayout.onTouchEvent(eventDown);
            eventDown.recycle();
        }
    }

    @Override
    public void disableRefresh() {
        swipeLayout.setEnabled(false);
        refreshPaused = true;
    }

    /**
     * Empties the adapter and runs refreshAndCache on the empty list.
     */
    public void resetAdapter() {
        if (adapter != null) {
            adapter.clearItems();
            adapter.refreshAndCache();
        }
    }

    public void attachToActivity(){
        if (activity != null){
            activity.attachFeedFragment(this);
        }
    }

    public void scrollToTop() {
        if (recyclerView != null){
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be an AccountEntryActivity, or this cast throws.
        activity = (AccountEntryActivity) getActivity();
        // Saved state gives back the earlier id list; otherwise the followed forums are read
        // fresh.
        if (savedInstanceState!=null){
            forumIds = savedInstanceState.getStringArrayList(idsKey);
        }else {
            forumIds = followChecker.getFollowedForumIds(activity);
        }
        created = true;

        itemLoader  = new ItemLoader(activity);

        swipeLayout.setOnRefreshListener(this);
        feedAction = new FeedLoader(activity, true);
        progressLayout.setVisibility(View.VISIBLE);
        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(activity);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CardDividerDecoration(
                activity, CardPositionStatus.margin_bottom));
        // Each click opens a target that depends on the item's class. The item's feed type is kept
        // for tracking, which reports the position as clickIndex + 1, so the third card is
        // reported as 3.
        adapter.setItemClickListener(new OnItemClickCallback() {
            @Override
            public void onItemClick(Object obj, int clickIndex) {
                String feedType = "";

                UrlRequester urlRequester = new UrlRequester(activity);
                if (obj instanceof Topic) {
                    Topic topic = (Topic) obj;
                    feedType = topic.getFeedType();
                    TapatalkForum logTf = adapter.findForum(topic.getTapatalkForumId());
                    // Because && binds tighter than ||, the feed variant opens either for a
                    // trending topic that has a reply snippet and author, or for any topic that is
                    // not subscribe_topic and has no post id; every other topic opens with the
                    // boolean variant.
                    if ("trending".equalsIgnoreCase(topic.getFeedType()) && !StringUtil.isEmpty(topic.getLastReplyShortContent()) && !StringUtil.isEmpty(topic.getLastReplyAuthorName())
                            || (!"subscribe_topic".equalsIgnoreCase(topic.getFeedType()) && StringUtil.isEmpty(topic.getPostId()))) {
                        TopicOpener.openTopic(activity, topic, "account", "feed");
                    } else {
                        TopicOpener.openTopic(activity, topic, "account", true);
                    }
                } else if (obj instanceof BlogListItem) {
                    BlogListItem item = (BlogListItem) obj;
                    TapatalkForum logTf = adapter.findForum(item.getTapatalkForumId());
                    feedType = item.getFeedType();
                    item.openBlog(activity, logTf);
                    // The log request and view record need the forum, so they are skipped when the
                    // adapter does not know it.
                    if( logTf != null) {
                        int fid = logTf.getId();
                        urlRequester.request(UrlBuilder.buildSignedUrl(activity,"https://apis.forumhub.example/log/log_feed?fid=" + fid + "&type=" + item.getFeedType() + "&tid=" + item.getBlogId()));
                        BlogAction action = new BlogAction(activity);
                        action.recordView(item, String.valueOf(logTf.getId()));
                    }
                } else if (obj instanceof FeedFollowForumBean) {
                    FeedFollowForumBean feedFollowForumBean = (FeedFollowForumBean) obj;
                    TapatalkForum forum = feedFollowForumBean.getTapatalkForum();
                    feedType = feedFollowForumBean.getFeedType();
                    if (forum == null) {
                        return;
                    }
                    // A follows_forum_feed item opens the forum itself; other types open
                    // SlidingMenuActivity with the forum, and with shortcut extras when a subforum
                    // id is set.
                    if ("follows_forum_feed".equals(feedFollowForumBean.getFeedType())) {
                        forum.openTapatalkForum(activity);
                    } else {
                        if (forum == null)
                            return;
                        Intent intent = new Intent();
                        if (!StringUtil.isEmpty(feedFollowForumBean.getSubforumId())) {
                            intent.putExtra("shortcut", true);
                            intent.putExtra("shortcutID", feedFollowForumBean.getSubforumId());
                        }
                        intent.putExtra("forumName", forum.getName());
                        intent.putExtra("shortcutURL", forum.getUrl());
                        intent.putExtra("forumId", String.valueOf(forum.getId()));
                        intent.putExtra("forum", forum);
                        intent.setClass(activity, SlidingMenuActivity.class);
                        activity.startActivity(intent);
                    }
                } else if (obj instanceof LikePhotoInfoBean) {
                    LikePhotoInfoBean likePhotoInfoBean = (LikePhotoInfoBean) obj;
                    feedType = likePhotoInfoBean.getFeedType();
                    // The chat thread is fetched or created by room id, then the chat opens at the
                    // message id and time.
                    BThread bThread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, likePhotoInfoBean.getRoomId());
                    Intent mIntent = new Intent(activity, ChatRoomChatActivity.class);
                    mIntent.putExtra("bthread", bThread);
                    mIntent.putExtra("chatMsgId", likePhotoInfoBean.getMessageId());
                    mIntent.putExtra("chatMsgTime", likePhotoInfoBean.getPostTimeStamp());
                    activity.startActivity(mIntent);
                } else if (obj instanceof String) {
                    if ("start_a_new_topic".equals(obj)) {
                        ForumManager.getInstance().prepare(activity);
                        Intent intent = new Intent(activity, CreateTopicActivity.class);
                        intent.putExtra("compose_channel", 0);
                        activity.startActivity(intent);
                    }
                }
                // String cards such as start_a_new_topic leave feedType empty, so they are not
                // tracked.
                if (!StringUtil.isEmpty(feedType))
                    TapatalkTracker.getInstance().track(feedType, (clickIndex + 1), page, "Post", TapatalkTracker.TrackerType.ALL);
            }
        });
        setupScrollListener();

        if ( swipeLayout != null ) {
            swipeLayout.setProgressViewOffset(false, 0, activity.getResources().getDimensionPixelOffset(R.dimen.feed_swipe_height));
            swipeLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
            // FeedScrollChecker tells the swipe layout whether the list can still scroll up, so a
            // pull starts a refresh only at the top.
            swipeLayout.setCanChildScrollUp(new FeedScrollChecker(this));
        }

        Analytics.startEvent("topics");
        Analytics.endEvent("topics");
        if (adapter != null){
            // Cached recommended forums are loaded before the item cache because the item-cache
            // callback reads recommendForums.
            recommendForums = CacheUtil.loadList(activity, CacheUtil.getCacheKey(activity, "feedlist_recommend_forum_data_cache_key641"));
            if (!StringUtil.isEmpty(recommendForums)){
                adapter.setForums(recommendForums);
            }
        }

        adapter.loadGoogleTrending();
        adapter.loadCategories();
        adapter.loadRecommendUsers();

        // The cached items replace the adapter contents and set updateAllowed, so the first
        // network load can offer its updates through the banner instead of replacing this list.
        itemLoader.load( adapter.getCacheKey(), new CachedListCallback() {
            @Override
            public void onLoaded(List list) {
                if (list != null && list.size() > 0) {
                    updateAllowed = true;
                    recyclerView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    adapter.loadingFromCache = true;
                    adapter.clearItems();

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof Topic) {
                            if ("recommend_forums".equals(((Topic) list.get(i)).getFeedType())) {
                                if (StringUtil.isEmpty(recommendForums)) {
                                    continue;
                                }
                            }
                        }
                        adapter.getItems().add(list.get(i));
                    }

                    // The spinner is only shown while a load runs, when there is real cached content
                    // and the feed tab is the current one.
                    if  (loading && !adapter.getItems().contains("nodata_view_card") && activity.currentTab == 0){
                        swipeLayout.setRefreshing(true);
                    }
                    // Runs only for a non-empty cache; an empty cache leaves the full-screen
                    // progress on until the network load finishes.
                    adapter.refreshAndCache();
                }
            }
        });
        // When the fragment is not yet visible, setUserVisibleHint starts the load later.
        if (getUserVisibleHint()) {
            startFirstLoad();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (recyclerView != null){
            // The margin is read again because the dimension resource can differ per
            // configuration.
            int pad = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(pad, 0, pad, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.ics_feed_layout, container, false);

        feedLayout = (RelativeLayout) view.findViewById(R.id.feed_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.feedfragment_listview);
        progressLayout = view.findViewById(R.id.fullscreen_progress_lay);
        swipeLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        updateLayout = view.findViewById(R.id.feed_update);
        updateView = (TextView) updateLayout.findViewById(R.id.update_view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Removes the scroll listener, releases the swipe layout and clears the click listener,
        // each only if it was created.
        super.onDestroy();
        if (recyclerView != null){
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (swipeLayout != null){
            swipeLayout.release();
        }
        if (adapter != null){
            adapter.clearItemClickListener();
        }
    }

    @Override
    public void onEventMainThread(EventMessage msg) {

        switch (msg.getEventName()) {
            case ("com.gcspublishing.beerforum|refresh_feedlist"):
                // The refresh event clears loading first, so refreshFeed runs even if a request is
                // still in progress.
                refreshPending = false;
                cachedForums = activity.getForums();
                loading = false;
                onRefresh();
                break;
            case ("com.gcspublishing.beerforum|confirm_profile_info"):
                break;

            case "com.gcspublishing.beerforum|eventname_remove_feed_recommend_item":
                if (adapter != null) {
                    // Only the first recommend_forums card is removed; the break ends the loop
                    // before the shifted indexes are used.
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        if (adapter.getItems().get(i) instanceof FeedRecommendDataModel
                                && "recommend_forums".equals(((FeedRecommendDataModel)adapter.getItems().get(i)).getFeedType())) {
                            adapter.removeItem(adapter.getItems().get(i));
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Item 1001 reloads page 1; item 8001 opens settings on the feed_settings channel with
        // request code 10; any other item goes to the superclass.
        if (item.getItemId() == 1001) {
            refreshFeed();
        }
        else if (item.getItemId() == 8001){
            Intent intent = new Intent(activity, SettingsActivity.class);
            intent.putExtra("channel", "feed_settings");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 10);
        }else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(progressLayout.getVisibility() != View.VISIBLE);
        refreshFeed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            if (created){
                startFirstLoad();
            }
        }
    }
}
