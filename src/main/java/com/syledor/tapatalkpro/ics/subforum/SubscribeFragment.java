package com.syledor.tapatalkpro.ics.subforum;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.TopicLoadListener;
import com.syledor.tapatalkpro.action.TopicLoader;
import com.syledor.tapatalkpro.action.subscription.SubforumFetcher;
import com.syledor.tapatalkpro.action.subscription.SubforumLoadListener;
import com.syledor.tapatalkpro.action.subscription.SubscriptionSyncer;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumActions;
import com.syledor.tapatalkpro.adapter.subscription.ItemActionListener;
import com.syledor.tapatalkpro.adapter.subscription.SubscriptionAdapter;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.ListCache;
import com.syledor.tapatalkpro.data.TopicListResponse;
import com.syledor.tapatalkpro.ics.ForumOptionsFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuListener;
import com.syledor.tapatalkpro.ics.topicimage.JsonResultCallback;
import com.syledor.tapatalkpro.ics.topicimage.TopicImageLoader;
import com.syledor.tapatalkpro.ui.HideableToolbar.CanScrollChecker;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ForumFragmentHost;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.net.NetworkUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Subscribe tab
 * */
public final class SubscribeFragment extends ForumOptionsFragment implements JsonResultCallback, SlidingMenuListener, ForumFragmentHost {

    /**
     * The inflated root view cast to the refresh layout; it is set in onCreateView and used
     * without null checks in several places.
     */
    private MultiSwipeRefreshLayout refreshLayout;
    private String selectedTopicId;

    CustomizeLinearLayoutManager layoutManager;
    /**
     * Forum state taken from the hosting SlidingMenuActivity.
     */
    ForumStatus hostForumStatus; // activity level
    SlidingMenuActivity slidingMenuActivity;
    public SubscriptionAdapter adapter;
    RecyclerView recyclerView;

    private TopicLoader topicLoader;
    private SubforumFetcher subforumFetcher;
    private TopicImageLoader topicImageLoader;
    private SubscriptionSyncer subscriptionSyncer;

    /**
     * Count of topics loaded so far, passed as the offset for the next page.
     */
    private int topicOffset = 0;
    private int totalCount = 0;
    private int pageSize = 20;
    private boolean topicsLoaded;
    boolean subforumsLoaded;
    /**
     * Starts true so scrolling cannot trigger a page load before the first load finishes.
     */
    boolean loading = true;
    boolean noMoreTopics = false;
    boolean showUnreadOnly = false;
    boolean topicsRequested;
    String cacheKey;

    private boolean pendingRefresh = false; // flag to refresh when visible again after navigating away

    // Tracks whether the initial load has already been started
    private boolean initialized = false;

    // True while a refresh is in progress
    private boolean refreshing;

    // Track if this is the first load
    private boolean firstLoad = true;

    /**
     * The all* lists hold every loaded item. The displayed* lists are what the adapter shows,
     * after the unread filter.
     */
    private ArrayList<Topic> allTopics = new ArrayList<Topic>(); // list of all loaded topics
    ArrayList<Topic> displayedTopics = new ArrayList<Topic>();
    ArrayList<Subforum> allSubforums = new ArrayList<Subforum>(); // list of all loaded subforums
    ArrayList<Subforum> displayedSubforums = new ArrayList<Subforum>();

    boolean swipeDisabled = false;

    public SubscribeFragment() {
    }
    
    public static SubscribeFragment newInstance(){
        return new SubscribeFragment();
    	
    }

    /**
     * Marks topics as loaded, applies the unread filter and redraws.
     */
    private void refreshTopics() {
        topicsLoaded = true;

        if (showUnreadOnly) {
            for (Topic topic : allTopics) {
                if (!topic.getNewPost()) {
                    // Removes from displayedTopics while iterating allTopics, which is a different
                    // list, so iteration is not disturbed.
                    displayedTopics.remove(topic);
                }
            }
        }

        updateViews();
    }

    final void updateViews() {
        // The loading row is hidden only once both subforums and topics have arrived.
        if (topicsLoaded && subforumsLoaded) {
            adapter.removeLoading();
        }

        adapter.rebuildItems();
    }

