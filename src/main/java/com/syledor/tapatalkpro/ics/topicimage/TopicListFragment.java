/*
 * Shows one tab of a forum's topic list (unread, latest or participated) in a pull-to-refresh
 * RecyclerView, paging topics from TopicsLoader in steps of pageSize. onActivityCreated wires the
 * adapter and the helper listeners, fills the list from ListCache under cacheKey, and refreshes if
 * the fragment is visible. TopicScrollListener asks for further pages near the end of the list.
 * TopicsLoadCallback appends each page, caches the first one and starts a TopicImageLoader whose
 * TopicImageResultCallback patches the shown topics. The loading, offset, pageCursor and totalCount
 * fields are paging state shared by refresh(), the scroll listener and the callback. onCreateView
 * must run before onActivityCreated so the views exist.
 */
package com.syledor.tapatalkpro.ics.topicimage;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.TopicsLoader;
import com.syledor.tapatalkpro.activity.directory.ics.ForumBaseFragment;
import com.syledor.tapatalkpro.adapter.subscription.TopicsListAdapter;
import com.syledor.tapatalkpro.adapter.subscription.TopicsAdapterHost;
import com.syledor.tapatalkpro.ads.AdLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.cache.ListCache;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuListener;
import com.syledor.tapatalkpro.settings.UnreadListSettings;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tools.analytics.Analytics;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.ForumFragmentHost;
import com.syledor.tools.net.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the adapter's item-click host, the sliding menu's listener and the forum fragment
 * host; the package-private fields below are read and written directly by the helper classes in
 * this package.
 */
public final class TopicListFragment extends ForumBaseFragment implements TopicsAdapterHost, SlidingMenuListener, ForumFragmentHost {
    ForumStatus forum;
    SlidingMenuActivity activity;
    MultiSwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    CustomizeLinearLayoutManager layoutManager;
    TopicsListAdapter adapter;
    public static String unreadTab = "unread";
    public static String latestTab = "latest";
    public static String participatedTab = "participated";
    /**
     * Defaults to the latest tab; newInstance or saved state replace it, and it selects the cache
     * key, the loader request and the tab-specific behaviour below.
     */
    private String tag = TopicsListAdapter.LATEST_TAB;
    private int menuId;
    /**
     * Makes the automatic first refresh happen once, whether onActivityCreated or
     * setUserVisibleHint triggers it.
     */
    private boolean autoLoaded = false;
    private boolean showUnread;
    private int selectedPosition = 0;
    private String selectedTopicId;

    /**
     * True from loadTopics until TopicsLoadCallback finishes; refresh, pull-to-refresh and paging
     * all check it so only one request runs at a time.
     */
    boolean loading = false;
    /**
     * Number of topics requested so far: each non-empty page adds pageSize and refresh resets it
     * to 0, so 0 means the next page replaces the list; after two pages it is 40.
     */
    int offset = 0;
    int pageSize = 20;
    /**
     * Cursor returned with the last page and sent with the next request; refresh sets it to null
     * for the first page.
     */
    String pageCursor = "";
    /**
     * Total reported by the last page; scrolling stops asking for pages once offset reaches it.
     */
    int totalCount = 0;
    /**
     * Ids of every topic loaded so far, handed to the image loader after each page.
     */
    ArrayList<String> topicIds = new ArrayList<>();
    /**
     * Built by updateCacheKey; it stays empty when the tag matches none of the three tabs.
     */
    String cacheKey = "";
    // set when the list was filled from the cache, so the next loaded page is not written back
    boolean skipCacheSave;

    TopicImageLoader topicImageLoader;
    /**
     * Reused buffer holding the Topic items written to ListCache.
     */
    ArrayList<Object> cachedTopics = new ArrayList<>();
    /**
     * Set by disableSwipeRefresh so enableSwipeRefresh knows to reset the refresh layout's touch state.
     */
    boolean refreshSuppressed = false;

    /**
     * Sets the fields directly; onSaveInstanceState stores them so they survive recreation.
     */
    public static TopicListFragment newInstance(String tag, int menuId) {
        TopicListFragment fragment = new TopicListFragment();
        fragment.tag = tag;
        fragment.menuId = menuId;
        return fragment;
    }

    /**
     * Joins the forum URL, a per-tab marker and the user id (or the user name when the id is
     * empty), so each account and tab caches separately; an unknown tag leaves the key unchanged.
     */
    private void updateCacheKey() {
        String idName;
        if (StringUtil.isEmpty(forum.getUserId()))
            idName = forum.getCurrentUserName();
        else
            idName = forum.getUserId();
        if (!StringUtil.isEmpty(tag)) {
            if (tag.equals(TopicListFragment.unreadTab))
                cacheKey = forum.getUrl() + "HOME_UNREADTAB_CACHE" + idName;
            if (tag.equals(TopicListFragment.latestTab))
                cacheKey = forum.getUrl() + "HOME_TIMELINETAB_CACHE" + idName;
            if (tag.equals(TopicListFragment.participatedTab))
                cacheKey = forum.getUrl() + "HOME_PARTICIPATEDTAB_CACHE" + idName;
        }
    }

