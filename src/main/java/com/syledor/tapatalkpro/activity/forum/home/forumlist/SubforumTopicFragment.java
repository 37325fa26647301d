/*
 * Shows one subforum as a scrolling list of child subforums, sticky topics, announcements, regular
 * topics and inline ads, and handles new topics, search, follow, mute, mark-read and share from
 * the menu. A full load runs as a chain of callbacks: loadSubforumData, then loadTopics, then
 * loadStickyTopics, then loadAnnouncements, which posts message 3 to messageHandler. Scrolling to
 * the last row calls loadTopics(false), which appends the next page through updateList(false). The
 * shared fields loadStarted, reachedEnd, loadedCount and total gate paging, and refresh resets
 * them. The posting flags and prefixes from each topic response decide the new-topic button, the
 * prefix dialog and what CreateTopicActivity receives.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.GetAnnouncementAction;
import com.syledor.tapatalkpro.action.GetStickyTopicAction;
import com.syledor.tapatalkpro.action.directory.DirectoryAction;
import com.syledor.tapatalkpro.action.directory.ForumActionResultListener;
import com.syledor.tapatalkpro.action.subforum.SubforumFollowAction;
import com.syledor.tapatalkpro.action.subscription.MuteAction;
import com.syledor.tapatalkpro.activity.directory.ics.ForumBaseFragment;
import com.syledor.tapatalkpro.activity.forum.SearchActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.ads.AdLoader;
import com.syledor.tapatalkpro.ads.ForumAdController;
import com.syledor.tapatalkpro.ads.ForumAdManager;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.Announcement;
import com.syledor.tapatalkpro.cache.AnnouncementDao;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.util.SubforumStore;
import com.syledor.tapatalkpro.cache.LocalSubscribeTopic;
import com.syledor.tapatalkpro.data.TopicListResponse;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.thread.ThreadHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginDialogHelper;
import com.syledor.tapatalkpro.ics.topicimage.TopicImageCallback;
import com.syledor.tapatalkpro.ics.topicimage.TopicImageLoader;
import com.syledor.tapatalkpro.link.ShareHelper;
import com.syledor.tapatalkpro.ui.HideableToolbar;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TrackConstants;
import com.syledor.tapatalkpro.view.FloatingActionButton;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tools.ActivityResultListener;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.analytics.Analytics;
import com.syledor.tools.activity.ActionBarHost;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter is built with this fragment as its listener, so row taps and long presses come back
 * through onItemClick and onItemLongClick. onActivityResult receives the result of the
 * create-topic screen started with request code 1.
 */
public final class SubforumTopicFragment extends ForumBaseFragment implements ItemActionListener, ActivityResultListener {
    public TopicForumListAdapter adapter;
    ForumStatus forumStatus;
    Subforum subforum;
    ActionBarHost activity;
    /**
     * Set to true when a page request starts and back to false when its callback runs. The scroll
     * listener and refresh both check it, so no second request starts while one is pending.
     */
    boolean loadStarted = false;
    /**
     * Becomes true when a response has no topics or loadedCount reaches total. It stops scroll
     * paging until refresh clears it.
     */
    boolean reachedEnd = false;
    /**
     * The server's total topic count, taken from each response. It is compared with loadedCount to
     * detect the end, and a value above 1 turns on the merge option for opened topics.
     */
    int total = 0;
    /**
     * The offset passed to the topic loader. For example, after two pages of 20 it is 40, so the
     * next request starts at 40; refresh resets it to 0.
     */
    int loadedCount = 0;
    /**
     * Holds only the most recent page, because onTopicsLoaded clears it before filling. updateList
     * appends it, either after the header sections or at the end of the list.
     */
    ArrayList<Object> displayedTopics = new ArrayList<Object>();
    /**
     * Collects the ids of every page loaded. refresh does not clear it.
     */
    ArrayList<String> topicIds = new ArrayList<String>();

    private RecyclerView topicRecyclerView;
    private FloatingActionButton newTopicButton;
    private boolean showNewTopicButton = true;
    private boolean prefixRequired = false;
    private boolean canUpload = false;
    /**
     * Raw prefix maps from the topic response, read through the keys "prefix_id" and
     * "prefix_display_name".
     */
    private ArrayList<HashMap<String, Object>> prefixes = new ArrayList<HashMap<String, Object>>();
    LinearLayoutManager layoutManager;
    WeakActivityHandler messageHandler;
    private MarkAllReadLoader markReadHelper;
    private SubforumFollowAction subforumActionHelper;
    private MenuItem searchMenuItem;
    SearchView searchView;
    private FollowChecker loginHelper = new FollowChecker();
    private ForumAdManager adManager;
    /**
     * The subforum goes into a field, not the fragment arguments. After recreation,
     * onActivityCreated reads it back from the "forum" entry that onSaveInstanceState writes.
     */
    public static SubforumTopicFragment newInstance(Subforum subforum) {
        SubforumTopicFragment f = new SubforumTopicFragment();
        f.subforum = subforum;
        return f;
    }