    /**
     * Recomputes both displayed lists after the unread-only option changes. With the option on, it
     * only removes items from what is currently shown.
     */
    private void applyUnreadSubforumFilter() {
        // Filter out subforums with no unread subtopics
        if (showUnreadOnly) {
            ArrayList<Subforum> tempList = new ArrayList<Subforum>();
            tempList.addAll(displayedSubforums);
            for (Subforum subforum : tempList) {
                // Bulletin-board forums ("isBB") hide every subforum in unread-only mode.
                if (hostForumStatus.isBB() || !hostForumStatus.checkNewPost(subforum.getSubforumId()) ) {
                    displayedSubforums.remove(subforum);
                }
            }
            tempList.clear();
        }
        else {
            displayedSubforums.clear();
            displayedSubforums.addAll(allSubforums);
        }

        applyUnreadTopicFilter();

        // Update the adapter's items
        updateViews();
    }

    private void applyUnreadTopicFilter() {
        // Filter out read topics
        if (showUnreadOnly) {
            ArrayList<Topic> tempList = new ArrayList<Topic>();
            tempList.addAll(displayedTopics);
            for (Topic topic : tempList) {
                if (!topic.getNewPost()) {
                    displayedTopics.remove(topic);
                }
            }
            tempList.clear();
        }
        else {
            displayedTopics.clear();
            displayedTopics.addAll(allTopics);
        }
    }

    private void cacheTopics() {
        // At most the first 20 topics are cached. With 20 or fewer, the filtered displayed list is
        // stored instead of allTopics.
        if (allTopics.size() <= 20) {
            ListCache.getInstance(slidingMenuActivity).put(cacheKey, (Serializable) displayedTopics);
        }
        else {
            ArrayList<Topic> tempList = new ArrayList<Topic>();
            for (int i = 0; i < 20; i++) {
                tempList.add(allTopics.get(i));
            }
            ListCache.getInstance(slidingMenuActivity).put(cacheKey, (Serializable) tempList);
        }
    }

    /**
     * The normal completion path for every topic page, successful or not.
     */
    public final void onPageLoaded(TopicListResponse response) {

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        adapter.removeLoading();

        // Displayed topics are cleared only on a refresh, so that the fresh first page replaces
        // cached or stale items.
        if (refreshing) {
            displayedTopics.clear();
        }
        refreshing = false;

        if (null != response) {
            ArrayList<String> topicIds = new ArrayList<String>();
            // A reported total of 0 stops further paging.
            totalCount = response.getTotalCount();
            if(totalCount==0){
            	noMoreTopics=true;
            }
            if (!StringUtil.isEmpty(response.getTopics())) {
                for (Topic topic : response.getTopics()) {
                    topicIds.add(topic.getId());

                    // All subscribed topics will have unsubscribe as an option
                    topic.setSubscribe(true);
                    topic.setCanSubscribe(true);

                    displayedTopics.add(topic);
                }
                // Advances by the page just loaded, so the next request starts after it.
                topicOffset += response.getTopics().size();
            }

            // Get the thread images
            if ( topicIds.size() > 0 ) {
                topicImageLoader.requestImages(hostForumStatus.tapatalkForum.getId()
								.toString(), topicIds);
                // sync subscriptions in tappatalk server
                subscriptionSyncer.syncSubscriptions(hostForumStatus.tapatalkForum.getId(), hostForumStatus.tapatalkForum.getUserId(), topicIds, 1, "plugin_sync");
            }

            if (displayedTopics.size() == 0) {
                noMoreTopics = true;
            }
            else if(topicOffset < 20){
                noMoreTopics = true;
            }

            if(showUnreadOnly && (displayedTopics.size() == 0)) {
                noMoreTopics = true;
            }

            topicsLoaded = true;

            allTopics.clear();
            // allTopics is rebuilt from displayedTopics, so any unread filtering already applied
            // carries over into it.
            allTopics.addAll(displayedTopics);

            // Only the first page of results updates the cache.
            if (topicOffset <= 20) {
                cacheTopics();
            }

            // Trigger update
            refreshTopics();

            loading = false;

        }
    }

    @Override
    public final void attachActivity(ActionBarHost baseFragment2) {

    }