    /**
     * Callers set offset and pageCursor first; loading stays true until TopicsLoadCallback clears
     * it.
     */
    final void loadTopics() {
        loading = true;
        new TopicsLoader(activity, forum, tag).load(tag, offset, pageSize, pageCursor, new TopicsLoadCallback(this));
    }

    /**
     * Only Topic rows react: the row is highlighted, the thread opens and its id is kept for
     * getSelectedTopicId. On the unread tab the topic may be removed when the remove-on-read setting is
     * on. On a forum that supports unread, dialog 40 is shown once, because the preference is then
     * set to false.
     */
    @Override
    public final void onItemClick(int position) {
        SharedPreferences prefs = PrefsUtil.getPrefs(activity);
        if (adapter.getItems().get(position) instanceof Topic) {
            Topic topic = (Topic) adapter.getItem(position);

            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();

            selectedPosition = position;
            topic.openThreadActivity(activity, forum);
            selectedTopicId = topic.getId();
            if (TopicsListAdapter.UNREAD_TAB.equals(tag) && adapter != null) {
                if (UnreadListSettings.isRemoveOnRead(activity))
                    adapter.removeItem(topic);
                ForumUtils.onTopicOpened();
            }

            if (prefs.getBoolean("not_landing_alert", true) && forum.isCanUnread()) {
                activity.showDialog(40);
                SharedPreferences.Editor editor = PrefsUtil.getPrefs(activity).edit();
                editor.putBoolean("not_landing_alert", false);
                editor.apply();
            }
        }
    }

    @Override
    public final void attachActivity(ActionBarHost actionBarHost) {
    }

    /**
     * Only the unread tab updates the badge.
     */
    public final void updateBadgeCount(int total) {
        if (TopicsListAdapter.UNREAD_TAB.equals(tag))
            ForumUtils.setBadgeCount(total);
    }