    /**
     * Returns null when the list is missing or empty, or when anything throws. The loadTopics
     * callback reads null as the end of the list.
     */
    final ArrayList<Topic> getTopicsFromResult(TopicListResponse result, int token) {
        try {
            // token 11 also applies the posting settings that come with the response
            if(token == 11){
                handleTopicListResponse(result);
            }
            // A ClassCastException from this cast is caught below and also yields null.
            ArrayList<Topic> topics = (ArrayList<Topic>) result.getTopics();
            if(StringUtil.isEmpty(topics)) return null;
            return topics;
        } catch (Exception e) {
        }
        return null;
    }

    private TapatalkTipView tipView;
    /**
     * Sticky topics and announcements are filled by the requests that follow the first page of a
     * refresh, then filtered against hidden ids in updateList.
     */
    ArrayList<Topic> stickyTopics = new ArrayList<Topic>();
    ArrayList<Topic> announcements = new ArrayList<Topic>();
    /**
     * Holds the topics the user hid by long press, stored as topic id plus forum id. updateList
     * leaves these ids out of the sticky and announcement rows.
     */
    AnnouncementDao announcementDao = DaoManager.getAnnouncementDao();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the framework would not call onPrepareOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the shared options menu and wires the search action to a subforum-scoped search. It
     * returns early when the fragment is detached, because the menu inflater comes from the
     * activity.
     */
    private void setupSearchMenu(Menu menu) {
        if(getActivity() == null) {
            return;
        }
        getActivity().getMenuInflater().inflate(R.menu.options_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        searchMenuItem.setIcon(R.drawable.ic_menu_search_dark);
        searchMenuItem.setTitle(getResources().getString(R.string.forumnavigateactivity_menu_search));
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // On the support MenuBuilder, the hidden setOptionalIconsVisible is called through
        // reflection to turn overflow icons off. Any reflection failure is ignored and leaves the
        // menu as it is.
        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method m = menu.getClass().getDeclaredMethod(
                        "setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(menu, false);
            } catch (Exception e) {
            }
        }
        if (searchView != null) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String searchText) {
                        searchInSubforum(searchText);
                        // Returning false leaves the query to SearchView's default handling as
                        // well, after SearchActivity has been started.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        return false;
                    }
                });
        }
    }

    /**
     * Builds topic-only search criteria (SHOWPOSTS false), limited to this subforum's id and name,
     * and opens SearchActivity with the forum id.
     */
    private void searchInSubforum(String keyword) {
        AdvancesearchContrast contrast = new AdvancesearchContrast();
        contrast.KEYWORD = keyword.trim();
        contrast.SHOWPOSTS = false;
        contrast.FORUMID = subforum.getSubforumId();
        contrast.FORUMNAME = subforum.getName();
        Intent intent = new Intent(activity, SearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("contrast", contrast);
        bundle.putSerializable("tapatalk_forum_id", forumStatus.getId());
        bundle.putString("data_from", "data_from_subforumb");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored instance takes subforum and forumStatus from the bundle, because newInstance
        // only set the fields on the original object.
        if (savedInstanceState != null) {
            subforum = (Subforum) savedInstanceState.getSerializable("forum");
            forumStatus = (ForumStatus) savedInstanceState.getSerializable("forumstatus");
        }

        // When no status was restored, it is looked up by the subforum's tapatalk forum id, parsed
        // as an integer.
        if(forumStatus == null){
            forumStatus = ConversationManager.getInstance().getForumStatus(Integer.valueOf(subforum.getTapatalkForumId()));
        }
        activity = (ActionBarHost)getActivity();
        messageHandler = new WeakActivityHandler(activity,this);
        layoutManager = new LinearLayoutManager(activity);
        // The mark-read and follow helpers and the analytics calls need both objects. When
        // forumStatus cannot be found, the menu actions that use these helpers skip or fail.
        if (subforum != null && forumStatus != null) {
            markReadHelper = new MarkAllReadLoader(forumStatus, activity);
            attachActivity(activity);
            SlidingMenuHelper.setup(getActivity());

            markReadHelper = new MarkAllReadLoader(forumStatus, activity);
            subforumActionHelper = new SubforumFollowAction(activity);

            SlidingMenuHelper.setup(getActivity());
            Analytics.trackScreen(TrackConstants.SUBFORUM, forumStatus.tapatalkForum.getGa());
            Analytics.trackForumScreen(forumStatus.tapatalkForum, TrackConstants.SUBFORUM);
        }
        // All view wiring and the first load depend on subforum. The views themselves were found
        // earlier in onCreateView.
        if(subforum != null){
            attachActivity(activity);
            swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
            swipeRefreshLayout.setCanChildScrollUp(new HideableToolbar.CanScrollChecker() {
                @Override
                public boolean canSwipeRefreshChildScrollUp() {
                    // Reports a scrollable child unless the first row is visible, so the
                    // pull-to-refresh gesture only starts at the top of the list.
                    return layoutManager.findFirstVisibleItemPosition() != 0;
                }
            });
            swipeRefreshLayout.setOnRefreshListener(new MultiSwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Passes false, so the current rows are not cleared or replaced by a loading
                    // indicator while the reload runs.
                    refresh(false);
                }
            });
            ThemeUtil.applyFabColor(activity, newTopicButton);
            newTopicButton.setShowAnimation(AnimationUtils.loadAnimation(activity, R.anim.show_from_bottom));
            newTopicButton.setHideAnimation(AnimationUtils.loadAnimation(activity, R.anim.hide_to_bottom));
            newTopicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onNewTopicClicked();
                }
            });
            if (showNewTopicButton) {
                newTopicButton.setVisibility(View.VISIBLE);
            }

            // The adapter is still null here, so this call hides the button whenever forumStatus
            // is present. It shows again when handleTopicListResponse repeats the check after the
            // first page.
            updateFabVisibility();

            StringUtil.init();
            adapter = new TopicForumListAdapter(activity, this, forumStatus);
            topicRecyclerView.setLayoutManager(layoutManager);
            adapter.setSubforum(subforum);
            adapter.setForumStatus(forumStatus);
            topicRecyclerView.setAdapter(adapter);
            // The first load is a full one: it clears the adapter, adds the subforum header and
            // shows a loading state.
            loadSubforumData(true);
            // Subforums marked sub-only have no topics, so they get no paging listener.
            if(!subforum.isSubOnly()){
                topicRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Loads the next page only when the last adapter row is visible, no
                        // request is in flight and the end has not been reached.
                        if(!loadStarted && !reachedEnd && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() -1){
                            loadTopics(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Guests get the login dialog. Logged-in users get the prefix picker when a prefix is
     * required, otherwise the composer with no preselected prefix.
     */
    private void onNewTopicClicked() {
        if (forumStatus.isLogin()) {
            if (adapter != null) {
                if (shouldShowPrefixDialog()) {
                    buildPrefixDialog().show();
                } else {
                    startCreateTopic(-1);
                }
            }
        } else {
            LoginDialogHelper.getInstance(activity).showLogin(forumStatus);
        }
    }

    private boolean loadPending = false;
    /**
     * Index of the last inserted inline ad; 0 means none yet. insertAds resumes from it so earlier
     * ads are not counted again.
     */
    private int adInsertPosition = 0;
    /**
     * Decides the loading style: a loading row below the subforum list, or a full-screen loader
     * when there is no header.
     */
    private boolean hasSubforumHeader = false;
    /**
     * Starts a load. With isreflesh true it first rebuilds the adapter with just the child
     * subforums. Sub-only subforums stop after that step; others go on to loadTopics(true).
     */
    private void loadSubforumData(final boolean isreflesh) {
        // Ad loading is started for this subforum on every call, independent of the topic request.
        AdLoader loader = new AdLoader(activity);
        loader.load(forumStatus,subforum.getSubforumId());
        if (forumStatus != null) {
            // Child subforums come from the local SubforumStore, not from the network.
            subforums = SubforumStore.getSubforums(forumStatus.getForumId(), subforum.getSubforumId());
        }
        if (isreflesh) {
            adapter.clearItems();
            if (!StringUtil.isEmpty(subforums)) {
                hasSubforumHeader = true;
                // The SECTION_FORUMS header is added only when topics will follow. A sub-only
                // subforum shows its children without a header.
                if(!subforum.isSubOnly()) adapter.getItems().add(TopicForumListAdapter.SECTION_FORUMS);
                adapter.getItems().addAll(subforums);
            }
            adapter.notifyDataSetChanged();
        }
        loadStarted = true;
        if (subforum.isSubOnly()) {
            swipeRefreshLayout.setEnabled(false);
            // A sub-only subforum with no children shows the empty topic tab.
            if(StringUtil.isEmpty(subforums)){
                adapter.setEmptyTab("page_topic_tab");
            }
            adapter.removeLoading();
        } else {
            if (isreflesh) {
                if(hasSubforumHeader){
                    adapter.addLoading();
                }else {
                    adapter.showFullScreenLoading();
                }
                swipeRefreshLayout.setEnabled(true);
            }
            // Always passes true, so the first page is followed by sticky topics and announcements
            // even when refresh(false) was the caller.
            loadTopics(true);
        }

    }

    private ArrayList<Subforum> subforums;
    /**
     * Opens the composer for this subforum. perfixIndex is a position in prefixes chosen in the
     * prefix dialog, or -1 when no prefix is preselected.
     */
    private void startCreateTopic(int perfixIndex) {
        Intent intent = new Intent(activity, CreateTopicActivity.class);
        intent.setAction(Intent.ACTION_PICK);
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        intent.putExtra("subforum_id", subforum.getSubforumId());
        intent.putExtra("forumname", subforum.getName());
        intent.putExtra("canUpload", canUpload);
        intent.putExtra("compose_channel", 3);
        // Prefixes are sent only when the forum returned any. The preselected index is meaningful
        // only with the list that buildPrefixList produces for a required prefix, which has no
        // extra first entry.
        if (prefixes.size() >0 ) {
            intent.putExtra("prefixes", buildPrefixList(activity, prefixes, prefixRequired));
            if (perfixIndex != -1) {
                intent.putExtra("prefixIndex", perfixIndex);
            }
        }
        // Request code 1 is matched in onActivityResult to refresh the list after posting.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Converts raw prefix maps into id/name string pairs for the composer. When a prefix is
     * optional, the first entry is a localized "no prefix" choice used as both id and name.
     * Example: two prefixes, not required, give three entries.
     */
    public static ArrayList<HashMap<String, String>> buildPrefixList(Context context, ArrayList<HashMap<String, Object>> prefixes, boolean isRequired) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        if (!isRequired) {
            HashMap<String, String> map = new HashMap<String, String>();
            String noPrefixString = context.getString(R.string.no_prefix);
            map.put("prefix_id", noPrefixString);
            map.put("prefix_name", noPrefixString);
            list.add(map);
        }
        for (int i = 0; i < prefixes.size(); i++) {
            HashMap<String, Object> object = prefixes.get(i);
            MapReader mr = new MapReader(object);
            // Missing keys become empty strings instead of null.
            String name = mr.getString("prefix_display_name", "");
            String id = mr.getString("prefix_id", "");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("prefix_id", id);
            map.put("prefix_name", name);
            list.add(map);
        }
        return list;
    }

    TopicImageLoader subscribeTask;
    MultiSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Requests one page starting at loadedCount. With isrefresh true the chain continues to sticky
     * topics and announcements; otherwise the page is appended through updateList(false).
     */
    void loadTopics(final boolean isrefresh) {
        TopicListLoader loader = new TopicListLoader(forumStatus, activity);
        loadStarted = true;
        loader.loadTopics(subforum.getSubforumId(), new TopicListCallback() {

            @Override
            public void onTopicsLoaded(TopicListResponse response) {
                loadStarted = false;
                ArrayList<Topic> topics = getTopicsFromResult(response, 11);
                // An empty or failed page ends paging and clears displayedTopics, so an append
                // adds nothing. A refresh still goes on to load sticky topics and announcements.
                if (topics == null) {
                    reachedEnd = true;
                    displayedTopics.clear();
                    if (isrefresh) {
                        loadStickyTopics(isrefresh);
                    } else {
                        updateList(false);
                    }
                    return;
                }
                // Qualified call, because the callback has its own onTopicsLoaded with the same
                // name.
                SubforumTopicFragment.this.onTopicsLoaded(topics);
                if (isrefresh) {
                    loadStickyTopics(isrefresh);
                } else {
                    updateList(false);
                }
            }}, loadedCount);
    }

    /**
     * Replaces displayedTopics with this page, marks topics subscribed when a local, not-deleted
     * subscription exists, advances loadedCount and sets reachedEnd. Example: total 45, after
     * pages of 20, 20 and 5 loadedCount is 45, so paging stops.
     */
    private void onTopicsLoaded(ArrayList<Topic> topics) {
        displayedTopics.clear();
        for (int i = 0; i < topics.size(); i++) {
            Topic topic = topics.get(i);
            // Server flags win when already true. A local subscription only turns the flag on,
            // never off.
            if (!topic.isSubscribe()) {
                LocalSubscribeTopic localSubscribeTopic = forumStatus.tapatalkForum.getLocalSubscribeTopic(topic.getId());
                if (localSubscribeTopic != null && !localSubscribeTopic.isDeleted()) {
                    topic.setSubscribe(true);
                }
            }
            displayedTopics.add(topic);
            topicIds.add(topic.getId());
        }
        loadedCount += topics.size();
        if (loadedCount >= total) {
            reachedEnd = true;
        }
        // topicIds is never null here; the size check skips the image request only when no ids
        // were ever collected.
        if (topicIds != null && topicIds.size() != 0) {
            subscribeTask = new TopicImageLoader(activity, null);
            subscribeTask.loadTopicImages(forumStatus.getForumId(), topics, new TopicImageCallback() {
                @Override
                public void onTopicsLoaded(List<Topic> loaded) {
                    // Images arrive after the list is shown, so the adapter is redrawn once they
                    // are attached.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Second step of a full load. A null result keeps the previous stickyTopics, which refresh has
     * already cleared.
     */
    void loadStickyTopics(boolean isrefresh) {
        new GetStickyTopicAction(forumStatus, activity).load(subforum.getSubforumId(), new GetStickyTopicAction.Callback() {
            @Override
            public void onLoaded(ArrayList<Topic> topics) {
                if (topics != null) {
                    stickyTopics = topics;
                }
                loadAnnouncements(true);
            }
        });
    }

    /**
     * Third step. When the forum supports announcements they are fetched first; either way the
     * chain ends by posting message 3 to messageHandler.
     */
    private void loadAnnouncements(boolean isrefresh) {
        if (forumStatus.isAnnouncement()) {
            new GetAnnouncementAction(forumStatus, activity).load(subforum.getSubforumId(), new GetAnnouncementAction.Callback() {
                @Override
                public void onLoaded(ArrayList<Topic> topics) {
                    if (topics != null) {
                        announcements = topics;
                    }
                    messageHandler.sendEmptyMessage(3);
                }
            });
        } else {
            messageHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Either rebuilds the whole list or appends the latest page, then inserts ads and redraws. It
     * also stops the swipe refresh spinner in both cases.
     */
    final void updateList(boolean isreflesh) {
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(false);
        }
        // A rebuild adds, in order: the subforum header and children, the announcement section
        // (sticky then announcements, minus hidden ids), then the topic section with
        // displayedTopics.
        if(isreflesh){
            adapter.getItems().clear();
            if (!StringUtil.isEmpty(subforums)) {
                hasSubforumHeader = true;
                if(!subforum.isSubOnly()) adapter.getItems().add(TopicForumListAdapter.SECTION_FORUMS);
                adapter.getItems().addAll(subforums);
            }
            if (!StringUtil.isEmpty(stickyTopics) || !StringUtil.isEmpty(announcements) ) {
                if (adapter != null && !adapter.getItems().contains(TopicForumListAdapter.SECTION_ANNOUNCE)&& (stickyTopics.size() > 0 || announcements.size() > 0)) {
                    adapter.getItems().add(TopicForumListAdapter.SECTION_ANNOUNCE);
                }
                // Reads the topic ids the user hid in this forum. These are removed from both
                // lists before they are shown.
                List<Announcement> localAds = announcementDao.queryBuilder().where(AnnouncementDao.Properties.ForumId.eq(forumStatus.getForumId())).list();
                ArrayList<String> localIds = new ArrayList<String>();
                if (!StringUtil.isEmpty(localAds)) {
                    for(Announcement announcement:localAds){
                        localIds.add(announcement.getTopicId());
                    }
                }
                // Items are removed from a copy while the original is iterated, which avoids a
                // ConcurrentModificationException.
                ArrayList<Topic> stickys = new ArrayList<Topic>(stickyTopics);;
                for(Topic t:stickyTopics){
                    if(localIds.contains(t.getId())){
                        stickys.remove(t);
                    }
                }
                ArrayList<Topic> announs = new ArrayList<Topic>(announcements);
                for(Topic t:announcements){
                    if(localIds.contains(t.getId())){
                        announs.remove(t);
                    }
                }
                // The filtered lists replace the fields, so later rebuilds start from the already
                // filtered data.
                stickyTopics = stickys;
                announcements = announs;
                adapter.getItems().addAll(stickyTopics);
                adapter.getItems().addAll(announcements);
            }
            if (!StringUtil.isEmpty(displayedTopics)) {
                if (adapter != null && !adapter.getItems().contains(TopicForumListAdapter.SECTION_TOPICS)&& displayedTopics.size() > 0 ) {
                    adapter.getItems().add(TopicForumListAdapter.SECTION_TOPICS);
                }
                List<Object> topicsAndFs = new ArrayList<Object>();
                for(int j = 0 ;j < displayedTopics.size() && j !=10;j++){
                    topicsAndFs.add(displayedTopics.get(j));
                }
                adapter.getItems().addAll(displayedTopics);
            }
            // Nothing to show at all, such as no subforums and no topics, gives the empty topic
            // tab.
            if(adapter.getItems().size() == 0){
                adapter.setEmptyTab("page_topic_tab");
            }

        }else{
            // The loading row at the end is removed before the new page is appended, so it does
            // not sit between pages.
            adapter.removeLoading();
            adapter.getItems().addAll(displayedTopics);
        }
        // Ads are placed after the rows exist, so their positions count the rows just added.
        insertAds();
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets paging, ad and section state and reloads. It is ignored while a load is running.
     * useCache becomes loadSubforumData's rebuild flag: true clears the adapter first, false keeps
     * the current rows until the reload finishes.
     */
    public final void refresh(boolean useCache) {
        if (!loadStarted) {
            loadedCount = 0;
            reachedEnd = false;
            adInsertPosition = 0;
            hasSubforumHeader = false;
            loadPending = false;
            displayedTopics.clear();
            stickyTopics.clear();
            announcements.clear();
            loadSubforumData(useCache);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two entries are read back in onActivityCreated on recreation.
        outState.putSerializable("forum", subforum);
        outState.putSerializable("forumstatus", forumStatus);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if(getActivity() == null){
            return;
        }
        menu.removeGroup(0);
        menu.removeGroup(4);
        // Search appears only for subforums with topics, and only when the current login state
        // allows searching: member permission when logged in, guest permission otherwise.
        if (forumStatus != null && subforum != null && !subforum.isSubOnly() && (forumStatus.isLogin() ? forumStatus.isCanSearch(): forumStatus.isGuestSearch())) {
            setupSearchMenu(menu);
        }

        if (subforum != null && !subforum.isSubOnly()) {
            MenuItem menuItem = menu.add(0, 1008, 1, getString(R.string.forumnavigateactivity_menu_refresh));
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        if (forumStatus != null && subforum != null && StringUtil.isFalse(subforum.isSubOnly())) {

            // The stored copy replaces the field, so the follow and mute items reflect the latest
            // local state after a follow change.
            Subforum forum = SubforumStore.getSubforum(forumStatus.getForumId(), subforum.getSubforumId());
            if (forum != null) {
                subforum = forum;
            }
            // Not followed shows Follow (1003). Followed shows Unfollow (1007) plus Mute (1080) or
            // Unmute (1088), depending on the current mute flag.
            if (subforum != null && !subforum.isSubscribe()) {
                menu.add(0, 1003, 1, getString(R.string.compose_follow)).setIcon(R.drawable.menu_follow_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                menu.add(0, 1007, 1, getString(R.string.feedcard_dialog_unfollow)).setIcon(R.drawable.menu_followed_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (subforum != null) {
                    if (!subforum.isMuteStatus()) {
                        menu.add(0, 1080, 2, getString(R.string.notification_settings_mute)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    } else {
                        menu.add(0, 1088, 2, getString(R.string.unmute)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }
                }
            }
        }
        // Mark-read (7002) appears only when the forum supports marking a subforum read.
        if (forumStatus != null && forumStatus.isMarkSubForum() && subforum != null && !subforum.isSubOnly()) {
            MenuItem menuItem = menu.add(0, 7002, 1, getString(R.string.forumnavigateactivity_menu_markread));
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        if (forumStatus != null && subforum != null && StringUtil.isFalse(subforum.isSubOnly())) {

            // Share (8009) is added only when the subforum exists in the local store.
            Subforum forum = SubforumStore.getSubforum(forumStatus.getForumId(), subforum.getSubforumId());
            if (forum != null) {
                subforum = forum;
                menu.add(0, 8009, 1, getString(R.string.share)
                ).setIcon(R.drawable.share_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the soft keyboard hidden when this screen comes back.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Called from getTopicsFromResult with token 11 for every page. It stores the posting flags,
     * total count and prefixes, then refreshes the menu and the new-topic button. A failure
     * partway keeps the fields already assigned.
     */
    public final void handleTopicListResponse(TopicListResponse response) {
        try {
            showNewTopicButton = response.isCanPost();
            prefixRequired = response.isPrefixRequired();
            canUpload = response.isCanUpload();
            total = response.getTotalCount();
            prefixes = response.getPrefixes();
            activity.invalidateOptionsMenu();
            updateFabVisibility();
        } catch (Exception e) {
        }
    }

    /**
     * A required flag with no prefixes is cleared here, so the composer opens directly instead of
     * showing an empty dialog.
     */
    final boolean shouldShowPrefixDialog() {
        if (prefixes == null || prefixes.size() == 0) {
            prefixRequired = false;
        }
        return prefixRequired;
    }

    /**
     * update the fab button visibility: it is hidden when the user is neither
     * logged in nor following the forum, or when "showNewTopicButton" is false
     * or the adapter is not ready yet
     */
    private void updateFabVisibility() {
        // Without a forum record, the button keeps its current visibility.
        if (forumStatus == null ||forumStatus.tapatalkForum == null) {
            return;
        }
        if (!forumStatus.isLogin() && !loginHelper.isFollowing(activity, forumStatus.tapatalkForum.getId())) {
            newTopicButton.setVisibility(View.GONE);
        } else if (adapter != null && showNewTopicButton ) {
            newTopicButton.setVisibility(View.VISIBLE);
        } else {
            newTopicButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // Long press on a subforum opens its options for logged-in users. On a sticky topic or
        // announcement it offers Hide; other rows do nothing.
        final Object o = adapter.getItems().get(position);
        if (o instanceof Subforum) {
            if (StringUtil.isTrue(forumStatus.isLogin()) && adapter != null) {
                ((Subforum)o).getLongPressDialog(activity, forumStatus, (Subforum)o, adapter, true);
            }

        }else if(o instanceof Topic){
            if(((Topic) o).isAnn() || ((Topic) o).isSticked()){
                new AlertDialog.Builder(activity)
                        .setItems(new String[] { getResources().getString(R.string.hide) }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                // Hiding saves a local record of the topic id and
                                                // forum id and removes the row now. updateList then
                                                // filters the id out on later rebuilds.
                                                Announcement ad = new Announcement();
                                                ad.setTopicId(((Topic) o).getId());
                                                ad.setForumId(forumStatus.getForumId());
                                                announcementDao.save(ad);
                                                adapter.removeItem((Topic) o);
                                                break;
                                        }
                                    }
                                }
                        ).create().show();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 3) {
        } else if (requestCode == 1) {
            boolean needRefresh = data.getBooleanExtra("noneedrefresh", false);
            if (!needRefresh) {
                refresh(true);
            }
            new ThreadHelper(activity, forumStatus).onTopicCreated(subforum.getSubforumId());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The margin is read from resources again, so a value specific to the new configuration is
        // applied.
        super.onConfigurationChanged(newConfig);
        if (topicRecyclerView != null) {
            int left = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            topicRecyclerView.setPadding(left, 0, left, 0);
        }
    }

    /**
     * Lists the prefix display names. Tapping one opens the composer with its index in prefixes.
     * Names are stored as bytes and decoded as UTF-8, falling back to the platform charset.
     */
    final AlertDialog buildPrefixDialog() {
        String[] prefixnames = new String[prefixes.size()];
        final String[] prefixids = new String[prefixes.size()];
        for (int i = 0; i < prefixes.size(); i++) {
            HashMap<String, Object> prefix = prefixes.get(i);
            String name;
            try {
                name = new String((byte[]) prefix.get("prefix_display_name"),
                        "UTF-8");
            } catch (UnsupportedEncodingException e) {
                name = new String((byte[]) prefix.get("prefix_display_name"));
            }
            prefixnames[i] = name;
            prefixids[i] = (String) prefix.get("prefix_id");
        }
        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.string_prefixes))
                .setItems(prefixnames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startCreateTopic(which);
                    }
                }).create();
    }

    @Override
    public void attachActivity(ActionBarHost activity) {
        this.activity = activity;
        updateActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.subforum_view_layout, container,false);
        topicRecyclerView = (RecyclerView)layout.findViewById(R.id.topiclist);
        newTopicButton = (FloatingActionButton) layout.findViewById(R.id.newtopic_fab);
        tipView = (TapatalkTipView)layout.findViewById(R.id.topiclist_tiplayout);
        swipeRefreshLayout = (MultiSwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_layout);
        return layout;
    }

    @Override
    public void onItemClick(int position) {
        if (position < adapter.getItems().size()) {
            Object o = adapter.getItems().get(position);
            if (o instanceof Topic) {
                ((Topic) o).setRequiredPrefix(prefixRequired);
                ((Topic) o).setPrefixes(prefixes);
                // The merge option is enabled only when the subforum has more than one topic.
                if(total>1){
                    ((Topic) o).isShowMergeTopic = true;
                }
                ((Topic) o).setSubforum(subforum);
                ((Topic) o).openThreadActivity(getActivity(), forumStatus);
                // The adapter is redrawn so the opened topic's row reflects any state set when it
                // opened.
                adapter.notifyDataSetChanged();
            } else if (o instanceof Subforum) {
                new SubforumActions(activity, forumStatus).openSubforum((Subforum)o);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        if(!hidden)
            updateActionBar();
    }

    /**
     * Inserts an ad after the first plain topic and then after every 11 further plain topics.
     * Headers, subforums, sticky topics, announcements and earlier ads do not count. Example:
     * [header, T1, T2, ...] gets an ad at index 2, and the next ad lands at index 14, with T2 to
     * T12 between them.
     */
    private void insertAds() {
        if(adManager == null){
            adManager = new ForumAdManager(activity, forumStatus,subforum,null, "topic_list");
        }
        // A first pass aims at one plain topic. A later call resumes 11 positions past the last
        // ad, matching the step below.
        int n = adInsertPosition == 0?1:(adInsertPosition+10+1);
        while (n <= adapter.getItems().size()) {
            int i = adInsertPosition;
            while (n <= adapter.getItems().size() && i < n) {
                Object object = adapter.getItems().get(i);
                // 只有普通帖子计入广告间隔，置顶帖和其他条目不计入
                if (!(object instanceof Topic && !((Topic) object).isAnn() && !((Topic) object).isSticked())) {
                    n++;
                    ++i;
                } else {
                    ++i;
                }
            }

            // 超过帖子长度的时候停止循环
            if (n > adapter.getItems().size()) {
                break;
            }
            // The ad is inserted at n and its position recorded, so the next pagination call
            // continues counting from it.
            ForumAdController ad =adManager.createAd("inside");
            ad.shown = true;
            adapter.getItems().add(n, ad);
            adInsertPosition = n;
            n += 11;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        switch (item.getItemId()) {
            // 1001 refreshes the same way as the Refresh item 1008.
            case 1001:
                refresh(true);
                res = true;
                break;
            case 1003:
                // follow the subforum, or the forum first when it is not followed yet
                if (!StringUtil.isTrue(forumStatus.isLogin())) {
                    LoginDialogHelper.getInstance(activity).showLogin(forumStatus);
                    res= true;
                    break;
                }
                // A subforum can be followed only once its parent forum is followed. In that case
                // the subforum is followed on the server, recorded locally, tracked and announced,
                // and the menu is rebuilt.
                if (loginHelper.isFollowing(activity, forumStatus.tapatalkForum.getId())) {
                    if (subforum != null && subforumActionHelper != null && forumStatus != null) {
                        if(forumStatus.isLogin()){
                            subforumActionHelper.followSubforum(forumStatus, subforum);
                        }
                        subforumActionHelper.addFollowedSubforum(forumStatus.tapatalkForum, subforum);
                        TapatalkTracker.getInstance();
                        TapatalkTracker.trackEvent("SubForum", "SubForum", TapatalkTracker.TrackerType.ALL);
                        ForumUtils.onSubforumFollowChanged();
                    }

                    if (activity != null) {
                        activity.invalidateOptionsMenu();
                    }
                } else {
                    // The forum is saved as followed locally before the server call. The menu is
                    // rebuilt only if the server call succeeds; another tap then follows the
                    // subforum.
                    FollowChecker.saveFollowedForum(forumStatus.tapatalkForum);
                    ForumUtils.refreshForumList();
                    new DirectoryAction(activity).followForum(forumStatus.tapatalkForum,
                            new ForumActionResultListener() {

                                @Override
                                public void actionFinish(boolean success) {
                                    if (success) {
                                        activity.invalidateOptionsMenu();
                                    }
                                }
                            });
                }
                res= true;
                break;
            // 1004 opens the composer the same way as the new-topic button, but without the login
            // check.
            case 1004:
                if (adapter != null) {
                    if (shouldShowPrefixDialog()) {
                        buildPrefixDialog().show();
                    } else {
                        startCreateTopic(-1);
                    }
                }
                res= true;
                break;
            // Unfollow runs on the server and in the local record, then the menu is rebuilt back
            // to Follow.
            case 1007:
                if (subforum != null && subforumActionHelper != null && forumStatus != null) {
                    subforumActionHelper.unfollowSubforum(forumStatus, subforum);
                    subforumActionHelper.removeFollowedSubforum(forumStatus.tapatalkForum, subforum);
                    ForumUtils.onSubforumFollowChanged();
                }
                activity.invalidateOptionsMenu();
                res= true;
                break;
            // Marks the subforum read on the server and clears new-post flags locally on child
            // subforums, on every topic and subforum row, and on the subforum itself, then shows a
            // toast. Failures in the toast are ignored.
            case 7002:
                if (subforum != null) {
                    markReadHelper.markAllAsRead(subforum.getSubforumId());
                    if(subforums != null){
                        for (Subforum f :subforums){
                            forumStatus.cleanNewPost(f.getSubforumId());
                        }
                    }
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        if (adapter.getItems().get(i) instanceof Topic) {
                            ((Topic) adapter.getItems().get(i)).setNewPost(false);
                        }
                        if (adapter.getItems().get(i) instanceof Subforum) {
                            ((Subforum)adapter.getItems().get(i)).setNewPost(false);
                        }
                    }
                    forumStatus.cleanNewPost(subforum.getSubforumId());
                    adapter.notifyDataSetChanged();
                    try {
                        Toast.makeText(activity,
                                activity.getString(
                                        R.string.mark_subforum_message,
                                        subforum.getName()),
                                Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
                res= true;
                break;
            // Mute and unmute act on the subforum, then rebuild the menu so the opposite item
            // appears.
            case 1080:
                MuteAction muteAction = new MuteAction(activity);
                muteAction.muteSubforum(forumStatus.tapatalkForum, subforum);
                activity.invalidateOptionsMenu();
                res= true;
                break;
            case 1088:
                MuteAction unmuteAction = new MuteAction(activity);
                unmuteAction.unmuteSubforum(forumStatus.tapatalkForum, subforum);
                activity.invalidateOptionsMenu();
                res= true;
                break;
            // Up closes this fragment through the host, which must be a SubForumActivity.
            case android.R.id.home:
                if(activity != null)
                    ((SubForumActivity)activity).closeFragment(this);
                res= true;
                break;
            case 8009:
                ShareHelper.shareSubforum(activity, forumStatus, subforum);
                res= true;
                break;
            case 1008:
                refresh(true);
                res= true;
                break;
        }
        return res;
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        if ("com.gcspublishing.beerforum|delete_topic".equals(msg.getEventName())) {
            HashMap<String, Object> busmap = msg.getData();
            Topic deleteTopic = busmap.containsKey("topic") ? (Topic) busmap
                    .get("topic") : null;
            if (deleteTopic != null) {
                // On SMF forums the row is removed. Other forums keep it and mark the first row
                // with the same id as deleted.
                if (forumStatus.isSMF()) {
                    adapter.removeItem(deleteTopic);
                } else {
                    List<Object> objects = adapter.getItems();
                    if (!StringUtil.isEmpty(objects)) {
                        for (Object object : objects) {
                            if (object instanceof Topic
                                    && deleteTopic.getId().equals(
                                    ((Topic) object).getId())) {
                                ((Topic) object).setDeleted(true);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        } else if ("com.gcspublishing.beerforum|login_request".equals(msg.getEventName())
                || "com.gcspublishing.beerforum|login_mode_request".equals(msg.getEventName())) {
            // After a login change for this forum, forumStatus is fetched again so later
            // permission checks use the new session.
            int forumid = msg.getInteger("forumid");
            if (forumStatus != null && forumStatus.getId().equals(forumid)) {
                forumStatus = ConversationManager.getInstance().getForumStatus(forumid);
            }
        } else if ("subforumtopic_stick_action".equals(msg.getEventName())) {
            // The stuck topic moves from the regular page into announcements, and a full rebuild
            // places it in the announcement section.
            Object o = msg.getObject("topic");
            if(o != null && o instanceof Topic){
                Topic topic = (Topic) msg.getObject("topic");
                if (!StringUtil.isEmpty(displayedTopics) && displayedTopics.contains(topic)) {
                    displayedTopics.remove(topic);
                }
                if(StringUtil.isEmpty(announcements)){
                    announcements = new ArrayList<Topic>();
                }
                announcements.add(topic);
                updateList(true);
            }
        }
    }
    /**
     * Does nothing without a host or an action bar. Otherwise it shows the subforum name with an
     * up button.
     */
    private void updateActionBar() {
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if(actionBar != null){
                actionBar.setTitle(subforum.getName());
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    public final Subforum getSubforum() {
        return subforum;
    }

    public final ArrayList<HashMap<String,Object>> getPrefixes() {
        return prefixes;
    }

    /**
     * True only when the last topic response carried at least one prefix.
     */
    public final boolean hasPrefixes() {
        if(prefixes == null || prefixes.size() == 0)
            return false;

        return true;
    }

    public final boolean isPrefixRequired() {
        return prefixRequired;
    }

    public final boolean isCanUpload() {
        return canUpload;
    }

}