    @Override
    public final void onResult(JSONObject resultJson) {
        if (null == resultJson)
            return;

        // Both branches do the same thing: plugin data is applied to every displayed topic.
        if (showUnreadOnly) {
            for (int i=0; i<displayedTopics.size(); i++){
                if (topicImageLoader != null) {
                    topicImageLoader.applyTopicData(resultJson, displayedTopics.get(i));
                }
            }
        } else {
            for (int i=0; i<displayedTopics.size(); i++){
                if (topicImageLoader != null) {
                    topicImageLoader.applyTopicData(resultJson, displayedTopics.get(i));
                }
            }
        }

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a full reload. It is ignored while another refresh is running, and only the spinner
     * depends on fromForumSwtich.
     */
    public final void refresh(boolean fromForumSwtich) {
        if (adapter != null) {

            // Prevent duplicate refresh requests
            if ( refreshing )
                return;
            refreshing = true;

            refreshLayout.setRefreshing(fromForumSwtich);

            if(firstLoad) {
                firstLoad = false;
            }

            subforumsLoaded = false;
            topicsLoaded = false;
            noMoreTopics = false;
            topicOffset = 0;
            loading = true;

            // Subforums are fetched first. The topic load follows one second later through a
            // Handler on the current looper.
            subforumFetcher.fetch();

            new Handler().postDelayed( new Runnable() {
                @Override
                public void run() {
                    loadMoreTopics();
                }
            }, 1000);
        }
        else if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public final void setSelectedTopicId(String topicId) {
        this.selectedTopicId = topicId;
    }

    @Override
    public final void scrollToTop() {
        super.scrollToTop();

        if ( recyclerView != null )
            recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public final String getSelectedTopicId(){
        return selectedTopicId;
    }

    @Override
    public final void enableSwipeRefresh() {
        refreshLayout.setEnabled(true);
        if (swipeDisabled) {
            swipeDisabled = false;
            // Send a touch-down event to the refresh layout
            long now = SystemClock.uptimeMillis();
            MotionEvent touchDown = MotionEvent.obtain(now, now,
                    MotionEvent.ACTION_DOWN, 0, 0, 0);
            refreshLayout.onTouchEvent(touchDown);
            // A MotionEvent from obtain() must be recycled after use.
            touchDown.recycle();
        }
    }

    @Override
    public final void disableSwipeRefresh() {
        refreshLayout.setEnabled(false);
        swipeDisabled = true;
    }

    public final void loadMoreTopics() {

        // The adapter's loading row is skipped while the swipe spinner is already showing.
        if (!refreshLayout.isRefreshing()) {
            adapter.addLoading();
        }

        topicLoader.loadTopics(topicOffset, pageSize, new TopicLoadListener(){
            @Override
            public void onTopicsLoaded(TopicListResponse response) {
                // All loaded pages, successful or not, go through onPageLoaded.
                onPageLoaded(response);
            }
        });
    }

    @Override
    public final void onViewDestroyed() {
        super.onViewDestroyed();

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public final void registerSlidingMenuListener() {
        if (null != slidingMenuActivity)
            slidingMenuActivity.setSlidingMenuListener((SlidingMenuListener) this);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity()==null){
            return;
        }
        this.slidingMenuActivity = (SlidingMenuActivity) getActivity();
        refreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
        this.hostForumStatus = slidingMenuActivity.forumStatus;
        if (hostForumStatus != null) {
            // The unread-only choice is stored per forum id.
            showUnreadOnly = PrefsUtil.isShowUnreadOnly(slidingMenuActivity, hostForumStatus.getForumId());
            if (StringUtil.isEmpty(hostForumStatus.getUserId())) {
                // Guests have no user id, so the username keys their topic cache instead.
                this.cacheKey = hostForumStatus.getUrl() + "com.syledor.tapatalkpro.ics.forum.SubscribeTopicFragment_alltopics_630"+hostForumStatus.getCurrentUserName();
            }else {
                this.cacheKey = hostForumStatus.getUrl() + "com.syledor.tapatalkpro.ics.forum.SubscribeTopicFragment_alltopics_630"+hostForumStatus.getUserId();
            }
        }

        adapter = new SubscriptionAdapter(this.slidingMenuActivity, this.hostForumStatus);
        adapter.setData(displayedSubforums, displayedTopics);

        layoutManager = new CustomizeLinearLayoutManager(slidingMenuActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Enable header
        adapter.rebuildItems();

        // ListView Listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // nothing to do
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int i, j, k;
                i = layoutManager.findFirstVisibleItemPosition();
                j = layoutManager.getChildCount();
                k = layoutManager.getItemCount();

                // Check if the last element is displayed or not
                boolean isLoadFooterViewVisible = (j + i != 0 && (j + i >= k));

                if ((isLoadFooterViewVisible) && (!loading) && (!noMoreTopics)) {
                    loading = true;
                    loadMoreTopics();
                }
            }
        });

        // Item selection callbacks
        adapter.setListener(new ItemActionListener() {

            @Override
            public void onItemClick(Object object) {
                if (object instanceof Subforum) {
                    Subforum subforum = (Subforum) object;

                    new SubforumActions(slidingMenuActivity, hostForumStatus).openSubforum(subforum);
                }
                else if (object instanceof Topic) {
                    Topic topic = (Topic) object;

                    if (((Topic) object).getNewPost()) {
                        ForumUtils.onUnreadTopicOpened();
                    }

                    topic.openThreadActivity(slidingMenuActivity, hostForumStatus);

                    // Highlight selected topic
                    if (slidingMenuActivity.currentFragment instanceof SubscribeFragment)
                        ((SubscribeFragment) slidingMenuActivity.currentFragment).setSelectedTopicId(topic.getId());
                }
            }

            @Override
            public void onItemLongClick(Object object) {
                if (object instanceof Subforum) {

                    if (adapter == null) {
                        return;
                    }

                    Subforum subforum = (Subforum) object;
                    subforum.setSubscribe(true);
                    subforum.setTapatalkForumId(hostForumStatus.getForumId());

                    // The subforum is marked subscribed before the dialog opens, since everything
                    // in this tab is a subscription.
                    subforum.getLongPressDialog(slidingMenuActivity, hostForumStatus, (Subforum) object, adapter, false);
                }
            }

        });

        topicLoader = new TopicLoader(hostForumStatus, slidingMenuActivity);

        subforumFetcher = new SubforumFetcher(hostForumStatus, slidingMenuActivity, new SubforumLoadListener() {
            @Override
            public void onSubforumsLoaded(ArrayList<Subforum> subforums) {
                subforumsLoaded = true;

                displayedSubforums.clear();
                allSubforums.clear();

                if (!StringUtil.isEmpty(subforums)) {
                    displayedSubforums.addAll(subforums);
                    allSubforums.addAll(subforums);

                    // Filter out subforums with no unread subtopics
                    if ( showUnreadOnly ) {
                        for (Subforum subforum : allSubforums) {
                            if (hostForumStatus.isBB() || !hostForumStatus.checkNewPost(subforum.getSubforumId())) {
                                displayedSubforums.remove(subforum);
                            }
                        }
                    }
                    updateViews();
                }

                // Cached topics are shown once, on the first subforum load, and only if no topics
                // are displayed yet.
                if (!topicsRequested) {
                    topicsRequested = true;
                    // Load cached topics
                    ArrayList<Topic> cachedTopics = (ArrayList<Topic>) ListCache.getInstance(slidingMenuActivity).get(cacheKey);
                    if (cachedTopics != null && cachedTopics.size() != 0 && displayedTopics.size() <= 0) {
                        displayedTopics.addAll(cachedTopics);

                        // Show only unread if the option is checked
                        if ( showUnreadOnly ) {
                            ArrayList<Topic> tempList = new ArrayList<Topic>();
                            tempList.addAll(displayedTopics);
                            for (Topic topic : tempList) {
                                if (!topic.getNewPost()) {
                                    displayedTopics.remove(topic);
                                }
                            }
                            tempList.clear();
                        }

                        adapter.rebuildItems();
                    }
                }

            }

            @Override
            public void onSubforumsRefreshed(ArrayList<Subforum> subforums) {
                subforumsLoaded = true;

                displayedSubforums.clear();
                allSubforums.clear();

                if (!StringUtil.isEmpty(subforums)) {
                    displayedSubforums.addAll(subforums);
                    allSubforums.addAll(subforums);

                    // Filter out subforums with no unread subtopics
                    if ( showUnreadOnly ) {
                        for (Subforum subforum : allSubforums) {
                            if (hostForumStatus.isBB() || !hostForumStatus.checkNewPost(subforum.getSubforumId()) ) {
                                displayedSubforums.remove(subforum);
                            }
                        }
                    }
                    updateViews();
                }

            }
        });

        topicImageLoader = new TopicImageLoader(slidingMenuActivity, this);
        subscriptionSyncer = new SubscriptionSyncer(slidingMenuActivity, hostForumStatus);

        // Loads right away only when the fragment is already visible. Otherwise setUserVisibleHint
        // starts it later, and initialized stops a second start.
        if (getUserVisibleHint()) {
            if (NetworkUtil.isNetworkAvailable(TapatalkApp.getInstance())) {

                // Show the swipe spinner only if items are already showing
                if ( refreshLayout != null && adapter.getItems().size() > 0 )
                    refresh(true);
                else
                    refresh(false);

            } else if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

            initialized = true;
        }

        refreshLayout.setCanChildScrollUp(new CanScrollChecker() {
            @Override
            public boolean canSwipeRefreshChildScrollUp() {
                // An empty list reports that it cannot scroll up, so the swipe gesture always
                // starts a refresh.
                if (adapter.getItemCount() == 0) {
                    return false;
                }

                return ViewCompat.canScrollVertically(recyclerView, -1);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh(true);
            }
        });

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (recyclerView != null) {
            final int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(margin, 0, margin, 0);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.home_subscribetab_layout, container, false);

        refreshLayout = (MultiSwipeRefreshLayout) v;
        recyclerView = (RecyclerView) v.findViewById(R.id.subscribe_listview);

        return v;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onEventMainThread(EventMessage eventMessage) {
        switch (eventMessage.getEventName()) {
            case "com.gcspublishing.beerforum|unsubscrbe_topic":
                refresh(false);
                break;
            case "com.gcspublishing.beerforum|subscribe_topic":
                refresh(false);
                break;
            case "com.gcspublishing.beerforum|home_markallread":
                // Hidden fragments defer the mark-all-read refresh until onHiddenChanged.
                if (isHidden()) {
                    pendingRefresh = true;
                }
                else {
                    refresh(false);
                }
                break;
            case "com.gcspublishing.beerforum|update_topic_title":
                refresh(false);
                break;
            case "com.gcspublishing.beerforum|update_subforum":
                refresh(false);
                break;
            case "com.gcspublishing.beerforum|delete_topic":
                HashMap<String, Object> stringObjectHashMap = eventMessage.getData();
                Topic topic = null;
                if (stringObjectHashMap.containsKey("topic")) {
                    topic = (Topic)stringObjectHashMap.get("topic");
                }

                if (null != topic) {
                    // SMF forums drop a deleted topic from the list. Other forums keep it and mark
                    // it deleted.
                    if (hostForumStatus.isSMF()) {
                        adapter.removeItem(topic);
                    } else {
                         ArrayList<Topic> tempTopics =  adapter.getTopics();
                        if (null != tempTopics) {
                            for (Topic tempTopic : tempTopics) {
                                if (topic.getId().equals(tempTopic.getId())) {
                                    tempTopic.setDeleted(true);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (pendingRefresh && adapter != null) {
            refresh(false);
            pendingRefresh = false;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1001: // Refresh
                refresh(true);
                return true;
            case 100001: // Mark all read
                slidingMenuActivity.markAllReadPending = true;
                ForumUtils.markAllRead();
                return true;
            case R.id.show_unread:
                if (item.isChecked()) {
                    showUnreadOnly = false;
                    item.setChecked(false);
                    if (slidingMenuActivity.forumStatus != null)
                        PrefsUtil.setShowUnreadOnly(slidingMenuActivity, slidingMenuActivity.forumStatus.getForumId(), false);
                    applyUnreadSubforumFilter();
                }
                else {
                    showUnreadOnly = true;
                    item.setChecked(true);
                    if (slidingMenuActivity.forumStatus != null)
                        PrefsUtil.setShowUnreadOnly(slidingMenuActivity, slidingMenuActivity.forumStatus.getForumId(), true);
                    applyUnreadSubforumFilter();
                }

                slidingMenuActivity.invalidateOptionsMenu();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clears the items this fragment added, so repeated prepares do not add them twice.
        menu.removeItem(R.id.show_unread);
        menu.removeGroup(0);

        // The unread and mark-read items appear only for logged-in users.
        if (null != slidingMenuActivity && slidingMenuActivity.forumStatus.isLogin()) {
            MenuInflater menuInflater = slidingMenuActivity.getMenuInflater();
            menuInflater.inflate(R.menu.show_unread_menu, menu);

            if (showUnreadOnly) {
                menu.findItem(R.id.show_unread).setChecked(true);
            }
            else {
                menu.findItem(R.id.show_unread).setChecked(false);
            }

            menu.addSubMenu(0, 100001, 1, R.string.mark_as_read);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // Any exception thrown by the superclass is swallowed, and the loading below still runs.
        try {
            super.setUserVisibleHint(isVisibleToUser);
        }
        catch (Exception e) {

        }

        if (isVisibleToUser && !initialized) {
            if (NetworkUtil.isNetworkAvailable(TapatalkApp.getInstance())) {

                // Both branches call refresh(false), so the spinner is never shown here.
                if ( adapter != null && adapter.getItems().size() > 0 )
                    refresh(false);
                else
                    refresh(false);

            } else if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

            initialized = true;
        }
    }

}