    @Override
    public final void scrollToTop() {
        super.scrollToTop();
        if (recyclerView != null) recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public final String getSelectedTopicId() {
        return selectedTopicId;
    }

    /**
     * Re-enables pulling unless a load is running; after disableSwipeRefresh it also sends the
     * synthetic down event.
     */
    @Override
    public final void enableSwipeRefresh() {
        if (!loading)
            refreshLayout.setEnabled(true);
        if (refreshSuppressed) {
            refreshSuppressed = false;
            // feed a synthetic down event so the refresh layout resets its touch state
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
            refreshLayout.onTouchEvent(down);
            down.recycle();
        }
    }

    /**
     * Paired with enableSwipeRefresh, which clears the flag set here.
     */
    @Override
    public final void disableSwipeRefresh() {
        refreshLayout.setEnabled(false);
        refreshSuppressed = true;
    }

    public final void registerMenuListener() {
        if (activity != null)
            activity.setSlidingMenuListener(this);
    }

    @Override
    public final void finishRefresh() {
        super.finishRefresh();
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    /**
     * While a load runs, this only stops the spinner and returns, so requests never overlap.
     * Otherwise it resets paging to the first page, requests ads and loads; the callback then
     * clears the list because offset is 0.
     */
    @Override
    public final void refresh() {
        if (loading) {
            if (refreshLayout != null) {
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        offset = 0;
        pageCursor = null;
        if (forum != null) new AdLoader(activity).load(forum, "latest");
        loadTopics();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tag and menuId must be restored before updateCacheKey, since the key depends on the tag.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("tag"))
                tag = savedInstanceState.getString("tag");
            if (savedInstanceState.containsKey("menuId"))
                menuId = savedInstanceState.getInt("menuId");
        }
        // The host activity must be a SlidingMenuActivity or this cast throws.
        activity = (SlidingMenuActivity) getActivity();
        setHasOptionsMenu(true);
        forum = ((SlidingMenuActivity) getActivity()).forumStatus;
        if (forum != null)
            showUnread = PrefsUtil.isShowUnreadOnly(activity, forum.getForumId());
        if (forum != null)
            updateCacheKey();
        adapter = new TopicsListAdapter(activity, forum);
        adapter.setItemClickListener(this);
        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new TopicScrollListener(this));
        refreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
        refreshLayout.setCanChildScrollUp(new CanScrollUpChecker(this));
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        if (forum != null) {
            Analytics.trackScreen("topics", forum.tapatalkForum.getGa());
            Analytics.trackForumScreen(forum.tapatalkForum, "topics");
        }

        if (forum != null) {
            adapter.setTabType(tag);
            adapter.clearItems(false);
            updateCacheKey();
            if (refreshLayout != null)
                refreshLayout.setEnabled(false);

            ArrayList<Object> cachedArray = (ArrayList<Object>) ListCache.getInstance(activity).get(cacheKey);

            // Cached items are shown at once with the spinner running while fresh data loads.
            if (cachedArray != null && cachedArray.size() > 0) {
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(true);
                    refreshLayout.setRefreshing(true);
                }
                skipCacheSave = true;

                adapter.clearItems(false);
                adapter.addItems(cachedArray);
                adapter.notifyDataSetChanged();
            }

            // Only a visible fragment loads now; a hidden one waits for setUserVisibleHint.
            // autoLoaded is set even without network, so there is no automatic retry later.
            if (getUserVisibleHint() && adapter != null) {
                if (NetworkUtil.isNetworkAvailable(TapatalkApp.getInstance()))
                    refresh();
                autoLoaded = true;
            }
        }
    }


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // Reapplies the horizontal padding from the dimension resource, whose value can differ
            // per configuration.
            int p = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(p, 0, p, 0);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ics_forumlist_layout, container, false);
        // The layout's root view is the refresh layout itself.
        refreshLayout = (MultiSwipeRefreshLayout) view;
        recyclerView = (RecyclerView) view.findViewById(R.id.forumlist);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onEventMainThread(EventMessage event) {

        switch (event.getEventName()) {
            // Other tabs reload unless hidden; the unread tab just clears its items and shows the
            // empty state without a request.
            case "com.gcspublishing.beerforum|home_markallread":
                if (!unreadTab.equals(tag)) {
                    if (!isHidden()) {
                        if (refreshLayout != null) {
                            refreshLayout.setEnabled(true);
                            refreshLayout.setRefreshing(true);
                        }
                        refresh();
                    }
                } else if (adapter != null) {
                    adapter.getItems().clear();
                    adapter.setEmptyTab("page_topic_tab");
                }
                break;
            // SMF forums drop the topic from the adapter; others keep it and mark every matching
            // id as deleted.
            case "com.gcspublishing.beerforum|delete_topic":
                HashMap<String, Object> map = event.getData();
                Topic topic = null;
                if (map.containsKey("topic"))
                    topic = (Topic) map.get("topic");
                if (forum.isSMF()) {
                    adapter.removeItem(topic);
                } else {
                    ArrayList<Object> topics = adapter.getItems();
                    if (topics != null) {
                        for (Object obj : topics) {
                            if (obj instanceof Topic) {
                                if (topic.getId().equals(((Topic) obj).getId()))
                                    ((Topic) obj).setDeleted(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // 100001 is the id of the mark-as-read submenu added in onPrepareOptionsMenu.
            case 100001:
                activity.markAllReadPending = true;
                ForumUtils.markAllRead();
                break;
            case 1001:
            case R.id.forumnavigateactivity_menu_refresh:
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(true);
                    refreshLayout.setRefreshing(true);
                }
                refresh();
                break;
            case R.id.more_menu:
                break;
            // Flips the checkbox, stores the choice per forum id, filters the adapter, and
            // invalidates the menu so onPrepareOptionsMenu redraws the check.
            case R.id.show_unread:
                if (item.isChecked()) {
                    showUnread = false;
                    item.setChecked(false);
                    if (activity.forumStatus != null)
                        PrefsUtil.setShowUnreadOnly(activity, activity.forumStatus.getForumId(), false);
                    adapter.setUnreadOnly(showUnread = false);
                    adapter.notifyDataSetChanged();
                } else {
                    showUnread = true;
                    item.setChecked(true);
                    if (activity.forumStatus != null)
                        PrefsUtil.setShowUnreadOnly(activity, activity.forumStatus.getForumId(), true);
                    adapter.setUnreadOnly(showUnread = true);
                    adapter.notifyDataSetChanged();
                }
                activity.invalidateOptionsMenu();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Items added on an earlier pass are removed first so repeated calls don't duplicate them;
        // the mark-as-read item is removed by its id 100001.
        menu.removeItem(R.id.show_unread);
        menu.removeItem(100001);
        // Only logged-in users get these items, and only the participated tab gets the show-unread
        // checkbox, checked from showUnread.
        if (activity != null && activity.forumStatus != null && activity.forumStatus.isLogin()) {
            if (TopicsListAdapter.PARTICIPATED_TAB.equals(tag)) {
                activity.getMenuInflater().inflate(R.menu.show_unread_menu, menu);
                if (showUnread)
                    menu.findItem(R.id.show_unread).setChecked(true);
                else
                    menu.findItem(R.id.show_unread).setChecked(false);
            }
            menu.addSubMenu(Menu.NONE, 100001, 1, R.string.mark_as_read);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // Keeps the soft keyboard hidden when the list returns to the front.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", tag);
        outState.putInt("menuId", menuId);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // Exceptions from the superclass are swallowed so the load check below still runs.
        try {
            super.setUserVisibleHint(isVisibleToUser);
        } catch (Exception ignored) {
        }
        // The first visible call after the adapter exists refreshes if online and idle; autoLoaded
        // is set even when neither holds.
        if (isVisibleToUser && !autoLoaded && adapter != null && !autoLoaded) {
            if (NetworkUtil.isNetworkAvailable(TapatalkApp.getInstance()) && !loading)
                refresh();
            autoLoaded = true;
        }
    }
}
