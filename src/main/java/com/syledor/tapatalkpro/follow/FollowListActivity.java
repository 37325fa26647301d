/*
 * Shows a list of users: the followers or following of an account or forum profile, or the likers
 * of a post, blog or chat text, either paged or grouped into sections. onCreate reads its settings
 * from saved state or, failing that, the launch extras, prepares the RecyclerView and
 * FollowListAdapter, and calls loadList. FollowListPageCallback or GroupedUsersCallback then feeds
 * the adapter through onLoadFinished, and the scroll listener asks for further pages while loading
 * and noMoreData are false. Clicking a user opens a profile for request 1 or 2, and
 * onActivityResult applies the returned block or follow state to the rows and the title count.
 * Follow toggles update the adapter at once and tally counts that are returned to the caller on
 * back or home.
 */
package com.syledor.tapatalkpro.follow;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.UserListCallback;
import com.syledor.tapatalkpro.action.UserListLoader;
import com.syledor.tapatalkpro.action.FollowUserAction;
import com.syledor.tapatalkpro.action.UnfollowUserAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ListItem;
import com.syledor.tapatalkpro.bean.UserAvatarHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ProfileNavigator;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tools.activity.ActionBarHost;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowListActivity extends ActionBarHost {

    /**
     * Chooses the loader query, the title, the click target and whether list edits remove rows; it
     * defaults to AUID_PROFILE_FOLLOWERS when the extras give none.
     */
    FollowListType listType;

    /**
     * Count appended to the title; it starts from the extras and moves with blocks, unfollows and
     * follow toggles.
     */
    int itemCount;

    /**
     * Grouped mode loads every section in one call through UserListLoader, so it gets no scroll
     * listener and no count in the title.
     */
    boolean isGroup = false;

    /**
     * Account id whose list is shown; 0 falls back to the signed-in account in onCreate.
     */
    private int profileAuid;

    private int forumId;

    private String blogId;

    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;

    /**
     * Forum user id of the shown profile; it is compared with selfForumUserId to tell whether a
     * forum list belongs to the user.
     */
    private int profileUid;

    View screenLoadingView;

    View bottomLoadingView;

    View noDataView;

    /**
     * Set while a request is in flight, so the scroll listener does not start a second page load.
     */
    boolean loading = false;

    /**
     * Set once a page comes back empty; after that, scrolling never asks for more.
     */
    boolean noMoreData = false;

    private boolean clickReturnsResult = false;

    private FollowListHelper listHelper;

    private ForumStatus forumStatus;

    /**
     * One-based page number; the empty view is only shown when page 1 comes back empty.
     */
    int page = 1;

    /**
     * Both values are returned as tag_follow_count and tag_follower_count on home or back;
     * onFollowToggle decides what each one counts.
     */
    int followCount = 0;
    int followerCount = 0;

    /**
     * Page size handed to FollowListHelper with each page request.
     */
    private final int PAGE_SIZE = 30;

    private TapatalkTipView tipView;
    /**
     * The user's own forum id; when the extras leave it at 0, it is parsed from the forum status's
     * user id.
     */
    private int selfForumUserId;
    private String selfForumUsername;

    private boolean isTapatalk = false;
    /**
     * Read from the extras and handed to listHelper.setup before the first load; an extra of
     * another type leaves it unset.
     */
    private ArrayList<HashMap> userMap;
    /**
     * Passed straight to the helper's load call; it defaults to an empty string.
     */
    private String likerAuids;
    public boolean hideFollow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout uses it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_follow_list);
        // With no saved state the launch extras serve as the bundle, so a fresh start and a
        // restore read the same keys.
        if (savedInstanceState == null && getIntent() != null && getIntent().getExtras() != null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            listType = (FollowListType) savedInstanceState.getSerializable("follow_list_type");
            itemCount = savedInstanceState.getInt("follow_list_item_count", 0);
            profileAuid = savedInstanceState.getInt("follow_list_auid", 0);
            forumId = savedInstanceState.getInt("follow_list_fid", 0);
            blogId = savedInstanceState.getString("tag_string_blogid");
            profileUid = savedInstanceState.getInt("follow_list_uid", 0);
            // The forum id is always read from the Intent, even after a restore.
            int forumid = getIntent().getIntExtra("follow_list_fid", 0);
            forumStatus = ConversationManager.getInstance().getForumStatus(forumid);
            clickReturnsResult = savedInstanceState.getBoolean("tag_click_item_return", false);
            hideFollow = savedInstanceState.getBoolean("tag_boolean_hide_follow", false);
            selfForumUserId = savedInstanceState.getInt("self_forum_user_id", 0);
            selfForumUsername = savedInstanceState.getString("self_forum_username", "");
            isTapatalk = savedInstanceState.getBoolean("tag_boolean_istapatalk", false);
            isGroup = savedInstanceState.getBoolean("is_show_as_group", false);
            try {
                userMap = (ArrayList<HashMap>) savedInstanceState.getSerializable("follow_list_user_map");
            } catch (ClassCastException e) {
                // the extra has another type; the user map stays unset
            }

            likerAuids = savedInstanceState.getString("tag_liker_auids", "");

            if (listType == null) listType = FollowListType.AUID_PROFILE_FOLLOWERS;
            // Filled in only when a forum status was found for the Intent's forum id.
            if (forumStatus != null && selfForumUserId == 0) {
                selfForumUserId = StringUtil.parseId(forumStatus.getUserId());
            }
            if (profileAuid == 0) {
                profileAuid = UserSession.getInstance().getAuid();
            }
        }

        listHelper = new FollowListHelper(this);
        setupToolbar(findViewById(R.id.toolbar));
        setHomeIcon(R.drawable.navigation_back);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowTitleEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.follow_list_lv);
        screenLoadingView = findViewById(R.id.follow_list_screen_loading);
        bottomLoadingView = findViewById(R.id.follow_list_bottom_loading);
        noDataView = findViewById(R.id.follow_list_no_data);
        tipView = (TapatalkTipView) findViewById(R.id.follow_layout_tip);
        // The icon is picked for the light or dark theme; the tip view itself is hidden a few
        // lines below.
        tipView.setIcon(ThemeUtil.getDrawableId(
                this,
                R.drawable.follow_list_banner_icon,
                R.drawable.follow_list_banner_icon_dark
        ));

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        followListAdapter = new FollowListAdapter(this);
        recyclerView.setAdapter(followListAdapter);
        noDataView.setVisibility(View.GONE);
        screenLoadingView.setVisibility(View.VISIBLE);
        if (!PrefsUtil.getPrefs(this).getBoolean("should_show_follow_list_tip", false)) {
            StringUtil.prepare();
        }
        tipView.setVisibility(View.GONE);
        // Blog liker lists and grouped lists load once, so only the other lists watch scrolling
        // for more pages.
        if (listType != FollowListType.BLOG_LIKER_LIST && !isGroup) {
            recyclerView.addOnScrollListener(new FollowListScrollListener(this));
        }

        followListAdapter.setSelfForumUserId(selfForumUserId);
        followListAdapter.setListType(listType);
        followListAdapter.setUserClickListener(new FollowListUserClickListener(this));
        noMoreData = false;
        // Only the AUID following list passes true to the adapter, both here and in
        // FollowListPageCallback.
        if (FollowListType.AUID_PROFILE_FOLLOWING.equals(listType)) {
            followListAdapter.setUsers(null, true);
        } else {
            followListAdapter.setUsers(null, false);
        }

        // The list stays hidden behind the screen spinner until onLoadFinished shows it.
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        page = 1;
        // The helper gets the user map and forum status before loadList uses it.
        listHelper.setup(userMap, forumStatus);
        screenLoadingView.setVisibility(View.VISIBLE);
        loadList();

        // Until something changes it, the title shows the item count taken from the extras.
        updateTitle();
    }

    /**
     * Example: a following list with itemCount 12 gets the following string followed by " (12)"; a
     * list type that no case matches gets an empty title.
     */
    final void updateTitle() {
        String title = "";
        switch (listType) {
            case AUID_PROFILE_FOLLOWERS:
            case FORUM_PROFILE_FOLLOWERS:
                title = getString(R.string.followers);
                break;
            case AUID_PROFILE_FOLLOWING:
            case FORUM_PROFILE_FOLLOWING:
                title = getString(R.string.following);
                break;
            case LIKES_LIST:
            case BLOG_LIKER_LIST:
            case CHAT_TEXT_LIKER_LIST:
                title = getString(R.string.like_list_title);
                break;
        }
        if (!isGroup && itemCount > 0) {
            title += " (" + itemCount + ")";
        }
        setTitle(title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // forumStatus is not saved; after a restore it is found again from the Intent.
        outState.putSerializable("follow_list_type", listType);
        // The keys match those read in onCreate, so a restore rebuilds the same query; page and
        // loaded rows are not kept, so loading starts again from page 1.
        outState.putInt("follow_list_auid", profileAuid);
        outState.putInt("follow_list_item_count", itemCount);
        outState.putInt("follow_list_fid", forumId);
        outState.putString("tag_string_blogid", blogId);
        outState.putInt("follow_list_uid", profileUid);
        outState.putBoolean("tag_click_item_return", clickReturnsResult);
        outState.putBoolean("tag_boolean_hide_follow", hideFollow);
        outState.putInt("self_forum_user_id", selfForumUserId);
        outState.putString("self_forum_username", selfForumUsername);
        outState.putBoolean("tag_boolean_istapatalk", isTapatalk);
        outState.putString("tag_liker_auids", likerAuids);
        outState.putBoolean("is_show_as_group", isGroup);
        outState.putSerializable("follow_list_user_map", userMap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from the user center profile and request 2 from the forum profile, both
        // opened from the click listener in FollowListUserClickListener.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                // A missing tag_user_isfollow counts as still following; in this request a block
                // or an unfollow both lower itemCount.
                boolean isBlockUser = data.getBooleanExtra("tag_isblock_user", false);
                String auid = data.getStringExtra("tag_block_auid");
                String uid = data.getStringExtra("tag_block_uid");
                boolean isFollow = data.getBooleanExtra("tag_user_isfollow", true);
                if (isBlockUser) {
                    itemCount--;
                    updateFollowState(auid, uid, false, isBlockUser);
                    updateTitle();
                } else {
                    if (!isFollow) {
                        itemCount--;
                        updateTitle();
                    }
                    updateFollowState(auid, uid, isFollow, isBlockUser);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                boolean isBlockUser = data.getBooleanExtra("tag_isblock_user", false);
                String auid = data.getStringExtra("tag_block_auid");
                boolean isFollow = data.getBooleanExtra("tag_user_isfollow", true);
                String uid = data.getStringExtra("tag_block_uid");
                // For request 2 a block lowers itemCount but an unfollow leaves the count alone.
                if (isBlockUser) {
                    itemCount--;
                    updateFollowState(auid, uid, false, isBlockUser);
                } else {
                    updateFollowState(auid, uid, isFollow, isBlockUser);
                }
            }
        }
    }

    /**
     * Looks up the changed user first by account id and then by forum user id, and each pass stops
     * at its first match. On the user's own following list, a block or unfollow removes the row
     * and a follow sets the flag. In every other case only the following flag changes, and a block
     * passes false.
     */
    private void updateFollowState(String auid, String uid, boolean followState, boolean isBlockUser) {
        boolean shouldUpdate = false;
        if (followListAdapter != null) {
            // only the signed-in user's own lists are changed
            if (listType == FollowListType.AUID_PROFILE_FOLLOWING || listType == FollowListType.AUID_PROFILE_FOLLOWERS) {
                if (profileAuid == UserSession.getInstance().getAuid()) {
                    shouldUpdate = true;
                }
            } else if (listType == FollowListType.FORUM_PROFILE_FOLLOWERS || listType == FollowListType.FORUM_PROFILE_FOLLOWING) {
                if (profileUid == selfForumUserId) {
                    shouldUpdate = true;
                }
            }
            ArrayList<ListItem> itemList = followListAdapter.getItems();
            if (shouldUpdate &&
                    (listType == FollowListType.AUID_PROFILE_FOLLOWING || listType == FollowListType.FORUM_PROFILE_FOLLOWING)) {
                for (int i = 0; i < itemList.size(); i++) {
                    ListItem listItem = itemList.get(i);
                    if (listItem != null && listItem.getValue() instanceof UserBean) {
                        UserBean bean = (UserBean) listItem.getValue();
                        // An id of 0 never matches, so a user with no account id can only be found
                        // by the forum-id pass; the string id is parsed with StringUtil.parseId.
                        if (bean.getAuid() != 0 && bean.getAuid() == StringUtil.parseId(auid)) {
                            if (isBlockUser) {
                                followListAdapter.getItems().remove(i);
                            } else {
                                if (!followState) {
                                    followListAdapter.getItems().remove(i);
                                } else {
                                    bean.setIsFollowing(followState);
                                }
                            }
                            followListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // Runs even after the first pass removed or updated a row, so a different row with
                // a matching forum id is handled here as well.
                for (int i = 0; i < itemList.size(); i++) {
                    ListItem listItem = itemList.get(i);
                    if (listItem != null && listItem.getValue() instanceof UserBean) {
                        UserBean bean = (UserBean) listItem.getValue();
                        if (bean.getFuid() != 0 && bean.getFuid() == StringUtil.parseId(uid)) {
                            if (isBlockUser) {
                                followListAdapter.getItems().remove(i);
                            } else {
                                if (!followState) {
                                    followListAdapter.getItems().remove(i);
                                } else {
                                    bean.setIsFollowing(followState);
                                }
                            }
                            followListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

            } else {
                // Followers lists and other users' lists keep their rows; only the flag of the
                // matching user changes.
                for (int i = 0; i < itemList.size(); i++) {
                    ListItem listItem = itemList.get(i);
                    if (listItem.getValue() instanceof UserBean) {
                        UserBean bean = (UserBean) listItem.getValue();
                        if (bean.getAuid() != 0 && bean.getAuid() == StringUtil.parseId(auid)) {
                            bean.setIsFollowing(followState);
                            followListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                for (int i = 0; i < itemList.size(); i++) {
                    ListItem listItem = itemList.get(i);
                    if (listItem.getValue() instanceof UserBean) {
                        UserBean bean = (UserBean) listItem.getValue();
                        if (bean.getFuid() != 0 && bean.getFuid() == StringUtil.parseId(uid)) {
                            bean.setIsFollowing(followState);
                            followListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        int itemid = item.getItemId();
        // Home returns the same counts as onBackPressed before finishing, so both exits hand the
        // tallies to the caller.
        if (android.R.id.home == itemid) {
            Intent intent = new Intent();
            intent.putExtra("tag_follow_count", followCount);
            intent.putExtra("tag_follower_count", followerCount);
            setResult(RESULT_OK, intent);
            finish();
            value = true;
        } else if (!super.onOptionsItemSelected(item)) {
            value = false;
        } else {
            value = true;
        }

        return value;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("tag_follow_count", followCount);
        intent.putExtra("tag_follower_count", followerCount);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    FollowListAdapter followListAdapter;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The padding comes from a dimension resource that can differ per configuration, so it is
        // read again on every change; vertical padding is reset to 0.
        if (recyclerView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    final void loadList() {
        // Setting loading first keeps the scroll listener from queueing another request before the
        // callback clears it.
        loading = true;
        if (isGroup) {
            // Grouped mode loads all sections for profileAuid at once; the paged path sends the
            // current page and PAGE_SIZE with the list type and ids.
            new UserListLoader(this).load(profileAuid, new GroupedUsersCallback(this));
        } else {
            listHelper.load(listType, profileAuid, forumId, profileUid, page, PAGE_SIZE, blogId, likerAuids,
                    new FollowListPageCallback(this));
        }
    }

    static void followUser(FollowListActivity activity, UserBean user) {
        // A null user is ignored. The follow request is sent and the adapter is marked at once
        // through onFollowed, without waiting for the request's outcome.
        if (user != null) {
            FollowUserAction action = new FollowUserAction(activity);
            action.follow(String.valueOf(user.getFid()), String.valueOf(user.getFuid()), String.valueOf(user.getAuid()),
                    user.getTTUserNameOrUserName(), 0, UserSession.getInstance().getUsername(), false, null);
            activity.followListAdapter.onFollowed(user.getAuid());
        }
    }

    static void onLoadFinished(FollowListActivity activity, boolean shouldShowEmptyView) {
        // Clears both spinners and the loading flag. An empty result shows the empty view only on
        // page 1, so an empty later page leaves the rows already shown.
        activity.bottomLoadingView.setVisibility(View.GONE);
        activity.screenLoadingView.setVisibility(View.GONE);
        activity.loading = false;
        activity.recyclerView.setVisibility(View.VISIBLE);
        if (shouldShowEmptyView && activity.page == 1) {
            activity.noDataView.setVisibility(View.VISIBLE);
            activity.recyclerView.setVisibility(View.GONE);
        }
    }

    static int resetFollowCount(FollowListActivity activity, int count) {
        // The count argument is not read: followCount is set to 0 and 0 is returned.
        activity.followCount = 0;
        return 0;
    }

    static void unfollowUser(FollowListActivity activity, UserBean user) {
        // Same pattern as followUser: the unfollow request is sent and the adapter is updated by
        // account id straight away.
        if (user != null) {
            UnfollowUserAction action = new UnfollowUserAction(activity);
            action.unfollow(String.valueOf(user.getFid()), String.valueOf(user.getFuid()), String.valueOf(user.getAuid()), null);
            activity.followListAdapter.onUnfollowed(user.getAuid());
        }
    }

    static boolean markNoMoreData(FollowListActivity activity, boolean noMore) {
        // Sets the flag to true whatever noMore holds, and returns true.
        activity.noMoreData = true;
        return true;
    }

    static void loadNextPage(FollowListActivity activity) {
        // Chat text liker lists never page past page 1. page is raised before loadList so the
        // helper gets the new number, and the bottom spinner shows until onLoadFinished.
        if (activity.listType != FollowListType.CHAT_TEXT_LIKER_LIST) {
            activity.page++;
            activity.bottomLoadingView.setVisibility(View.VISIBLE);
            activity.loadList();
        }
    }

    static final class FollowListScrollListener extends OnScrollListener {

        final FollowListActivity activity;

        FollowListScrollListener(FollowListActivity followListActivity)
        {
            activity = followListActivity;
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);

            // Example: a first visible position of 20 with 10 children gives 30, and with 30 items
            // in the adapter the next page loads; it does not load while loading or noMoreData is
            // set, or when the sum is 0.
            int lastVisible = activity.layoutManager.findFirstVisibleItemPosition() + activity.layoutManager.getChildCount();
            int itemCount = activity.layoutManager.getItemCount();
            // load the next page once the end of the list is visible
            if (lastVisible != 0 && lastVisible >= itemCount && !activity.loading && !activity.noMoreData)
            {
                FollowListActivity.loadNextPage(activity);
            }
        }
    }

    static final class FollowListUserClickListener
    implements UserClickListener
    {
        final FollowListActivity activity;

        FollowListUserClickListener(FollowListActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onUserItemClick(UserBean userBean, View view, int position)
        {
            onUserClick(userBean);
        }

        @Override
        public final void onUserClick(UserBean userBean)
        {
            // A user with neither a forum id nor an account id is ignored.
            if ((userBean.getFuid() != 0) || (userBean.getAuid() != 0))
            {
                // Forum-profile lists and the likes list always open the forum profile for request
                // 2. Other lists open the public profile for request 1 when the user is a Tapatalk
                // user, or in grouped mode when the user has no forum id, and the forum profile
                // otherwise.
                if ((activity.listType != FollowListType.LIKES_LIST) && (activity.listType != FollowListType.FORUM_PROFILE_FOLLOWERS) && (activity.listType != FollowListType.FORUM_PROFILE_FOLLOWING))
                {
                    boolean showAsUserClick = (activity.isGroup) ? userBean.getFid() == 0 : userBean.isTapaUser();
                    if (showAsUserClick)
                    {
                        ProfileNavigator.openPublicProfile(activity, String.valueOf(userBean.getAuid()), userBean.getTTUserNameOrUserName(), "data_from_follow_list", 1);
                    }
                    else
                    {
                        ProfileNavigator.openForumProfile(activity, userBean, userBean.getFid(), 2);
                    }
                }
                else
                {
                    if (activity.listType == FollowListType.LIKES_LIST)
                    {
                        // Tracking runs only for the likes list, before the forum profile opens.
                        TapatalkTracker.init();
                        TapatalkTracker.trackEvent("Discussion Liker/Thanker list View : AvatarUsername", "ListType", activity.listType == FollowListType.LIKES_LIST?"Like":"Thank", TapatalkTracker.TrackerType.ALL);
                    }
                    ProfileNavigator.openForumProfile(activity, userBean, userBean.getFid(), 2);
                }
            }
        }

        @Override
        public final void onFollowToggle(UserBean userBean, boolean shouldFollow)
        {
            // followerCount counts the follows made on this screen and followCount the unfollows, as the
            // profile that opened it reads them back (ForumProfileFragment, request 100). On a following
            // list the title count moves with them; itemCount is kept at 0 or above.
            boolean followingList = (activity.listType == FollowListType.FORUM_PROFILE_FOLLOWING) || (activity.listType == FollowListType.AUID_PROFILE_FOLLOWING);
            // The request and the adapter change happen in followUser or unfollowUser before the
            // counters move. Example: two unfollows on a following list that starts at itemCount 1
            // leave it at 0.
            if (shouldFollow)
            {
                FollowListActivity.followUser(activity, userBean);
                activity.followerCount = (1 + activity.followerCount);
                if (followingList)
                {
                    activity.itemCount = (1 + activity.itemCount);
                    activity.updateTitle();
                }
            }
            else
            {
                FollowListActivity.unfollowUser(activity, userBean);
                activity.followCount = (1 + activity.followCount);
                if (followingList)
                {
                    activity.itemCount = (-1 + activity.itemCount);
                    if (activity.itemCount < 0)
                        activity.itemCount = 0;
                    activity.updateTitle();
                }
            }
        }
    }

    static final class GroupedUsersCallback
    implements UserListCallback
    {

        final FollowListActivity activity;

        GroupedUsersCallback(FollowListActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onUserListLoaded(SparseArray<String> mlist, SparseArray<ArrayList<UserBean>> userLists, ArrayList<Integer> countList)
        {
            // The result counts as empty when either sparse array has no entries; onLoadFinished
            // runs first, then the counts and sections are handed to the adapter.
            boolean shouldShowEmptyView = mlist.size() == 0 || userLists.size() == 0;
            FollowListActivity.onLoadFinished(activity, shouldShowEmptyView);
            activity.followListAdapter.setIds(countList);
            activity.followListAdapter.setSections(mlist, userLists);
        }
    }

    static final class FollowListPageCallback
      implements FollowListCallback
    {
        final FollowListActivity activity;
        FollowListPageCallback(FollowListActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onListLoaded(ArrayList<UserBean> list)
        {
            // StringUtil.isEmpty decides both the empty view and the end of paging, and the page
            // is passed to addUsers even when it is empty.
            FollowListActivity.onLoadFinished(activity, StringUtil.isEmpty(list));
            boolean addAll = FollowListType.AUID_PROFILE_FOLLOWING.equals(activity.listType);
            activity.followListAdapter.addUsers(list, addAll);
            if (StringUtil.isEmpty(list))
            {
                FollowListActivity.markNoMoreData(activity, true);
                // On the account followers list, the avatars for the adapter's whole user list are
                // loaded when the final empty page arrives.
                if (activity.listType == FollowListType.AUID_PROFILE_FOLLOWERS)
                    UserAvatarHelper.getInstance(activity).loadAvatars(activity.followListAdapter.getUserList());
            }
        }
    }
}
